/*
 * Persists chat conversation rows in the conversation table. It inserts a row and returns its row
 * id, wipes the table, stores a draft, and looks up a conversation's id or draft. A conversation
 * is matched by its two participants in either order, so the update and both lookups bind
 * identifier and peer twice, once swapped. Writes run in a transaction that commits only if the
 * statement completes. The lookups read the first matching row and fall back to 0 or null when
 * none matches.
 */
package info.cd120.app.doctor.lib_module.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import info.cd120.app.doctor.lib_module.db.entity.HytConversation;

@SuppressWarnings("unchecked")
public class HytConversationDao_Impl implements HytConversationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfHytConversation;

  private final SharedSQLiteStatement __preparedStmtOfDeleteData;

  private final SharedSQLiteStatement __preparedStmtOfSaveDraft;

  public HytConversationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHytConversation = new EntityInsertionAdapter<HytConversation>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an unset id is not written as the literal key
        // 0. OR REPLACE overwrites a row whose key clashes.
        return "INSERT OR REPLACE INTO `conversation`(`id`,`draft`,`identifier`,`peer`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HytConversation value) {
        // The id is a primitive long and is always bound; 0 is the value the nullif above turns
        // into NULL.
        stmt.bindLong(1, value.getId());
        if (value.getDraft() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDraft());
        }
        if (value.getIdentifier() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIdentifier());
        }
        if (value.getPeer() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPeer());
        }
      }
    };
    this.__preparedStmtOfDeleteData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No where clause, so every conversation row is removed.
        return "DELETE from conversation";
      }
    };
    this.__preparedStmtOfSaveDraft = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is draft first, then the participant pair in both orders; every row
        // matching either order is updated.
        return "UPDATE conversation set draft = ? where (identifier = ? and peer = ?) or (identifier = ? and peer = ?)";
      }
    };
  }

  @Override
  public long insert(HytConversation conversation) {
    __db.beginTransaction();
    try {
      // The row id of the inserted row is what the caller gets back, and it is returned only after
      // the transaction is marked successful.
      long _result = __insertionAdapterOfHytConversation.insertAndReturnId(conversation);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteData() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteData.release(_stmt);
    }
  }

  @Override
  public void saveDraft(String identifier, String peer, String draft) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfSaveDraft.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null draft is stored as NULL, clearing any earlier draft.
      if (draft == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, draft);
      }
      _argIndex = 2;
      // A null identifier or peer binds NULL, which never satisfies =, so that half of the match
      // finds nothing.
      if (identifier == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, identifier);
      }
      _argIndex = 3;
      if (peer == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, peer);
      }
      // Slots 4 and 5 take peer then identifier, the swapped pair. For example, identifier "a" and
      // peer "b" update rows stored as (a, b) or (b, a).
      _argIndex = 4;
      if (peer == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, peer);
      }
      _argIndex = 5;
      if (identifier == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, identifier);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The shared statement is released only after the transaction ends, on success or failure.
      __preparedStmtOfSaveDraft.release(_stmt);
    }
  }

  @Override
  public long getId(String identifier, String peer) {
    final String _sql = "SELECT id from conversation where (identifier = ? and peer = ?) or (identifier = ? and peer = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (identifier == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, identifier);
    }
    _argIndex = 2;
    if (peer == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, peer);
    }
    _argIndex = 3;
    if (peer == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, peer);
    }
    _argIndex = 4;
    if (identifier == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, identifier);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      // Only the first row is read, and the query has no ORDER BY, so if several rows match, which
      // id comes back is not fixed. No match yields 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getDraft(String identifier, String peer) {
    final String _sql = "SELECT draft from conversation where (identifier = ? and peer = ?) or (identifier = ? and peer = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (identifier == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, identifier);
    }
    _argIndex = 2;
    if (peer == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, peer);
    }
    _argIndex = 3;
    if (peer == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, peer);
    }
    _argIndex = 4;
    if (identifier == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, identifier);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // Both an absent row and a row with a NULL draft return null, so callers cannot tell them
      // apart.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
