/*
 * Keeps synthesis task records in a SQLite file under the voice data directory and maps each row
 * to a SynthesisTask. Every read opens the database, turns each row into a task through fillRecord
 * and closes the database again. Every write goes through executeSql, which opens and closes the
 * writable database once per statement. After the first insert, records are located by their time
 * string, not by ID: insertRecord and updateRecord issue one UPDATE per field keyed on time. A
 * shared helper comes from getInstance, and resetInstance replaces it.
 */
package com.ixvavik.aiczmj.synthesis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvavik.aiczmj.utils.CommonConfig;
import com.ixvavik.aiczmj.utils.FileUtil;
import com.ixvavik.aiczmj.utils.StringUtil;

import java.util.ArrayList;
import java.util.Locale;

public class TtsDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "TTSDataManager";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files; the upload columns are
     * added there only for files older than 7.
     */
    private static final int DB_VERSION = 7;
    private static final String DB_NAME = "TextToSpeech1.0.db";
    private static TtsDatabaseHelper instance;

    public TtsDatabaseHelper(Context context) {
        // Passing a full path instead of a bare name places the file under the voice data
        // directory rather than the app's default database folder.
        super(context, getDatabasePath(), null, DB_VERSION);
    }

    private static String getDatabasePath() {
        // The directory and name are joined with no separator, so the directory string must
        // already end with one.
        String dbPath = CommonConfig.getVoiceDataPath() + DB_NAME;
        return dbPath;
    }

    private void createDownloadTable(SQLiteDatabase sqLiteDatabase) {
        // onCreate and onUpgrade both run this, and IF NOT EXISTS makes a repeat run leave an
        // existing table as it is.
        String str = "CREATE TABLE IF NOT EXISTS download_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, start_pos INTEGER, end_pos INTEGER, compelete_size INTEGER, url TEXT);";
        sqLiteDatabase.execSQL(str);
    }

    /**
     * This is a lazily created, synchronized singleton: only the context passed on the first call
     * is used.
     */
    public static synchronized TtsDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TtsDatabaseHelper(context);
        }
        return instance;
    }

    private void createTtsTable(SQLiteDatabase db) {
        // Fresh databases get uploadId, authorid and status here; older files gain the same
        // columns through onUpgrade.
        String sql = "CREATE TABLE IF NOT EXISTS TTSData (" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "type INTEGER," +
                "text TEXT," +
                "textLength INTEGER," +
                "title TEXT," +
                "desc TEXT," +
                "rawPcmFileName TEXT," +
                "mixPcmFileName TEXT," +
                "lrcFileName TEXT," +
                "voiceName TEXT," +
                "bgMusicName TEXT," +
                "time TEXT," +
                "duration REAL," +
                "ossMp3Url TEXT," +
                "ossLrcUrl TEXT," +
                "shareUrl TEXT," +
                "mp3Purchased INTEGER," +
                "lrcPurchased INTEGER," +
                "isVip INTEGER," +
                "mp3worksName TEXT," +
                "isCash INTEGER," +
                "orderId TEXT," +
                "uploadId INTEGER," +
                "authorid TEXT," +
                "status INTEGER)";
        db.execSQL(sql);
    }

    /**
     * The Range lint is suppressed because getColumnIndex can return -1. SELECT * always returns
     * every named column, and the upload columns are not copied into the task. Integer flags
     * become booleans through != 0.
     */
    @SuppressLint("Range")
    private void fillRecord(SynthesisTask task, Cursor cursor) {
        task.id = cursor.getInt(cursor.getColumnIndex("ID"));
        task.duration = cursor.getDouble(cursor.getColumnIndex("duration"));
        task.type = cursor.getInt(cursor.getColumnIndex("type"));
        task.textLength = cursor.getInt(cursor.getColumnIndex("textLength"));
        task.title = cursor.getString(cursor.getColumnIndex("title"));
        task.desc = cursor.getString(cursor.getColumnIndex("desc"));
        task.rawPcmFileName = cursor.getString(cursor.getColumnIndex("rawPcmFileName"));
        task.mixPcmFileName = cursor.getString(cursor.getColumnIndex("mixPcmFileName"));
        task.lrcFileName = cursor.getString(cursor.getColumnIndex("lrcFileName"));
        task.voiceName = cursor.getString(cursor.getColumnIndex("voiceName"));
        task.bgMusicName = cursor.getString(cursor.getColumnIndex("bgMusicName"));
        task.time = cursor.getString(cursor.getColumnIndex("time"));
        task.ossLrcUrl = cursor.getString(cursor.getColumnIndex("ossLrcUrl"));
        task.ossMp3Url = cursor.getString(cursor.getColumnIndex("ossMp3Url"));
        task.shareUrl = cursor.getString(cursor.getColumnIndex("shareUrl"));
        task.mp3Purchased = cursor.getInt(cursor.getColumnIndex("mp3Purchased")) != 0;
        task.lrcPurchased = cursor.getInt(cursor.getColumnIndex("lrcPurchased")) != 0;
        task.isVip = cursor.getInt(cursor.getColumnIndex("isVip")) != 0;
        task.mp3worksName = cursor.getString(cursor.getColumnIndex("mp3worksName"));
        task.isCash = cursor.getInt(cursor.getColumnIndex("isCash")) != 0;
        task.orderId = cursor.getString(cursor.getColumnIndex("orderId"));
        task.text = cursor.getString(cursor.getColumnIndex("text"));
    }

    /**
     * Rows of type 2 are left out, and the newest IDs come first. Any exception ends the scan,
     * returning whatever rows were read so far. If the database never opened, db.close throws
     * inside the inner try and is ignored.
     */
    public ArrayList<SynthesisTask> getAllRecords() {
        ArrayList<SynthesisTask> recordList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            String sql = "SELECT * FROM TTSData WHERE type != 2 order by ID DESC";
            cursor = db.rawQuery(sql, null);
            while (cursor != null && cursor.moveToNext()) {
                SynthesisTask task = new SynthesisTask();
                fillRecord(task, cursor);
                recordList.add(task);
            }
        } catch (Exception e) {
            // 数据库相关异常处理
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            } catch (Exception e) {
                // 数据库相关异常处理
            }
        }
        return recordList;
    }


    /**
     * Every row whose time equals element.time gets the new value. element.time itself is not
     * changed, so later updates made through this element still target the old time. An empty or
     * null s does nothing.
     */
    public void updateTime(SynthesisTask element, String s) {
        if (!StringUtil.isEmpty(s)) {
            String sql = "update TTSData set time= ? where time = ?;";
            executeSql(sql, new Object[]{s, element.time});
        }
    }

    /**
     * Returns the author's rows whose status is 0 or null, plus every row never uploaded (uploadId
     * null or 0), whatever its author. Time is TEXT, so it sorts as a string.
     */
    public ArrayList<SynthesisTask> getRecordsForAuthor(String str) {
        ArrayList<SynthesisTask> recordList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        try {
            sqLiteDatabase = getReadableDatabase();
            String sql = "SELECT * FROM TTSData where ((status = 0 or status is null) and authorid = ?) or (uploadId is null or uploadId = 0 ) order by time DESC";
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{str});
            while (cursor != null && cursor.moveToNext()) {
                SynthesisTask task = new SynthesisTask();
                fillRecord(task, cursor);
                recordList.add(task);
            }
        } catch (Exception e) {

        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                sqLiteDatabase.close();
            } catch (Exception e) {

            }
        }
        return recordList;
    }

    @SuppressLint("Range")
    public String getTextById(String id) {
        String text = "";
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            String str = "SELECT * FROM TTSData where ID=?";
            cursor = db.rawQuery(str, new String[]{id});
            if (cursor.moveToFirst()) {
                text = cursor.getString(cursor.getColumnIndex("text"));
                return text;
            }
        } catch (Exception e) {
            // 数据库相关异常处理
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            } catch (Exception e) {
                // 数据库相关异常处理
            }
        }
        return text;
    }


    /**
     * Each call opens the writable database, runs a single statement and closes it. Failures are
     * swallowed and reported only through the false result. A null argument array runs the plain
     * execSQL overload.
     */
    protected boolean executeSql(String sql, Object[] objects) {
        SQLiteDatabase sQLiteDatabase = null;

        try {
            sQLiteDatabase = getWritableDatabase();
            if (objects != null) {
                sQLiteDatabase.execSQL(sql, objects);
            } else {
                sQLiteDatabase.execSQL(sql);
            }
            return true;
        } catch (Exception e) {

            return false;
        } finally {

            try {
                sQLiteDatabase.close();
            } catch (Exception e2) {

            }

        }
    }

    /**
     * Selects rows never uploaded. The close runs after the catch, so it happens on both the
     * normal and the failing path.
     */
    public ArrayList<SynthesisTask> getLocalRecords() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<SynthesisTask> records = new ArrayList<>();
        try {
            db = getReadableDatabase();
            String sqlCmd = "SELECT * FROM TTSData where uploadId is null or uploadId = 0 order by time DESC";
            cursor = db.rawQuery(sqlCmd, null);
            while (cursor != null && cursor.moveToNext()) {
                SynthesisTask record = new SynthesisTask();
                fillRecord(record, cursor);
                records.add(record);
            }
        } catch (Exception ignore) {
        }

        try {
            if (cursor != null) cursor.close();
            db.close();
        } catch (Exception ignore) {

        }
        return records;
    }

    /**
     * Unlike getRecordsForAuthor, status must be exactly 0, so null-status rows are left out, and
     * uploadId must be positive.
     */
    public ArrayList<SynthesisTask> getPublishedRecordsByAuthor(String authorId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<SynthesisTask> records = new ArrayList<>();
        try {
            db = getReadableDatabase();
            String sqlCmd = "SELECT * FROM TTSData where uploadId>0 and authorid = ? and status = 0 order by time DESC ";
            cursor = db.rawQuery(sqlCmd, new String[]{authorId});
            while (cursor != null && cursor.moveToNext()) {
                SynthesisTask record = new SynthesisTask();
                fillRecord(record, cursor);
                records.add(record);
            }
        } catch (Exception ignore) {
        }

        try {
            if (cursor != null) cursor.close();
            db.close();
        } catch (Exception ignore) {

        }
        return records;
    }

    public void insertRecord(SynthesisTask record) {
        // The insert never sets ID, so AUTOINCREMENT assigns it, and the object keeps id 0
        // afterwards.
        if (record.id > 0) record.id = 0;
        if (StringUtil.isEmpty(record.orderId)) record.orderId = "0";

        // Double and single quotes are removed from the stored text: He said "hi" is stored as He
        // said hi. textLength is stored as passed and not recomputed. record.text must not be
        // null.
        String newText = record.text.replace("\"", "");
        newText = newText.replace("'", "");
        String sql = "insert into TTSData('type','duration','text', 'textLength', 'rawPcmFileName','voiceName','time', 'mp3Purchased','lrcPurchased','isVip','isCash','orderId') VALUES(?, ?,?, ?, ?,?,?, ?, ?, ?, ?, ?);";
        executeSql(sql, new Object[]{record.type, record.duration, newText, record.textLength, record.rawPcmFileName, record.voiceName, record.time, record.mp3Purchased ? 1 : 0, record.lrcPurchased ? 1 : 0, record.isVip ? 1 : 0, record.isCash ? 1 : 0, record.orderId});

        // These follow-up updates and updateRecord find the new row by time, so any older row with
        // the same time string is also changed. The mixPcmFileName and lrcFileName updates are
        // issued again inside updateRecord.
        if (record.mixPcmFileName != null) {
            sql = "update TTSData set mixPcmFileName= ? where time = ?;";
            executeSql(sql, new Object[]{record.mixPcmFileName, record.time});
        }

        if (record.lrcFileName != null) {
            sql = "update TTSData set lrcFileName = ? where time = ?;";
            executeSql(sql, new Object[]{record.lrcFileName, record.time});
        }


        if (record.bgMusicName != null) {
            sql = "update TTSData set bgMusicName = ? where time = ?;";
            executeSql(sql, new Object[]{record.bgMusicName, record.time});
        }

        updateRecord(record);
    }

    /**
     * Each non-empty file name is deleted from storage before the row is removed by ID. A record
     * object passed to insertRecord still has id 0, which AUTOINCREMENT never assigns, so no row
     * matches it.
     */
    public void deleteRecord(SynthesisTask record) {
        if (record.mixPcmFileName != null && record.mixPcmFileName.length() > 0) {
            FileUtil.deleteFileFromPath(record.mixPcmFileName);
        }
        if (record.rawPcmFileName != null && record.rawPcmFileName.length() > 0) {
            FileUtil.deleteFileFromPath(record.rawPcmFileName);
        }
        if (record.lrcFileName != null && record.lrcFileName.length() > 0) {
            FileUtil.deleteFileFromPath(record.lrcFileName);
        }
        if (record.mp3worksName != null && record.mp3worksName.length() > 0) {
            FileUtil.deleteFileFromPath(record.getMp3worksPath());
        }
        // Locale.US keeps the %d output in ASCII digits.
        String sql = String.format(Locale.US, "delete from TTSData where ID = %d;", record.id);
        executeSql(sql, null);
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        createTtsTable(sQLiteDatabase);
        createDownloadTable(sQLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createDownloadTable(db);
        if (oldVersion < 7) {
            // The upload columns that the record queries filter on came with version 7.
            db.execSQL("ALTER TABLE TTSData ADD COLUMN uploadId INTEGER");
            db.execSQL("ALTER TABLE TTSData ADD COLUMN authorid TEXT");
            db.execSQL("ALTER TABLE TTSData ADD COLUMN status INTEGER");
        }
    }

    public void resetInstance(Context context) {
        // This replaces the shared static instance even though it is called on an object. The
        // previous helper is not closed here.
        instance = new TtsDatabaseHelper(context);
    }

    /**
     * Returns the first row with this uploadId, or null when no row matches or the query fails.
     */
    public SynthesisTask getRecordByUploadId(String uploadId) {
        SynthesisTask record = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            String sq = "SELECT * FROM TTSData where uploadId=?";
            cursor = db.rawQuery(sq, new String[]{uploadId});
            if (cursor.moveToFirst()) {
                record = new SynthesisTask();
                fillRecord(record, cursor);
            }
        } catch (Exception ignore) {
        }

        try {
            if (cursor != null) cursor.close();
            db.close();
        } catch (Exception ignore) {
        }
        return record;
    }

    /**
     * Gives "" when the ID has no row, because getTextById returns "" in that case.
     */
    public String getTextForId(int id) {

        String str = getTextById(String.valueOf(id));
        str = str.trim();
        return str;
    }


    /**
     * Each non-null field gets its own UPDATE keyed on time, and every update opens and closes the
     * database. The boolean flags are written only when true, so a false value never clears a
     * stored 1: isVip false leaves a stored isVip of 1 unchanged. type is written on every call.
     */
    public void updateRecord(SynthesisTask record) {
        String sql = null;
        if (record.title != null) {
            sql = "update TTSData set title= ? where time = ?;";

            executeSql(sql, new Object[]{record.title, record.time});
        }
        if (record.mixPcmFileName != null) {
            sql = "update TTSData set mixPcmFileName= ? where time = ?;";
            executeSql(sql, new Object[]{record.mixPcmFileName, record.time});
        }

        if (record.lrcFileName != null) {
            sql = "update TTSData set lrcFileName= ? where time = ?;";

            executeSql(sql, new Object[]{record.lrcFileName, record.time});
        }

        if (record.rawPcmFileName != null) {
            sql = "update TTSData set rawPcmFileName= ? where time = ?;";

            executeSql(sql, new Object[]{record.rawPcmFileName, record.time});
        }

        if (record.desc != null) {
            sql = "update TTSData set desc= ? where time = ?;";

            executeSql(sql, new Object[]{record.desc, record.time});
        }

        if (record.ossMp3Url != null) {
            sql = "update TTSData set ossMp3Url= ? where time = ?;";

            executeSql(sql, new Object[]{record.ossMp3Url, record.time});
        }

        if (record.ossLrcUrl != null) {
            sql = "update TTSData set ossLrcUrl= ? where time = ?;";

            executeSql(sql, new Object[]{record.ossLrcUrl, record.time});
        }

        if (record.shareUrl != null) {
            sql = "update TTSData set shareUrl= ? where time = ?;";

            executeSql(sql, new Object[]{record.shareUrl, record.time});
        }

        int isVip = record.isVip ? 1 : 0;
        if (isVip != 0) {
            sql = "update TTSData set isVip= ? where time = ?;";

            executeSql(sql, new Object[]{isVip, record.time});
        }

        int isPurchase = record.mp3Purchased ? 1 : 0;
        if (isPurchase != 0) {
            sql = "update TTSData set mp3Purchased= ? where time = ?;";

            executeSql(sql, new Object[]{isPurchase, record.time});
        }

        isPurchase = record.lrcPurchased ? 1 : 0;
        if (isPurchase != 0) {
            sql = "update TTSData set lrcPurchased= ? where time = ?;";

            executeSql(sql, new Object[]{isPurchase, record.time});
        }

        if (record.mp3worksName != null) {
            sql = "update TTSData set mp3worksName= ? where time = ?;";

            executeSql(sql, new Object[]{record.mp3worksName, record.time});
        }

        int cash = record.isCash ? 1 : 0;
        if (cash != 0) {
            sql = "update TTSData set isCash= ? where time = ?;";

            executeSql(sql, new Object[]{cash, record.time});
        }

        if (record.orderId != null) {
            sql = "update TTSData set orderId= ? where time = ?;";

            executeSql(sql, new Object[]{record.orderId, record.time});
        }


        // type 总是更新
        sql = "update TTSData set type= ? where time = ?;";

        executeSql(sql, new Object[]{record.type, record.time});
    }

}
