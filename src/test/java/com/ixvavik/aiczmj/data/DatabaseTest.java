/*
 * Covers the app's database. One test builds a version 1 app.db by hand and lets DBManager.init
 * migrate it, then reads the old rows back through the DAOs and writes to the music table a later
 * step adds. Another pages, counts and deletes history records through HistoryRecordsDaoImpl. The
 * last checks how TtsDatabaseHelper splits speech records into local and uploaded ones for an
 * author. LiveData queries are read with value(), which idles the main looper until an answer
 * arrives.
 */
package com.ixvavik.aiczmj.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.ixvavik.aiczmj.db.DBManager;
import com.ixvavik.aiczmj.db.dao.HistoryRecordsDaoImpl;
import com.ixvavik.aiczmj.db.entity.RecordEntity;
import com.ixvavik.aiczmj.network.bean.DBHistoryRecords;
import com.ixvavik.aiczmj.network.bean.DBMaterialBean;
import com.ixvavik.aiczmj.network.bean.DBMusicInfo;
import com.ixvavik.aiczmj.network.bean.DBWorkInfo;
import com.ixvavik.aiczmj.synthesis.SynthesisTask;
import com.ixvavik.aiczmj.synthesis.TtsDatabaseHelper;
import com.ixvavik.aiczmj.utils.CommonConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The app's database: an old app.db is migrated to version 7 with its rows, and the DAOs page and count. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    /**
     * The sentinel tells "no answer yet" apart from an answer of null, which findById gives for a
     * deleted row.
     */
    private static final Object NONE = new Object();

    @SuppressWarnings("unchecked")
    static <T> T value(LiveData<T> data) throws InterruptedException {
        Object[] box = {NONE};
        data.observeForever(v -> box[0] = v);
        for (int i = 0; i < 200 && box[0] == NONE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (box[0] == NONE) throw new AssertionError("the query never answered");
        return (T) box[0];
    }

    @Test
    public void versionOneDatabaseMigratesToSevenKeepingRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // app.db as version 1 of the app left it: WorkInfo before the columns the migrations add
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("app.db"), null)) {
            old.execSQL("CREATE TABLE `WorkInfo` (`workID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timeStamp` INTEGER NOT NULL, `saveImagePath` TEXT)");
            old.execSQL("CREATE TABLE `HistoryRecords` (`recordID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timeStamp` INTEGER NOT NULL, `record` TEXT)");
            old.execSQL("CREATE TABLE `FavoriteRecords` (`recordID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timeStamp` INTEGER NOT NULL, `record` TEXT)");
            old.execSQL("CREATE TABLE `MaterialBean` (`recordID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timeStamp` INTEGER NOT NULL, `type` TEXT)");
            old.execSQL("INSERT INTO WorkInfo (workID, timeStamp, saveImagePath) VALUES (7, 100, '/sdcard/w7.png')");
            old.execSQL("INSERT INTO HistoryRecords (timeStamp, record) VALUES (200, '雨夜重逢')");
            old.execSQL("INSERT INTO MaterialBean (timeStamp, type) VALUES (300, 'role')");
            // Version 1 makes DBManager.init run every migration up to 7 on these tables.
            old.setVersion(1);
        }

        DBManager.init(app);

        DBWorkInfo work = value(DBManager.getWorkInfoDao().findById(7));
        assertEquals("/sdcard/w7.png", work.getSaveImagePath());
        // The migrations added frameRate with 25 for existing rows and title as null.
        assertEquals(25, work.frameRate);
        assertNull(work.title);
        assertEquals("雨夜重逢", value(DBManager.getHistoryRecordsDao().findLatest(10)).get(0).record);
        List<DBMaterialBean> materials = value(DBManager.getMaterialDao().getAll());
        assertEquals("role", materials.get(0).getType());
        // the 4->5 step made the music table
        DBMusicInfo music = new DBMusicInfo();
        music.timeStamp = 400;
        // insert returns a future of the new row id, which is then used to read the row back.
        long id = DBManager.getMusicDao().insert(music).get(5, TimeUnit.SECONDS);
        assertEquals(400, value(DBManager.getMusicDao().getByRecordId(id)).timeStamp);
    }

    @Test
    public void historyRecordsPageNewestFirstAndCount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HistoryRecordsDaoImpl dao = new HistoryRecordsDaoImpl(DBManager.getInstance(app));
        for (String text : new String[]{"甲", "乙", "甲"}) {
            DBHistoryRecords row = new DBHistoryRecords();
            // The second row gets time stamp 2 and the others nanoTime, so the second row is the
            // oldest.
            row.timeStamp = text.equals("乙") ? 2 : System.nanoTime();
            row.record = text;
            dao.insert(row).get(5, TimeUnit.SECONDS);
        }
        // Duplicate texts are kept as separate rows, so "甲" counts 2.
        assertEquals(2, (int) dao.countByRecord("甲").get(5, TimeUnit.SECONDS));
        List<RecordEntity> page = value(dao.findPage(1, 1));
        assertEquals(1, page.size());
        // findPage(1, 1) and findPageByStart(1, 1) are expected to give the same single row.
        assertEquals(value(dao.findPageByStart(1, 1)).get(0).recordId, page.get(0).recordId);
        RecordEntity oldest = value(dao.findPage(2, 5)).get(0);
        assertEquals("乙", oldest.record);
        // Deleting by id reports one row removed, and findById then answers null.
        assertEquals(1, (int) dao.deleteById(oldest.recordId).get(5, TimeUnit.SECONDS));
        assertNull(value(dao.findById(oldest.recordId)));
    }

    @Test
    public void speechRecordsAreLocalUntilUploadedThenListedForTheirAuthor() {
        // The voice data directory is created before the helper is built.
        new File(CommonConfig.getVoiceDataPath()).mkdirs();
        TtsDatabaseHelper tts = new TtsDatabaseHelper(RuntimeEnvironment.getApplication());
        SynthesisTask task = new SynthesisTask();
        task.text = "雨夜重逢";
        task.time = "1700000000";
        tts.insertRecord(task);
        // A record just inserted has no upload yet. It is listed as local and is also counted
        // among author a1's records.
        assertEquals("雨夜重逢", tts.getLocalRecords().get(0).text);
        assertEquals(1, tts.getRecordsForAuthor("a1").size());

        // The rows are marked uploaded with upload id 9, author a1 and status 0 directly in SQL.
        tts.getWritableDatabase().execSQL("update TTSData set uploadId = 9, authorid = 'a1', status = 0");
        // Once uploaded, the record is no longer local. It is published for a1, absent for a2, and
        // found by the upload id passed as a string.
        assertEquals(0, tts.getLocalRecords().size());
        assertEquals(1, tts.getPublishedRecordsByAuthor("a1").size());
        assertEquals(1, tts.getRecordsForAuthor("a1").size());
        assertEquals(0, tts.getRecordsForAuthor("a2").size());
        assertNotNull(tts.getRecordByUploadId("9"));
    }
}
