/*
 * Moves the schema from version 3 to 4 by adding a non-null integer frameRate column to WorkInfo.
 */
package com.ixvavik.aiczmj.db.dao;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration3To4 extends Migration {
    public Migration3To4() {
        super(3,4);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // SQLite needs a default when adding a NOT NULL column, so existing rows receive 25 from
        // this statement.
        database.execSQL("ALTER TABLE WorkInfo ADD COLUMN frameRate INTEGER NOT NULL DEFAULT 25");
        // 为已存在的数据设置默认frameRate值
        database.execSQL("UPDATE WorkInfo SET frameRate = 25 WHERE frameRate IS NULL");
    }
}
