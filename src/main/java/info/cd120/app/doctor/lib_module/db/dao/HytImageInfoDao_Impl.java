/*
 * Stores image size rows in the image_info table with an insert that returns the new row id and a
 * statement that removes every row. Both writes run in a transaction that commits only when the
 * statement completes. The delete statement is borrowed from and returned to a shared holder
 * around each call.
 */
package info.cd120.app.doctor.lib_module.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

import info.cd120.app.doctor.lib_module.db.entity.HytImageInfo;

@SuppressWarnings("unchecked")
public class HytImageInfoDao_Impl implements HytImageInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfHytImageInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteData;

  public HytImageInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHytImageInfo = new EntityInsertionAdapter<HytImageInfo>(__db) {
      @Override
      public String createQuery() {
        // The id is the second column here. nullif stores an id of 0 as NULL, and OR REPLACE
        // overwrites a row whose key clashes.
        return "INSERT OR REPLACE INTO `image_info`(`msgId`,`id`,`width`,`height`) VALUES (?,nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HytImageInfo value) {
        if (value.getMsgId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMsgId());
        }
        stmt.bindLong(2, value.getId());
        // Width and height are primitive numbers bound as longs, so they are never NULL.
        stmt.bindLong(3, value.getWidth());
        stmt.bindLong(4, value.getHeight());
      }
    };
    this.__preparedStmtOfDeleteData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE from image_info";
      }
    };
  }

  @Override
  public long insert(HytImageInfo imageInfo) {
    __db.beginTransaction();
    try {
      // If the insert throws, the transaction is left unmarked and endTransaction rolls it back.
      long _result = __insertionAdapterOfHytImageInfo.insertAndReturnId(imageInfo);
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
      // The statement is released in finally so it goes back even when the delete fails.
      __preparedStmtOfDeleteData.release(_stmt);
    }
  }
}
