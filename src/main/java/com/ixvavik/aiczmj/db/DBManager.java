/*
 * Room database for the five record tables at schema version 7, kept as one process-wide instance.
 * init builds it with every upgrade step from 1 to 7 registered, and getInstance builds it on
 * demand. The static DAO getters read the instance directly, so init or getInstance must run
 * first, or they throw NullPointerException.
 */
package com.ixvavik.aiczmj.db;

import android.app.Application;
import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.ixvavik.aiczmj.db.dao.HistoryRecordsDao;
import com.ixvavik.aiczmj.db.dao.MaterialDao;
import com.ixvavik.aiczmj.db.dao.MusicDao;
import com.ixvavik.aiczmj.db.dao.Migration1To2;
import com.ixvavik.aiczmj.db.dao.Migration3To4;
import com.ixvavik.aiczmj.db.dao.Migration5To6;
import com.ixvavik.aiczmj.db.dao.WorkInfoDao;
import com.ixvavik.aiczmj.db.dao.WorkInfoMigration2To3;
import com.ixvavik.aiczmj.db.dao.WorkInfoMigration6To7;
import com.ixvavik.aiczmj.db.dao.Migration4To5;
import com.ixvavik.aiczmj.db.dao.RecordDao;
import com.ixvavik.aiczmj.network.bean.DBFavoriteRecords;
import com.ixvavik.aiczmj.network.bean.DBHistoryRecords;
import com.ixvavik.aiczmj.network.bean.DBMaterialBean;
import com.ixvavik.aiczmj.network.bean.DBMusicInfo;
import com.ixvavik.aiczmj.network.bean.DBWorkInfo;

@Database(entities = {
        DBFavoriteRecords.class, DBHistoryRecords.class, DBWorkInfo.class, DBMaterialBean.class, DBMusicInfo.class
}, version = 7, exportSchema = false)
public abstract class DBManager extends RoomDatabase {
    // Assigned only inside init, while holding the class lock.
    private static DBManager instance;

    abstract RecordDao recordDao();

    abstract HistoryRecordsDao historyRecordsDao();

    abstract WorkInfoDao workInfoDao();

    abstract MaterialDao materialDao();

    abstract MusicDao musicDao();

    // Calling init again builds a new database object and replaces the stored one.
    public static void init(Application app) {
        synchronized (DBManager.class) {
            // app.db is the file on disk; a different name would open a separate, empty database.
            RoomDatabase.Builder<DBManager> builder = Room.databaseBuilder(app,
                    DBManager.class, "app.db");
            // Room chains these steps to upgrade an older file one version at a time; a version 3
            // file runs 3 to 4, 4 to 5, 5 to 6 and 6 to 7. With no destructive fallback set, a gap
            // in the chain makes opening an older file fail.
            builder.addMigrations(new Migration1To2());
            builder.addMigrations(new WorkInfoMigration2To3());
            builder.addMigrations(new Migration3To4());
            builder.addMigrations(new Migration4To5());
            builder.addMigrations(new Migration5To6());
            builder.addMigrations(new WorkInfoMigration6To7());
            instance = builder.build();
        }
    }

    /**
     * Opens the database on first use when init has not run yet.
     */
    public static DBManager getInstance(Context context) {
        synchronized (DBManager.class) {
            if (instance == null) {
                // The application context keeps the database from holding an Activity, and the
                // cast needs getApplicationContext to return the Application.
                init((Application) context.getApplicationContext());
            }
            return instance;
        }
    }

    public static MusicDao getMusicDao() {
        return instance.musicDao();
    }

    public static WorkInfoDao getWorkInfoDao() {
        return instance.workInfoDao();
    }

    public static HistoryRecordsDao getHistoryRecordsDao() {
        return instance.historyRecordsDao();
    }

    public static RecordDao getRecordDao() {
        return instance.recordDao();
    }

    public static MaterialDao getMaterialDao() {
        return instance.materialDao();
    }

}
