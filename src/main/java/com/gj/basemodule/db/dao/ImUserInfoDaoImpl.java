/*
 * Runs the im_user_info queries against the RoomDatabase passed in. The constructor prepares three
 * reusable statements: an INSERT OR REPLACE adapter, an UPDATE keyed by id, and a shared DELETE by
 * uid. Each write runs inside a transaction on that database and ends it in finally. Each read
 * borrows a pooled query, walks the cursor and copies every column into an IMUserInfo field,
 * turning 0/1 integers back into booleans. Cursors and statements are closed or released in
 * finally blocks, so they go back even when an exception is thrown.
 */
package com.gj.basemodule.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gj.basemodule.db.model.IMUserInfo;

import java.util.ArrayList;
import java.util.List;

public final class ImUserInfoDaoImpl implements ImUserInfoDao {
  /**
   * The database that every statement here runs against and that owns the transactions begun in
   * each write.
   */
  private final RoomDatabase __db;

  /**
   * Shared by insert and insertAll; it replaces rows that collide on the id primary key or the
   * unique uid index.
   */
  private final EntityInsertionAdapter<IMUserInfo> __insertionAdapterOfIMUserInfo;

  /**
   * Used only by update, through the UPDATE statement in its createQuery.
   */
  private final EntityDeletionOrUpdateAdapter<IMUserInfo> __deletionOrUpdateAdapterOfIMUserInfo;

