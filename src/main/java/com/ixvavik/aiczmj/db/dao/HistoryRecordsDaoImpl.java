/*
 * Implements HistoryRecordsDao on a RoomDatabase. The constructor prepares insert, update and
 * delete adapters plus a reusable delete-by-id statement. Write methods run them inside a
 * transaction in a ListenableFuture that resolves to the affected row count or the new row id.
 * Query methods bind their arguments once into a pooled statement and hand a Callable to the
 * invalidation tracker. The tracker's LiveData re-runs that Callable whenever HistoryRecords
 * changes and maps each row into a RecordEntity.
 */
package com.ixvavik.aiczmj.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.guava.GuavaRoom;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.common.util.concurrent.ListenableFuture;
import com.ixvavik.aiczmj.db.entity.RecordEntity;
import com.ixvavik.aiczmj.network.bean.DBHistoryRecords;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class HistoryRecordsDaoImpl implements HistoryRecordsDao {
  /**
   * Database that every query, future and transaction here runs against; the adapters and the
   * shared statement are bound to it too.
   */
  private final RoomDatabase __db;

  /**
   * Binds a DBHistoryRecords into the INSERT OR REPLACE statement; used only by insert.
   */
  private final EntityInsertionAdapter<DBHistoryRecords> __insertionAdapterOfDBHistoryRecords;

  /**
   * Deletes the row whose recordID matches the entity; its other fields are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<DBHistoryRecords> __deletionAdapterOfDBHistoryRecords;

  /**
   * Rewrites all three columns of the row that matches the entity's recordID.
   */
  private final EntityDeletionOrUpdateAdapter<DBHistoryRecords> __updateAdapterOfDBHistoryRecords;

  /**
   * One compiled delete-by-id statement reused across deleteById calls; it is acquired before
   * binding and released afterwards so the next call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public HistoryRecordsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBHistoryRecords = new EntityInsertionAdapter<DBHistoryRecords>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds a recordID of 0 as NULL instead of 0, and OR REPLACE makes an insert
        // whose recordID already exists overwrite that row instead of failing.
        return "INSERT OR REPLACE INTO `HistoryRecords` (`recordID`,`timeStamp`,`record`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DBHistoryRecords value) {
        statement.bindLong(1, value.recordID);
        statement.bindLong(2, value.timeStamp);
        // A null record has to go through bindNull, because bindString rejects null.
        if (value.record == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.record);
        }
      }
    };
    this.__deletionAdapterOfDBHistoryRecords = new EntityDeletionOrUpdateAdapter<DBHistoryRecords>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `HistoryRecords` WHERE `recordID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DBHistoryRecords value) {
        statement.bindLong(1, value.recordID);
      }
    };
    this.__updateAdapterOfDBHistoryRecords = new EntityDeletionOrUpdateAdapter<DBHistoryRecords>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement and undo its change, which
        // surfaces as an exception from update's future.
        return "UPDATE OR ABORT `HistoryRecords` SET `recordID` = ?,`timeStamp` = ?,`record` = ? WHERE `recordID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DBHistoryRecords value) {
        statement.bindLong(1, value.recordID);
        statement.bindLong(2, value.timeStamp);
        if (value.record == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.record);
        }
        // The fourth placeholder is the WHERE key and gets the same recordID as the SET, so an
        // update never moves a row to another id.
        statement.bindLong(4, value.recordID);
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from HistoryRecords where recordID = ?";
        return _query;
      }
    };
  }

  /**
   * Reports that no type converters are needed, since every column maps straight to a long or a
   * String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public LiveData<RecordEntity> findById(final long recordID) {
    // The pooled statement stays bound for the LiveData's whole life because each invalidation
    // re-runs it; it goes back to the pool only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select recordID, timeStamp, record from HistoryRecords where recordID = ?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, recordID);
    // While the LiveData is active, any write to HistoryRecords re-runs call() and posts the new
    // result; false means the query runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"HistoryRecords"}, false, new Callable<RecordEntity>() {
      @Override
      public RecordEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final RecordEntity _result;
          // No matching row yields null, so observers must handle a null RecordEntity, for example
          // after deleteById removes the watched id.
          if(_cursor.moveToFirst()) {
            _result = new RecordEntity();
            _result.recordId = _cursor.getInt(0);
            _result.timeStamp = _cursor.getLong(1);
            if (_cursor.isNull(2)) {
              _result.record = null;
            } else {
              _result.record = _cursor.getString(2);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the statement to Room's pool once this Callable is garbage-collected, when the
      // LiveData can no longer re-run it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<RecordEntity>> findPage(final long start, final long queryQuantity) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select recordID, timeStamp, record from HistoryRecords order by timeStamp desc limit ? offset ?", 2);
    int _argIndex = 1;
    // Binding follows the SQL placeholders, so queryQuantity fills LIMIT at index 1 and start
    // fills OFFSET at index 2, the reverse of the parameter order.
    _statement.bindLong(_argIndex, queryQuantity);
    _argIndex = 2;
    _statement.bindLong(_argIndex, start);
    return __db.getInvalidationTracker().createLiveData(new String[]{"HistoryRecords"}, false, new Callable<List<RecordEntity>>() {
      @Override
      public List<RecordEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Presized to the row count; an empty page yields an empty list, never null.
          final List<RecordEntity> _result = new ArrayList<RecordEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecordEntity _item;
            _item = new RecordEntity();
            _item.recordId = _cursor.getInt(0);
            _item.timeStamp = _cursor.getLong(1);
            if (_cursor.isNull(2)) {
              _item.record = null;
            } else {
              _item.record = _cursor.getString(2);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public ListenableFuture<Integer> deleteById(final long recordID) {
    // true runs the callable on Room's transaction executor, the same one insert, update and
    // delete use.
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Borrows the shared statement; a concurrent caller gets a fresh one instead of waiting.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, recordID);
        // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the delete back.
        __db.beginTransaction();
        try {
          // Resolves to the number of rows removed, 0 when no row has that recordID.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // Released in finally, after the transaction ends, so the shared statement is handed
          // back even when the delete fails.
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    });
  }

  @Override
  public ListenableFuture<Integer> countByRecord(final String record) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM HistoryRecords WHERE record = ?", 1);
    int _argIndex = 1;
    // In SQL "record = NULL" is never true, so a null argument counts 0 rows.
    if (record == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, record);
    }
    // Cancelling the returned future triggers this signal, which aborts a query still running
    // inside DBUtil.query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The statement is released by the future once it completes.
    return GuavaRoom.createListenableFuture(__db, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final Integer _result;
          // COUNT(*) yields exactly one row, so the first row holds the count, 0 when nothing
          // matches.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, _statement, true, _cancellationSignal);
  }

  @Override
  public LiveData<List<RecordEntity>> findPageByStart(final long start, final long queryQuantity) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select recordID, timeStamp, record from HistoryRecords order by timeStamp desc limit ?, ?", 2);
    int _argIndex = 1;
    // start is bound first because "limit ?, ?" takes the offset before the count: start 20 with
    // queryQuantity 10 reads the 21st to 30th newest rows, the same page findPage returns.
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, queryQuantity);
    return __db.getInvalidationTracker().createLiveData(new String[]{"HistoryRecords"}, false, new Callable<List<RecordEntity>>() {
      @Override
      public List<RecordEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<RecordEntity> _result = new ArrayList<RecordEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecordEntity _item;
            _item = new RecordEntity();
            _item.recordId = _cursor.getInt(0);
            _item.timeStamp = _cursor.getLong(1);
            if (_cursor.isNull(2)) {
              _item.record = null;
            } else {
              _item.record = _cursor.getString(2);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<RecordEntity>> getAll() {
    // Nothing is bound, and with no ORDER BY the rows come back in whatever order SQLite returns
    // them.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select recordID, timeStamp, record from HistoryRecords", 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"HistoryRecords"}, false, new Callable<List<RecordEntity>>() {
      @Override
      public List<RecordEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<RecordEntity> _result = new ArrayList<RecordEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecordEntity _item;
            _item = new RecordEntity();
            _item.recordId = _cursor.getInt(0);
            _item.timeStamp = _cursor.getLong(1);
            if (_cursor.isNull(2)) {
              _item.record = null;
            } else {
              _item.record = _cursor.getString(2);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public ListenableFuture<Integer> delete(final DBHistoryRecords entity) {
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          // handle returns the number of rows the DELETE affected, so the future yields 0 when no
          // row has the entity's recordID.
          _total += __deletionAdapterOfDBHistoryRecords.handle(entity);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public ListenableFuture<Integer> update(final DBHistoryRecords entity) {
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The transaction commits only if handle returns without throwing; otherwise
        // endTransaction rolls it back.
        __db.beginTransaction();
        try {
          int _total = 0;
          // Counts updated rows; 0 means no row had this recordID and nothing was written.
          _total += __updateAdapterOfDBHistoryRecords.handle(entity);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public ListenableFuture<Long> insert(final DBHistoryRecords entity) {
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Yields the SQLite rowid of the inserted or replacing row.
          long _result = __insertionAdapterOfDBHistoryRecords.insertAndReturnId(entity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public LiveData<List<RecordEntity>> findLatest(final long queryQuantity) {
    // Returns the newest queryQuantity rows by timeStamp, the same rows as findPage with start 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select recordID, timeStamp, record from HistoryRecords order by timeStamp desc limit ?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, queryQuantity);
    return __db.getInvalidationTracker().createLiveData(new String[]{"HistoryRecords"}, false, new Callable<List<RecordEntity>>() {
      @Override
      public List<RecordEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<RecordEntity> _result = new ArrayList<RecordEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecordEntity _item;
            _item = new RecordEntity();
            _item.recordId = _cursor.getInt(0);
            _item.timeStamp = _cursor.getLong(1);
            if (_cursor.isNull(2)) {
              _item.record = null;
            } else {
              _item.record = _cursor.getString(2);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
