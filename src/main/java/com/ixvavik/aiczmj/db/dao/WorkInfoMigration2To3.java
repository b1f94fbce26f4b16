/*
 * Upgrades a version 2 database to version 3 by adding a nullable title text column to WorkInfo,
 * which existing rows read as NULL.
 */
package com.ixvavik.aiczmj.db.dao;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class WorkInfoMigration2To3 extends Migration {
    public WorkInfoMigration2To3() {
        super(2, 3);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        String sql = "ALTER TABLE WorkInfo ADD COLUMN title TEXT";
        database.execSQL(sql);
    }
}
