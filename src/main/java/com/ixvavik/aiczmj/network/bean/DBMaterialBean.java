package com.ixvavik.aiczmj.network.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A saved material row; type is the material type used for filtering.
 */
@Entity(tableName = "MaterialBean")
public class DBMaterialBean {
    @PrimaryKey(autoGenerate = true)
    public long recordID;
    public long timeStamp;
    public String type;

    public String getType() {
        return type;
    }
}
