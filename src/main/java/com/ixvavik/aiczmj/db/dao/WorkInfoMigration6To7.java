/*
 * Upgrades the schema from version 6 to 7 by adding a nullable bgmTemplate text column to
 * WorkInfo, leaving existing rows with NULL in it.
 */
package com.ixvavik.aiczmj.db.dao;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class WorkInfoMigration6To7 extends Migration {
    public WorkInfoMigration6To7() {
        super(6, 7);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        String sql = "ALTER TABLE WorkInfo ADD COLUMN bgmTemplate TEXT";
        database.execSQL(sql);
    }
}
