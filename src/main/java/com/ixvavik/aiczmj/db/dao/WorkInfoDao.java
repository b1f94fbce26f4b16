/*
 * Declares Room queries over the WorkInfo table that map every column into DBWorkInfo, with
 * insert, update and delete inherited from BaseDao. Reads return LiveData that re-queries when the
 * table changes, and deleteById returns a ListenableFuture of the removed row count.
 */
package com.ixvavik.aiczmj.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.google.common.util.concurrent.ListenableFuture;
import com.ixvavik.aiczmj.network.bean.DBWorkInfo;

import java.util.List;

@Dao
public interface WorkInfoDao extends BaseDao<DBWorkInfo> {
    @Query("select  * from WorkInfo where workID = :workID")
    LiveData<DBWorkInfo> findById(long workID);

    @Query("select  * from WorkInfo order by timeStamp desc limit :queryQuantity offset :start")
    LiveData<List<DBWorkInfo>> findPage(long start, long queryQuantity);

    @Query("delete from WorkInfo where workID = :workID")
    ListenableFuture<Integer> deleteById(long workID);

    /**
     * "limit start, count" puts the offset first, so this pages exactly like findPage.
     */
    @Query("select  * from WorkInfo order by timeStamp desc limit :start, :queryQuantity")
    LiveData<List<DBWorkInfo>> findPageByStart(long start, long queryQuantity);

    @Query("select * from WorkInfo")
    LiveData<List<DBWorkInfo>> getAll();

    @Query("select  * from WorkInfo order by timeStamp desc limit :queryQuantity")
    LiveData<List<DBWorkInfo>> findLatest(long queryQuantity);
}
