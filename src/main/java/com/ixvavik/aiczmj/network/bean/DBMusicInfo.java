package com.ixvavik.aiczmj.network.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A saved music row; the table is created by the 4→5 migration.
 */
@Entity(tableName = "MusicInfo")
public class DBMusicInfo {
    @PrimaryKey(autoGenerate = true)
    public long recordID;
    public long timeStamp;
}
