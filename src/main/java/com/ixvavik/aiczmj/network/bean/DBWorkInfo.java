package com.ixvavik.aiczmj.network.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A work row. imageLocal, title, frameRate, error and bgmTemplate were added by the migrations
 * 1→2, 2→3, 3→4, 5→6 and 6→7.
 */
@Entity(tableName = "WorkInfo")
public class DBWorkInfo {
    @PrimaryKey(autoGenerate = true)
    public long workID;
    public long timeStamp;
    public String saveImagePath;
    public String imageLocal;
    public String title;
    @ColumnInfo(defaultValue = "25")
    public int frameRate = 25;
    public String error;
    public String bgmTemplate;

    public String getSaveImagePath() {
        return saveImagePath;
    }
}
