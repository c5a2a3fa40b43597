/*
 * Stores and reads per-user search history rows in the SearchHistory table through a RoomDatabase.
 * save writes one entry and replaces any row it clashes with. clear deletes every entry for one
 * user key, and query returns the newest entries for a user key and business code. Writes run
 * inside a database transaction that commits only if the statement finishes without throwing. The
 * reusable delete statement is borrowed before each clear and handed back afterwards.
 */
package info.cd120.app.doctor.lib_module.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import info.cd120.app.doctor.lib_module.db.entity.SearchHistory;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class HistoryDao_Impl implements HistoryDao {
  private final RoomDatabase __db;

  /**
   * Builds the insert statement once and binds it per entity: userKey, busiCode, content and
   * timeStamp go to placeholders 1 to 4 in that order.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSearchHistory;

  /**
   * Reusable compiled delete statement; each acquire must be paired with a release, as clear does
   * in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public HistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchHistory = new EntityInsertionAdapter<SearchHistory>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a new row that clashes with an existing key remove the old row instead
        // of failing the insert.
        return "INSERT OR REPLACE INTO `SearchHistory`(`userKey`,`busiCode`,`content`,`timeStamp`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
        if (value.getUserKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserKey());
        }
        if (value.getBusiCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBusiCode());
        }
        if (value.getContent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContent());
        }
        // The timestamp is a primitive long, so it is always bound and never stored as NULL.
        stmt.bindLong(4, value.getTimeStamp());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "delete from SearchHistory where userKey=?";
      }
    };
  }

  @Override
  public void save(SearchHistory history) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchHistory.insert(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear(String userKey) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null key binds SQL NULL, and userKey=NULL is never true, so clear(null) deletes nothing.
      if (userKey == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userKey);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release runs after the transaction ends, so the shared statement goes back even when
      // the delete throws.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<SearchHistory> query(String userKey, String busiCode, int size) {
    // Newest first by timeStamp, with the bound size capping the row count. For example, size 5
    // with 8 matching rows returns the 5 highest timestamps; size 0 returns an empty list. Null
    // arguments match no rows.
    final String _sql = "select * from SearchHistory where userKey=? and busiCode=? order by timeStamp desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (userKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userKey);
    }
    _argIndex = 2;
    if (busiCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, busiCode);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, size);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUserKey = _cursor.getColumnIndexOrThrow("userKey");
      final int _cursorIndexOfBusiCode = _cursor.getColumnIndexOrThrow("busiCode");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("timeStamp");
      // Sized from the cursor's row count so the list does not grow while rows are added.
      final List<SearchHistory> _result = new ArrayList<SearchHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpUserKey;
        if (_cursor.isNull(_cursorIndexOfUserKey)) {
          _tmpUserKey = null;
        } else {
          _tmpUserKey = _cursor.getString(_cursorIndexOfUserKey);
        }
        final String _tmpBusiCode;
        if (_cursor.isNull(_cursorIndexOfBusiCode)) {
          _tmpBusiCode = null;
        } else {
          _tmpBusiCode = _cursor.getString(_cursorIndexOfBusiCode);
        }
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        // The constructor takes only three values, so the timestamp is read and set separately
        // below.
        final SearchHistory _item = new SearchHistory(_tmpUserKey,_tmpBusiCode,_tmpContent);
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _item.setTimeStamp(_tmpTimeStamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even if reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }
}
