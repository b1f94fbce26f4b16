package com.ixvavik.aiczmj.db.dao;

import androidx.room.Dao;

import com.ixvavik.aiczmj.network.bean.DBFavoriteRecords;

/**
 * DAO of the FavoriteRecords table.
 */
@Dao
public interface RecordDao extends BaseDao<DBFavoriteRecords> {
}
