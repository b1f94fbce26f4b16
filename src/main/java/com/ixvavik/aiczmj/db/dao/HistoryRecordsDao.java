/*
 * Declares the Room queries over the HistoryRecords table, reading recordID, timeStamp and record
 * into RecordEntity; insert, update and delete come from BaseDao. Reads return LiveData that
 * re-queries when the table changes, while deleteById and countByRecord return ListenableFuture
 * results.
 */
package com.ixvavik.aiczmj.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.google.common.util.concurrent.ListenableFuture;
import com.ixvavik.aiczmj.db.entity.RecordEntity;
import com.ixvavik.aiczmj.network.bean.DBHistoryRecords;

import java.util.List;

@Dao
public interface HistoryRecordsDao extends BaseDao<DBHistoryRecords> {
    @Query("select recordID, timeStamp, record from HistoryRecords where recordID = :recordID")
    LiveData<RecordEntity> findById(long recordID);

    /**
     * start is a row offset into the newest-first order: start 20 with queryQuantity 10 yields the
     * 21st to 30th most recent records.
     */
    @Query("select recordID, timeStamp, record from HistoryRecords order by timeStamp desc limit :queryQuantity offset :start")
    LiveData<List<RecordEntity>> findPage(long start, long queryQuantity);

    @Query("delete from HistoryRecords where recordID = :recordID")
    ListenableFuture<Integer> deleteById(long recordID);

    /**
     * SQLite reads "limit a, b" as offset a, count b, so this returns the same page as findPage.
     */
    @Query("select recordID, timeStamp, record from HistoryRecords order by timeStamp desc limit :start, :queryQuantity")
    LiveData<List<RecordEntity>> findPageByStart(long start, long queryQuantity);

    @Query("SELECT COUNT(*) FROM HistoryRecords WHERE record = :record")
    ListenableFuture<Integer> countByRecord(String record);

    @Query("select recordID, timeStamp, record from HistoryRecords")
    LiveData<List<RecordEntity>> getAll();

    @Query("select recordID, timeStamp, record from HistoryRecords order by timeStamp desc limit :queryQuantity")
    LiveData<List<RecordEntity>> findLatest(long queryQuantity);
}