  /**
   * Compiled once and reused; acquire hands the statement out and release returns it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUid;

  public ImUserInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter takes its SQL from createQuery, then binds and executes the compiled statement
    // once for each entity.
    this.__insertionAdapterOfIMUserInfo = new EntityInsertionAdapter<IMUserInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite chooses the id. For example,
        // inserting id 0 with uid "a" while row 5 already holds "a" deletes row 5 through REPLACE
        // and stores the new row under a fresh id, such as 6 if 5 was the highest used.
        return "INSERT OR REPLACE INTO `im_user_info` (`id`,`uid`,`nickname`,`attention`,`level`,`headPic`,`sex`,`locationCity`,`verified`,`moderatorLevel`,`type`,`messageCardAvailable`,`isAttentionTogether`,`systemId`,`canRead`,`canChat`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IMUserInfo value) {
        // Parameter positions follow the column list in the query above; each nullable String goes
        // through bindNull when it is null.
        stmt.bindLong(1, value.getId());
        if (value.uid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.uid);
        }
        if (value.nickname == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.nickname);
        }
        final int _tmp;
        // Booleans are stored as 1 for true and 0 for false in the INTEGER NOT NULL columns; the
        // readers turn any nonzero value back into true.
        _tmp = value.attention ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.level == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.level);
        }
        if (value.headPic == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.headPic);
        }
        if (value.sex == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.sex);
        }
        if (value.locationCity == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.locationCity);
        }
        final int _tmp_1;
        _tmp_1 = value.verified ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.moderatorLevel == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.moderatorLevel);
        }
        stmt.bindLong(11, value.type);
        final int _tmp_2;
        _tmp_2 = value.messageCardAvailable ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isAttentionTogether ? 1 : 0;
        stmt.bindLong(13, _tmp_3);
        // systemId is always written here, so the default of 2 from the version 1 migration
        // matters only for rows that existed before it.
        stmt.bindLong(14, value.systemId);
        final int _tmp_4;
        _tmp_4 = value.canRead ? 1 : 0;
        stmt.bindLong(15, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.canChat ? 1 : 0;
        stmt.bindLong(16, _tmp_5);
      }
    };
    // Built on the same database; bind must fill all 17 placeholders of the query below.
    this.__deletionOrUpdateAdapterOfIMUserInfo = new EntityDeletionOrUpdateAdapter<IMUserInfo>(__db) {
      @Override
      public String createQuery() {
        // Overwrites every column, id included, in the row whose id equals the object's id. OR
        // ABORT makes a uid already owned by another row fail with a constraint error instead of
        // replacing that row, and an id with no row changes nothing.
        return "UPDATE OR ABORT `im_user_info` SET `id` = ?,`uid` = ?,`nickname` = ?,`attention` = ?,`level` = ?,`headPic` = ?,`sex` = ?,`locationCity` = ?,`verified` = ?,`moderatorLevel` = ?,`type` = ?,`messageCardAvailable` = ?,`isAttentionTogether` = ?,`systemId` = ?,`canRead` = ?,`canChat` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IMUserInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.uid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.uid);
        }
        if (value.nickname == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.nickname);
        }
        final int _tmp;
        _tmp = value.attention ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.level == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.level);
        }
        if (value.headPic == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.headPic);
        }
        if (value.sex == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.sex);
        }
        if (value.locationCity == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.locationCity);
        }
        final int _tmp_1;
        _tmp_1 = value.verified ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.moderatorLevel == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.moderatorLevel);
        }
        stmt.bindLong(11, value.type);
        final int _tmp_2;
        _tmp_2 = value.messageCardAvailable ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isAttentionTogether ? 1 : 0;
        stmt.bindLong(13, _tmp_3);
        stmt.bindLong(14, value.systemId);
        final int _tmp_4;
        _tmp_4 = value.canRead ? 1 : 0;
        stmt.bindLong(15, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.canChat ? 1 : 0;
        stmt.bindLong(16, _tmp_5);
        // The 17th parameter repeats the id for the WHERE clause. An object still holding id 0
        // updates nothing, because inserts replace 0 with a generated id.
        stmt.bindLong(17, value.getId());
      }
    };
    // The delete returns no rows to map, so it reuses one compiled statement instead of a pooled
    // query.
    this.__preparedStmtOfDeleteByUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM im_user_info WHERE uid = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(IMUserInfo... users) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers all passed users, so a failure on any of them rolls back the whole
    // batch; an empty array commits nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfIMUserInfo.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached; an exception from the
      // adapter skips it and rolls back.
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<IMUserInfo> users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same path as insert but takes a List; the adapter binds and runs its compiled statement
      // once per element.
      __insertionAdapterOfIMUserInfo.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(IMUserInfo imUserInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the object and runs the UPDATE once; the affected row count it returns is
      // dropped here.
      __deletionOrUpdateAdapterOfIMUserInfo.handle(imUserInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByUid(String uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUid.acquire();
    int _argIndex = 1;
    // A null uid binds NULL, and uid = NULL is never true in SQL, so nothing is deleted, not even
    // rows whose uid is NULL.
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    __db.beginTransaction();
    try {
      // The number of deleted rows is ignored, so deleting an unknown uid is simply a no-op.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, even when execution throws, so the next deleteByUid
      // call can acquire the shared statement.
      __preparedStmtOfDeleteByUid.release(_stmt);
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM im_user_info";
    // Borrows a pooled query with no bind arguments; it goes back to the pool in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields one row, so the else branch only covers an empty cursor and would report
      // 0.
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
  public List<IMUserInfo> getAll() {
    final String _sql = "SELECT * FROM im_user_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop, so the column order of SELECT
      // * does not matter; a missing column throws here rather than mapping the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfAttention = CursorUtil.getColumnIndexOrThrow(_cursor, "attention");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfHeadPic = CursorUtil.getColumnIndexOrThrow(_cursor, "headPic");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfLocationCity = CursorUtil.getColumnIndexOrThrow(_cursor, "locationCity");
      final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
      final int _cursorIndexOfModeratorLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "moderatorLevel");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMessageCardAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "messageCardAvailable");
      final int _cursorIndexOfIsAttentionTogether = CursorUtil.getColumnIndexOrThrow(_cursor, "isAttentionTogether");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemId");
      final int _cursorIndexOfCanRead = CursorUtil.getColumnIndexOrThrow(_cursor, "canRead");
      final int _cursorIndexOfCanChat = CursorUtil.getColumnIndexOrThrow(_cursor, "canChat");
      // Presized to the row count; an empty table gives an empty list, not null.
      final List<IMUserInfo> _result = new ArrayList<IMUserInfo>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once.
      while(_cursor.moveToNext()) {
        final IMUserInfo _item;
        _item = new IMUserInfo();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUid;
        // getString returns null for NULL cells, so nullable text columns come back as null
        // fields.
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _item.uid = _tmpUid;
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _item.nickname = _tmpNickname;
        final boolean _tmpAttention;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAttention);
        // Any nonzero value reads as true; since the writers store only 0 or 1, a flag comes back
        // unchanged.
        _tmpAttention = _tmp != 0;
        _item.attention = _tmpAttention;
        final String _tmpLevel;
        _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
        _item.level = _tmpLevel;
        final String _tmpHeadPic;
        _tmpHeadPic = _cursor.getString(_cursorIndexOfHeadPic);
        _item.headPic = _tmpHeadPic;
        final String _tmpSex;
        _tmpSex = _cursor.getString(_cursorIndexOfSex);
        _item.sex = _tmpSex;
        final String _tmpLocationCity;
        _tmpLocationCity = _cursor.getString(_cursorIndexOfLocationCity);
        _item.locationCity = _tmpLocationCity;
        final boolean _tmpVerified;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVerified);
        _tmpVerified = _tmp_1 != 0;
        _item.verified = _tmpVerified;
        final String _tmpModeratorLevel;
        _tmpModeratorLevel = _cursor.getString(_cursorIndexOfModeratorLevel);
        _item.moderatorLevel = _tmpModeratorLevel;
        // type and systemId are plain int columns copied without conversion.
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.type = _tmpType;
        final boolean _tmpMessageCardAvailable;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMessageCardAvailable);
        _tmpMessageCardAvailable = _tmp_2 != 0;
        _item.messageCardAvailable = _tmpMessageCardAvailable;
        final boolean _tmpIsAttentionTogether;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsAttentionTogether);
        _tmpIsAttentionTogether = _tmp_3 != 0;
        _item.isAttentionTogether = _tmpIsAttentionTogether;
        final int _tmpSystemId;
        _tmpSystemId = _cursor.getInt(_cursorIndexOfSystemId);
        _item.systemId = _tmpSystemId;
        final boolean _tmpCanRead;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCanRead);
        _tmpCanRead = _tmp_4 != 0;
        _item.canRead = _tmpCanRead;
        final boolean _tmpCanChat;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfCanChat);
        _tmpCanChat = _tmp_5 != 0;
        _item.canChat = _tmpCanChat;
        // Items keep cursor order; the query has no ORDER BY, so row order is whatever SQLite
        // returns.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public IMUserInfo findByUid(String uid) {
    final String _sql = "SELECT * FROM im_user_info WHERE uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in deleteByUid, a null uid binds NULL and matches no row, so the method returns null.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfAttention = CursorUtil.getColumnIndexOrThrow(_cursor, "attention");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfHeadPic = CursorUtil.getColumnIndexOrThrow(_cursor, "headPic");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfLocationCity = CursorUtil.getColumnIndexOrThrow(_cursor, "locationCity");
      final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
      final int _cursorIndexOfModeratorLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "moderatorLevel");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMessageCardAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "messageCardAvailable");
      final int _cursorIndexOfIsAttentionTogether = CursorUtil.getColumnIndexOrThrow(_cursor, "isAttentionTogether");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemId");
      final int _cursorIndexOfCanRead = CursorUtil.getColumnIndexOrThrow(_cursor, "canRead");
      final int _cursorIndexOfCanChat = CursorUtil.getColumnIndexOrThrow(_cursor, "canChat");
      final IMUserInfo _result;
      // The unique index on uid allows at most one match, so only the first row is mapped; no
      // match leaves the result null.
      if(_cursor.moveToFirst()) {
        _result = new IMUserInfo();
        // Unlike getAll, the id goes straight into setId; every other field is mapped the same
        // way.
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _result.uid = _tmpUid;
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _result.nickname = _tmpNickname;
        final boolean _tmpAttention;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAttention);
        _tmpAttention = _tmp != 0;
        _result.attention = _tmpAttention;
        final String _tmpLevel;
        _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
        _result.level = _tmpLevel;
        final String _tmpHeadPic;
        _tmpHeadPic = _cursor.getString(_cursorIndexOfHeadPic);
        _result.headPic = _tmpHeadPic;
        final String _tmpSex;
        _tmpSex = _cursor.getString(_cursorIndexOfSex);
        _result.sex = _tmpSex;
        final String _tmpLocationCity;
        _tmpLocationCity = _cursor.getString(_cursorIndexOfLocationCity);
        _result.locationCity = _tmpLocationCity;
        final boolean _tmpVerified;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVerified);
        _tmpVerified = _tmp_1 != 0;
        _result.verified = _tmpVerified;
        final String _tmpModeratorLevel;
        _tmpModeratorLevel = _cursor.getString(_cursorIndexOfModeratorLevel);
        _result.moderatorLevel = _tmpModeratorLevel;
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.type = _tmpType;
        final boolean _tmpMessageCardAvailable;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMessageCardAvailable);
        _tmpMessageCardAvailable = _tmp_2 != 0;
        _result.messageCardAvailable = _tmpMessageCardAvailable;
        final boolean _tmpIsAttentionTogether;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsAttentionTogether);
        _tmpIsAttentionTogether = _tmp_3 != 0;
        _result.isAttentionTogether = _tmpIsAttentionTogether;
        final int _tmpSystemId;
        _tmpSystemId = _cursor.getInt(_cursorIndexOfSystemId);
        _result.systemId = _tmpSystemId;
        final boolean _tmpCanRead;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCanRead);
        _tmpCanRead = _tmp_4 != 0;
        _result.canRead = _tmpCanRead;
        final boolean _tmpCanChat;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfCanChat);
        _tmpCanChat = _tmp_5 != 0;
        _result.canChat = _tmpCanChat;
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
