package com.ixvavik.aiczmj.network.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A favourite record row, with the same columns as HistoryRecords.
 */
@Entity(tableName = "FavoriteRecords")
public class DBFavoriteRecords {
    @PrimaryKey(autoGenerate = true)
    public long recordID;
    public long timeStamp;
    public String record;
}
