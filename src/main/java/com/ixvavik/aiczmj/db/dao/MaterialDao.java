/*
 * Room queries over the MaterialBean table, with further operations inherited from BaseDao. Reads
 * return LiveData that emits again when the table changes, and the delete by record runs
 * asynchronously with a future.
 */
package com.ixvavik.aiczmj.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.google.common.util.concurrent.ListenableFuture;
import com.ixvavik.aiczmj.network.bean.DBMaterialBean;

import java.util.List;

@Dao
public interface MaterialDao extends BaseDao<DBMaterialBean> {
    @Query("select * from MaterialBean")
    LiveData<List<DBMaterialBean>> getAll();

    /**
     * Room delivers null here when no row has this recordID.
     */
    @Query("select  * from MaterialBean where recordID = :recordID")
    LiveData<DBMaterialBean> getByRecordId(long recordID);

    @Query("delete from MaterialBean where recordID = :recordID")
    ListenableFuture<Integer> deleteByRecordId(long recordID);

    @Query("select  * from MaterialBean order by timeStamp desc limit :queryQuantity")
    LiveData<List<DBMaterialBean>> getLatest(long queryQuantity);

    /**
     * Newest first: queryQuantity 20 with start 40 returns rows 41 to 60.
     */
    @Query("select  * from MaterialBean order by timeStamp desc limit :queryQuantity offset :start")
    LiveData<List<DBMaterialBean>> getPageByOffset(long queryQuantity, long start);

    /**
     * SQLite's LIMIT a, b form takes the offset first, so start 40 and queryQuantity 20 give the
     * same page as getPageByOffset(20, 40).
     */
    @Query("select  * from MaterialBean order by timeStamp desc limit :start, :queryQuantity")
    LiveData<List<DBMaterialBean>> getPageByStart(long start, long queryQuantity);

}
