package com.ixvavik.aiczmj.db.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Writes shared by all DAOs. insert replaces a row with the same key and gives the row id.
 */
public interface BaseDao<T> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    ListenableFuture<Long> insert(T entity);

    @Delete
    ListenableFuture<Integer> delete(T entity);

    @Update
    ListenableFuture<Integer> update(T entity);
}
