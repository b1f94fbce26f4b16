package com.ixvavik.aiczmj.network.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A history record row; recordID 0 lets the database assign the id.
 */
@Entity(tableName = "HistoryRecords")
public class DBHistoryRecords {
    @PrimaryKey(autoGenerate = true)
    public long recordID;
    public long timeStamp;
    public String record;
}
