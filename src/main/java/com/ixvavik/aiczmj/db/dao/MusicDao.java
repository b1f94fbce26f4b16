/*
 * Room queries over the MusicInfo table, shaped like the material queries: LiveData reads that
 * refresh when the table changes, newest-first paging by timeStamp, and an asynchronous delete by
 * record id.
 */
package com.ixvavik.aiczmj.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.google.common.util.concurrent.ListenableFuture;
import com.ixvavik.aiczmj.network.bean.DBMusicInfo;

import java.util.List;

@Dao
public interface MusicDao extends BaseDao<DBMusicInfo> {
    @Query("select * from MusicInfo")
    LiveData<List<DBMusicInfo>> getAll();

    @Query("select  * from MusicInfo where recordID = :recordID")
    LiveData<DBMusicInfo> getByRecordId(long recordID);

    /**
     * The future completes with the number of rows removed, which is 0 when no row has that
     * recordID.
     */
    @Query("delete from MusicInfo where recordID = :recordID")
    ListenableFuture<Integer> deleteByRecordId(long recordID);

    @Query("select  * from MusicInfo order by timeStamp desc limit :queryQuantity")
    LiveData<List<DBMusicInfo>> getLatest(long queryQuantity);

    @Query("select  * from MusicInfo order by timeStamp desc limit :queryQuantity offset :start")
    LiveData<List<DBMusicInfo>> getPageByOffset(long queryQuantity, long start);

    /**
     * In this LIMIT form the offset comes first: start 0 with queryQuantity 10 returns the ten
     * newest rows.
     */
    @Query("select  * from MusicInfo order by timeStamp desc limit :start, :queryQuantity")
    LiveData<List<DBMusicInfo>> getPageByStart(long start, long queryQuantity);

}
