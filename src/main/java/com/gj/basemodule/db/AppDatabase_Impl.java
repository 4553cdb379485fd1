/*
 * Supplies the open, schema and change-tracking logic behind AppDatabase. createOpenHelper wraps a
 * RoomOpenHelper whose delegate creates im_user_info and its unique uid index on a fresh file, and
 * drops the table on a destructive migration. The delegate also checks the live table against the
 * expected layout and forwards lifecycle events to registered callbacks. createInvalidationTracker
 * watches im_user_info for writes, clearAllTables empties it, and imUserInfoDao hands out one
 * lazily built DAO bound to this database.
 */
package com.gj.basemodule.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.gj.basemodule.db.dao.ImUserInfoDao;
import com.gj.basemodule.db.dao.ImUserInfoDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that a DAO published inside the lock is seen fully built by threads that read the
   * field without locking.
   */
  private volatile ImUserInfoDao _imUserInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 given to the delegate is the schema version, the same as on the @Database annotation,
    // so a version 1 file is upgraded through the migrations in the configuration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column order and types here line up with the expected columns in onValidateSchema and
        // the bind order in the DAO. AUTOINCREMENT keeps deleted ids from being handed out again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `im_user_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` TEXT, `nickname` TEXT, `attention` INTEGER NOT NULL, `level` TEXT, `headPic` TEXT, `sex` TEXT, `locationCity` TEXT, `verified` INTEGER NOT NULL, `moderatorLevel` TEXT, `type` INTEGER NOT NULL, `messageCardAvailable` INTEGER NOT NULL, `isAttentionTogether` INTEGER NOT NULL, `systemId` INTEGER NOT NULL, `canRead` INTEGER NOT NULL, `canChat` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_im_user_info_uid` ON `im_user_info` (`uid`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored hash equals the first of the two hashes handed to RoomOpenHelper at the end
        // of this delegate. On later opens the helper compares the stored value with them.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd24faef0e09efd7fa25acbd73990cfbc')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only im_user_info is dropped and room_master_table stays; callbacks are notified after
        // the drop.
        _db.execSQL("DROP TABLE IF EXISTS `im_user_info`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored first so the invalidation tracker and the user callbacks run
        // against an already open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops FTS sync triggers before any migration step; this schema declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected layout column by column: type, not-null flag and primary key
        // position, which is 1 only for id. A migration that left systemId nullable, for example,
        // would fail this check.
        final HashMap<String, TableInfo.Column> _columnsImUserInfo = new HashMap<String, TableInfo.Column>(16);
        _columnsImUserInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("attention", new TableInfo.Column("attention", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("level", new TableInfo.Column("level", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("headPic", new TableInfo.Column("headPic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("sex", new TableInfo.Column("sex", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("locationCity", new TableInfo.Column("locationCity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("verified", new TableInfo.Column("verified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("moderatorLevel", new TableInfo.Column("moderatorLevel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("messageCardAvailable", new TableInfo.Column("messageCardAvailable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("isAttentionTogether", new TableInfo.Column("isAttentionTogether", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("systemId", new TableInfo.Column("systemId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("canRead", new TableInfo.Column("canRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("canChat", new TableInfo.Column("canChat", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImUserInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImUserInfo = new HashSet<TableInfo.Index>(1);
        _indicesImUserInfo.add(new TableInfo.Index("index_im_user_info_uid", true, Arrays.asList("uid")));
        final TableInfo _infoImUserInfo = new TableInfo("im_user_info", _columnsImUserInfo, _foreignKeysImUserInfo, _indicesImUserInfo);
        // TableInfo equality covers columns, foreign keys and indices, so the unique uid index
        // must exist as well.
        final TableInfo _existingImUserInfo = TableInfo.read(_db, "im_user_info");
        if (! _infoImUserInfo.equals(_existingImUserInfo)) {
          // A mismatch returns a failure carrying both layouts, which the open helper reports
          // instead of opening the database.
          return new RoomOpenHelper.ValidationResult(false, "im_user_info(com.gj.basemodule.db.model.IMUserInfo).\n"
                  + " Expected:\n" + _infoImUserInfo + "\n"
                  + " Found:\n" + _existingImUserInfo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d24faef0e09efd7fa25acbd73990cfbc", "efe8b27603a07ba9603991a1a48f8eed");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only im_user_info is watched; there are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "im_user_info");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // The delete commits only if it completes; an exception leaves the rows in place.
      _db.execSQL("DELETE FROM `im_user_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the changes back to the main
      // file. VACUUM then shrinks the file only when no outer transaction is open, since SQLite
      // refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ImUserInfoDao imUserInfoDao() {
    // Fast path without locking; the second null check inside the lock stops two racing threads
    // from each building a DAO.
    if (_imUserInfoDao != null) {
      return _imUserInfoDao;
    } else {
      synchronized(this) {
        if(_imUserInfoDao == null) {
          _imUserInfoDao = new ImUserInfoDaoImpl(this);
        }
        return _imUserInfoDao;
      }
    }
  }
}
