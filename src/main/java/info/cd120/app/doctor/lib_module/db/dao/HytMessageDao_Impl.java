package info.cd120.app.doctor.lib_module.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import info.cd120.app.doctor.lib_module.db.Converters;
import info.cd120.app.doctor.lib_module.db.HytDirectionType;
import info.cd120.app.doctor.lib_module.db.HytMessageType;
import info.cd120.app.doctor.lib_module.db.HytReadStatusType;
import info.cd120.app.doctor.lib_module.db.HytSendStatusType;
import info.cd120.app.doctor.lib_module.db.entity.HytData;
import info.cd120.app.doctor.lib_module.db.entity.HytMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unchecked")
public class HytMessageDao_Impl implements HytMessageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfHytMessage;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfHytMessage;

  private final Converters __converters = new Converters();

  private final SharedSQLiteStatement __preparedStmtOfSetRead;

  private final SharedSQLiteStatement __preparedStmtOfDeleteData;

  public HytMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHytMessage = new EntityInsertionAdapter<HytMessage>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `message`(`conversion_id`,`subId`,`sender`,`receiver`,`date`,`body`,`path`,`url`,`sendStatus`,`messageType`,`direction`,`readStatus`,`data`,`duration`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HytMessage value) {
        stmt.bindLong(1, value.getConversionId());
        if (value.getSubId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSubId());
        }
        if (value.getSender() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSender());
        }
        if (value.receiver == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.receiver);
        }
        final long _tmp;
        _tmp = __converters.dateToTimestamp(value.getDate());
        stmt.bindLong(5, _tmp);
        if (value.getBody() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBody());
        }
        if (value.getPath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPath());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUrl());
        }
        final String _tmp_1;
        _tmp_1 = __converters.fromSendStatusType(value.getSendStatus());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __converters.fromMessageType(value.getMessageType());
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __converters.fromDirectionType(value.getDirection());
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __converters.fromReadStatusType(value.getReadStatus());
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = __converters.fromData(value.getData());
        if (_tmp_5 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_5);
        }
        stmt.bindLong(14, value.getDuration());
        if (value.getId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getId());
        }
      }
    };
    this.__updateAdapterOfHytMessage = new EntityDeletionOrUpdateAdapter<HytMessage>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `message` SET `conversion_id` = ?,`subId` = ?,`sender` = ?,`receiver` = ?,`date` = ?,`body` = ?,`path` = ?,`url` = ?,`sendStatus` = ?,`messageType` = ?,`direction` = ?,`readStatus` = ?,`data` = ?,`duration` = ?,`id` = ? WHERE `id` = ? AND `receiver` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HytMessage value) {
        stmt.bindLong(1, value.getConversionId());
        if (value.getSubId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSubId());
        }
        if (value.getSender() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSender());
        }
        if (value.receiver == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.receiver);
        }
        final long _tmp;
        _tmp = __converters.dateToTimestamp(value.getDate());
        stmt.bindLong(5, _tmp);
        if (value.getBody() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBody());
        }
        if (value.getPath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPath());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUrl());
        }
        final String _tmp_1;
        _tmp_1 = __converters.fromSendStatusType(value.getSendStatus());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __converters.fromMessageType(value.getMessageType());
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __converters.fromDirectionType(value.getDirection());
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __converters.fromReadStatusType(value.getReadStatus());
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = __converters.fromData(value.getData());
        if (_tmp_5 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_5);
        }
        stmt.bindLong(14, value.getDuration());
        if (value.getId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getId());
        }
        if (value.getId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getId());
        }
        if (value.receiver == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.receiver);
        }
      }
    };
    this.__preparedStmtOfSetRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE message set readStatus='Had' where subId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from message";
        return _query;
      }
    };
  }

  @Override
  public long insert(HytMessage message) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfHytMessage.insertAndReturnId(message);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(HytMessage... messages) {
    __db.beginTransaction();
    try {
      __updateAdapterOfHytMessage.handleMultiple(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void setRead(String subId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetRead.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (subId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, subId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetRead.release(_stmt);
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
  public List<String> getLoginAllSubId(String receiver) {
    final String _sql = "SELECT DISTINCT subId from message where receiver=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (receiver == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receiver);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int checkExist(String id, String userId) {
    final String _sql = "SELECT count(*) from message where id=? and receiver=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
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
  public int checkExist(String id) {
    final String _sql = "SELECT count(*) from message where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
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
  public int getDocGroupUnreadAmount() {
    final String _sql = "SELECT count(*) from message where subId LIKE '%*MDTADM' and readStatus = 'None'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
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
  public int getPatUnreadAmount() {
    final String _sql = "SELECT count(*) from message where subId NOT LIKE '%*MDTADM' and readStatus = 'None'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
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
  public int getUnreadAmount(String subId) {
    final String _sql = "SELECT count(*) from message where subId = ? and readStatus = 'None'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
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
  public int getUnreadAmount(List<String> subIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT count(*) from message where subId in (");
    final int _inputSize = subIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and readStatus = 'None'");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : subIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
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
  public Date getLatestTime(String subId) {
    final String _sql = "SELECT date from message where subId=? order by date desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final Date _result;
      if(_cursor.moveToFirst()) {
        final long _tmp;
        _tmp = _cursor.getLong(0);
        _result = __converters.fromTimestamp(_tmp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HytMessage> getGroupMessages(List<String> subIds, int amount, long offset,
      String userId) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * from message where (receiver=");
    _stringBuilder.append("?");
    _stringBuilder.append(" and subId in (");
    final int _inputSize = subIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and date < ");
    _stringBuilder.append("?");
    _stringBuilder.append(") order by date asc limit ");
    _stringBuilder.append("?");
    _stringBuilder.append(" offset (SELECT count(*) FROM message where (receiver=");
    _stringBuilder.append("?");
    _stringBuilder.append(" and subId in (");
    final int _inputSize_1 = subIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") and date < ");
    _stringBuilder.append("?");
    _stringBuilder.append(")) - ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize + 1 + 1 + 1 + _inputSize_1 + 1 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    for (String _item : subIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize + 1;
    _statement.bindLong(_argIndex, offset);
    _argIndex = 1 + _inputSize + 1 + 1;
    _statement.bindLong(_argIndex, amount);
    _argIndex = 1 + _inputSize + 1 + 1 + 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 1 + _inputSize + 1 + 1 + 1 + 1;
    for (String _item_1 : subIds) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize + 1 + 1 + 1 + 1 + _inputSize;
    _statement.bindLong(_argIndex, offset);
    _argIndex = 1 + _inputSize + 1 + 1 + 1 + 1 + _inputSize + 1;
    _statement.bindLong(_argIndex, amount);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfConversionId = _cursor.getColumnIndexOrThrow("conversion_id");
      final int _cursorIndexOfSubId = _cursor.getColumnIndexOrThrow("subId");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
      final int _cursorIndexOfReceiver = _cursor.getColumnIndexOrThrow("receiver");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfSendStatus = _cursor.getColumnIndexOrThrow("sendStatus");
      final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("messageType");
      final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
      final int _cursorIndexOfReadStatus = _cursor.getColumnIndexOrThrow("readStatus");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final List<HytMessage> _result = new ArrayList<HytMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HytMessage _item_2;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item_2 = new HytMessage(_tmpId);
        final int _tmpConversionId;
        _tmpConversionId = _cursor.getInt(_cursorIndexOfConversionId);
        _item_2.setConversionId(_tmpConversionId);
        final String _tmpSubId;
        _tmpSubId = _cursor.getString(_cursorIndexOfSubId);
        _item_2.setSubId(_tmpSubId);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        _item_2.setSender(_tmpSender);
        _item_2.receiver = _cursor.getString(_cursorIndexOfReceiver);
        final Date _tmpDate;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfDate);
        _tmpDate = __converters.fromTimestamp(_tmp);
        _item_2.setDate(_tmpDate);
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        _item_2.setBody(_tmpBody);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item_2.setPath(_tmpPath);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item_2.setUrl(_tmpUrl);
        final HytSendStatusType _tmpSendStatus;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfSendStatus);
        _tmpSendStatus = __converters.stringToSendStatusType(_tmp_1);
        _item_2.setSendStatus(_tmpSendStatus);
        final HytMessageType _tmpMessageType;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfMessageType);
        _tmpMessageType = __converters.stringToMessageType(_tmp_2);
        _item_2.setMessageType(_tmpMessageType);
        final HytDirectionType _tmpDirection;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfDirection);
        _tmpDirection = __converters.stringToDirectionType(_tmp_3);
        _item_2.setDirection(_tmpDirection);
        final HytReadStatusType _tmpReadStatus;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfReadStatus);
        _tmpReadStatus = __converters.stringToReadStatusType(_tmp_4);
        _item_2.setReadStatus(_tmpReadStatus);
        final HytData _tmpData;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfData);
        _tmpData = __converters.stringToData(_tmp_5);
        _item_2.setData(_tmpData);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _item_2.setDuration(_tmpDuration);
        _result.add(_item_2);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HytMessage> getGroupMessages(List<String> subIds, int amount, String userId) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * from message where (receiver=");
    _stringBuilder.append("?");
    _stringBuilder.append(" and subId in (");
    final int _inputSize = subIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")) order by date asc limit ");
    _stringBuilder.append("?");
    _stringBuilder.append(" offset (SELECT count(*) FROM message where (receiver=");
    _stringBuilder.append("?");
    _stringBuilder.append(" and subId in (");
    final int _inputSize_1 = subIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append("))) - ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize + 1 + 1 + _inputSize_1 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    for (String _item : subIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize + 1;
    _statement.bindLong(_argIndex, amount);
    _argIndex = 1 + _inputSize + 1 + 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 1 + _inputSize + 1 + 1 + 1;
    for (String _item_1 : subIds) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize + 1 + 1 + 1 + _inputSize;
    _statement.bindLong(_argIndex, amount);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfConversionId = _cursor.getColumnIndexOrThrow("conversion_id");
      final int _cursorIndexOfSubId = _cursor.getColumnIndexOrThrow("subId");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
      final int _cursorIndexOfReceiver = _cursor.getColumnIndexOrThrow("receiver");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfSendStatus = _cursor.getColumnIndexOrThrow("sendStatus");
      final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("messageType");
      final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
      final int _cursorIndexOfReadStatus = _cursor.getColumnIndexOrThrow("readStatus");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final List<HytMessage> _result = new ArrayList<HytMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HytMessage _item_2;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item_2 = new HytMessage(_tmpId);
        final int _tmpConversionId;
        _tmpConversionId = _cursor.getInt(_cursorIndexOfConversionId);
        _item_2.setConversionId(_tmpConversionId);
        final String _tmpSubId;
        _tmpSubId = _cursor.getString(_cursorIndexOfSubId);
        _item_2.setSubId(_tmpSubId);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        _item_2.setSender(_tmpSender);
        _item_2.receiver = _cursor.getString(_cursorIndexOfReceiver);
        final Date _tmpDate;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfDate);
        _tmpDate = __converters.fromTimestamp(_tmp);
        _item_2.setDate(_tmpDate);
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        _item_2.setBody(_tmpBody);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item_2.setPath(_tmpPath);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item_2.setUrl(_tmpUrl);
        final HytSendStatusType _tmpSendStatus;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfSendStatus);
        _tmpSendStatus = __converters.stringToSendStatusType(_tmp_1);
        _item_2.setSendStatus(_tmpSendStatus);
        final HytMessageType _tmpMessageType;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfMessageType);
        _tmpMessageType = __converters.stringToMessageType(_tmp_2);
        _item_2.setMessageType(_tmpMessageType);
        final HytDirectionType _tmpDirection;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfDirection);
        _tmpDirection = __converters.stringToDirectionType(_tmp_3);
        _item_2.setDirection(_tmpDirection);
        final HytReadStatusType _tmpReadStatus;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfReadStatus);
        _tmpReadStatus = __converters.stringToReadStatusType(_tmp_4);
        _item_2.setReadStatus(_tmpReadStatus);
        final HytData _tmpData;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfData);
        _tmpData = __converters.stringToData(_tmp_5);
        _item_2.setData(_tmpData);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _item_2.setDuration(_tmpDuration);
        _result.add(_item_2);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HytMessage> getPreviousMessages(List<String> subIds, int amount, long offset) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * from message where subId in (");
    final int _inputSize = subIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and date < ");
    _stringBuilder.append("?");
    _stringBuilder.append(" order by date asc limit ");
    _stringBuilder.append("?");
    _stringBuilder.append(" offset (SELECT count(*) FROM message where subId in (");
    final int _inputSize_1 = subIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") and date < ");
    _stringBuilder.append("?");
    _stringBuilder.append(") - ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = _inputSize + 1 + 1 + _inputSize_1 + 1 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : subIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    _argIndex = _inputSize + 1;
    _statement.bindLong(_argIndex, offset);
    _argIndex = _inputSize + 1 + 1;
    _statement.bindLong(_argIndex, amount);
    _argIndex = _inputSize + 1 + 1 + 1;
    for (String _item_1 : subIds) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    _argIndex = _inputSize + 1 + 1 + 1 + _inputSize;
    _statement.bindLong(_argIndex, offset);
    _argIndex = _inputSize + 1 + 1 + 1 + _inputSize + 1;
    _statement.bindLong(_argIndex, amount);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfConversionId = _cursor.getColumnIndexOrThrow("conversion_id");
      final int _cursorIndexOfSubId = _cursor.getColumnIndexOrThrow("subId");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
      final int _cursorIndexOfReceiver = _cursor.getColumnIndexOrThrow("receiver");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfSendStatus = _cursor.getColumnIndexOrThrow("sendStatus");
      final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("messageType");
      final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
      final int _cursorIndexOfReadStatus = _cursor.getColumnIndexOrThrow("readStatus");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final List<HytMessage> _result = new ArrayList<HytMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HytMessage _item_2;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item_2 = new HytMessage(_tmpId);
        final int _tmpConversionId;
        _tmpConversionId = _cursor.getInt(_cursorIndexOfConversionId);
        _item_2.setConversionId(_tmpConversionId);
        final String _tmpSubId;
        _tmpSubId = _cursor.getString(_cursorIndexOfSubId);
        _item_2.setSubId(_tmpSubId);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        _item_2.setSender(_tmpSender);
        _item_2.receiver = _cursor.getString(_cursorIndexOfReceiver);
        final Date _tmpDate;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfDate);
        _tmpDate = __converters.fromTimestamp(_tmp);
        _item_2.setDate(_tmpDate);
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        _item_2.setBody(_tmpBody);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item_2.setPath(_tmpPath);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item_2.setUrl(_tmpUrl);
        final HytSendStatusType _tmpSendStatus;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfSendStatus);
        _tmpSendStatus = __converters.stringToSendStatusType(_tmp_1);
        _item_2.setSendStatus(_tmpSendStatus);
        final HytMessageType _tmpMessageType;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfMessageType);
        _tmpMessageType = __converters.stringToMessageType(_tmp_2);
        _item_2.setMessageType(_tmpMessageType);
        final HytDirectionType _tmpDirection;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfDirection);
        _tmpDirection = __converters.stringToDirectionType(_tmp_3);
        _item_2.setDirection(_tmpDirection);
        final HytReadStatusType _tmpReadStatus;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfReadStatus);
        _tmpReadStatus = __converters.stringToReadStatusType(_tmp_4);
        _item_2.setReadStatus(_tmpReadStatus);
        final HytData _tmpData;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfData);
        _tmpData = __converters.stringToData(_tmp_5);
        _item_2.setData(_tmpData);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _item_2.setDuration(_tmpDuration);
        _result.add(_item_2);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HytMessage> getPreviousMessages(List<String> subIds, int amount) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * from message where subId in (");
    final int _inputSize = subIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") order by date asc limit ");
    _stringBuilder.append("?");
    _stringBuilder.append(" offset (SELECT count(*) FROM message where subId in (");
    final int _inputSize_1 = subIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")) - ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = _inputSize + 1 + _inputSize_1 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : subIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    _argIndex = _inputSize + 1;
    _statement.bindLong(_argIndex, amount);
    _argIndex = _inputSize + 1 + 1;
    for (String _item_1 : subIds) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    _argIndex = _inputSize + 1 + 1 + _inputSize;
    _statement.bindLong(_argIndex, amount);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfConversionId = _cursor.getColumnIndexOrThrow("conversion_id");
      final int _cursorIndexOfSubId = _cursor.getColumnIndexOrThrow("subId");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
      final int _cursorIndexOfReceiver = _cursor.getColumnIndexOrThrow("receiver");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfSendStatus = _cursor.getColumnIndexOrThrow("sendStatus");
      final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("messageType");
      final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
      final int _cursorIndexOfReadStatus = _cursor.getColumnIndexOrThrow("readStatus");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final List<HytMessage> _result = new ArrayList<HytMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HytMessage _item_2;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item_2 = new HytMessage(_tmpId);
        final int _tmpConversionId;
        _tmpConversionId = _cursor.getInt(_cursorIndexOfConversionId);
        _item_2.setConversionId(_tmpConversionId);
        final String _tmpSubId;
        _tmpSubId = _cursor.getString(_cursorIndexOfSubId);
        _item_2.setSubId(_tmpSubId);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        _item_2.setSender(_tmpSender);
        _item_2.receiver = _cursor.getString(_cursorIndexOfReceiver);
        final Date _tmpDate;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfDate);
        _tmpDate = __converters.fromTimestamp(_tmp);
        _item_2.setDate(_tmpDate);
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        _item_2.setBody(_tmpBody);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item_2.setPath(_tmpPath);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item_2.setUrl(_tmpUrl);
        final HytSendStatusType _tmpSendStatus;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfSendStatus);
        _tmpSendStatus = __converters.stringToSendStatusType(_tmp_1);
        _item_2.setSendStatus(_tmpSendStatus);
        final HytMessageType _tmpMessageType;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfMessageType);
        _tmpMessageType = __converters.stringToMessageType(_tmp_2);
        _item_2.setMessageType(_tmpMessageType);
        final HytDirectionType _tmpDirection;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfDirection);
        _tmpDirection = __converters.stringToDirectionType(_tmp_3);
        _item_2.setDirection(_tmpDirection);
        final HytReadStatusType _tmpReadStatus;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfReadStatus);
        _tmpReadStatus = __converters.stringToReadStatusType(_tmp_4);
        _item_2.setReadStatus(_tmpReadStatus);
        final HytData _tmpData;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfData);
        _tmpData = __converters.stringToData(_tmp_5);
        _item_2.setData(_tmpData);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _item_2.setDuration(_tmpDuration);
        _result.add(_item_2);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HytMessage> getImageMessage(List<String> subIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * from message where subId in (");
    final int _inputSize = subIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and messageType='PICTURE' order by date asc");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : subIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfConversionId = _cursor.getColumnIndexOrThrow("conversion_id");
      final int _cursorIndexOfSubId = _cursor.getColumnIndexOrThrow("subId");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
      final int _cursorIndexOfReceiver = _cursor.getColumnIndexOrThrow("receiver");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfSendStatus = _cursor.getColumnIndexOrThrow("sendStatus");
      final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("messageType");
      final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
      final int _cursorIndexOfReadStatus = _cursor.getColumnIndexOrThrow("readStatus");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final List<HytMessage> _result = new ArrayList<HytMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HytMessage _item_1;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item_1 = new HytMessage(_tmpId);
        final int _tmpConversionId;
        _tmpConversionId = _cursor.getInt(_cursorIndexOfConversionId);
        _item_1.setConversionId(_tmpConversionId);
        final String _tmpSubId;
        _tmpSubId = _cursor.getString(_cursorIndexOfSubId);
        _item_1.setSubId(_tmpSubId);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        _item_1.setSender(_tmpSender);
        _item_1.receiver = _cursor.getString(_cursorIndexOfReceiver);
        final Date _tmpDate;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfDate);
        _tmpDate = __converters.fromTimestamp(_tmp);
        _item_1.setDate(_tmpDate);
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        _item_1.setBody(_tmpBody);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item_1.setPath(_tmpPath);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item_1.setUrl(_tmpUrl);
        final HytSendStatusType _tmpSendStatus;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfSendStatus);
        _tmpSendStatus = __converters.stringToSendStatusType(_tmp_1);
        _item_1.setSendStatus(_tmpSendStatus);
        final HytMessageType _tmpMessageType;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfMessageType);
        _tmpMessageType = __converters.stringToMessageType(_tmp_2);
        _item_1.setMessageType(_tmpMessageType);
        final HytDirectionType _tmpDirection;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfDirection);
        _tmpDirection = __converters.stringToDirectionType(_tmp_3);
        _item_1.setDirection(_tmpDirection);
        final HytReadStatusType _tmpReadStatus;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfReadStatus);
        _tmpReadStatus = __converters.stringToReadStatusType(_tmp_4);
        _item_1.setReadStatus(_tmpReadStatus);
        final HytData _tmpData;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfData);
        _tmpData = __converters.stringToData(_tmp_5);
        _item_1.setData(_tmpData);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _item_1.setDuration(_tmpDuration);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Date findLatestMsgDate(String receiver) {
    final String _sql = "SELECT date from message where receiver=? order by date desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (receiver == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receiver);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final Date _result;
      if(_cursor.moveToFirst()) {
        final long _tmp;
        _tmp = _cursor.getLong(0);
        _result = __converters.fromTimestamp(_tmp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int queryUnreadCount(String userId) {
    final String _sql = "SELECT count(*) from message where readStatus = 'None' and receiver=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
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
  public void setRead(List<String> subIds, long offset) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE message set readStatus='Had' where subId in (");
    final int _inputSize = subIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and date <= ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : subIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize;
    _stmt.bindLong(_argIndex, offset);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
