/*
 * Maps the recordID, timeStamp and record columns to public fields; record starts empty rather
 * than null.
 */
package com.ixvavik.aiczmj.db.entity;

import androidx.room.ColumnInfo;

public class RecordEntity {
    @ColumnInfo(name = "recordID")
    public int recordId;

    @ColumnInfo(name = "timeStamp")
    public long timeStamp;

    @ColumnInfo(name = "record")
    public String record = "";

}
