/*
 * Upgrades the schema from version 1 to 2 by adding a nullable imageLocal text column to WorkInfo;
 * existing rows hold NULL there.
 */
package com.ixvavik.aiczmj.db.dao;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration1To2 extends Migration {
    public Migration1To2() {
        super(1,2);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE WorkInfo ADD COLUMN imageLocal TEXT");
    }
}
