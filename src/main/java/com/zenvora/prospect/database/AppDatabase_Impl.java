/*
 * Implements AppDatabase for Room: it opens the SQLite file through the configured helper factory,
 * creates or checks the LocationInfo table, tracks changes to it and hands out the UserDao.
 * createOpenHelper wires a RoomOpenHelper delegate that Room calls on create, open and migration,
 * together with two hash strings it compares against those stored in the file to spot a changed
 * schema.
 */
package com.zenvora.prospect.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.zenvora.prospect.dao.UserDao;
import com.zenvora.prospect.dao.UserDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  private volatile UserDao _userDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 must equal the @Database version; a file at another version goes through
    // migration and then validateMigration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns mirror LocationInfo: primitive fields become NOT NULL, the Strings stay
        // nullable, and locType is stored as loc_type.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LocationInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `time` TEXT, `addr` TEXT, `loc_type` INTEGER NOT NULL)");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `LocationInfo`");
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
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column gives name, type, NOT NULL and primary-key position; 1 marks id as the first
        // key column, 0 means not part of the key.
        final HashMap<String, TableInfo.Column> _columnsLocationInfo = new HashMap<String, TableInfo.Column>(6);
        _columnsLocationInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLocationInfo.put("lat", new TableInfo.Column("lat", "REAL", true, 0));
        _columnsLocationInfo.put("lng", new TableInfo.Column("lng", "REAL", true, 0));
        _columnsLocationInfo.put("time", new TableInfo.Column("time", "TEXT", false, 0));
        _columnsLocationInfo.put("addr", new TableInfo.Column("addr", "TEXT", false, 0));
        _columnsLocationInfo.put("loc_type", new TableInfo.Column("loc_type", "INTEGER", true, 0));
        final TableInfo _infoLocationInfo = new TableInfo("LocationInfo", _columnsLocationInfo,
            new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingLocationInfo = TableInfo.read(_db, "LocationInfo");
        // Any difference in columns, types, nullability, keys, foreign keys or indexes stops the
        // open with both schemas in the message.
        if (! _infoLocationInfo.equals(_existingLocationInfo)) {
          throw new IllegalStateException("Migration didn't properly handle LocationInfo(com.zenvora.prospect.bean.LocationInfo).\n"
                  + " Expected:\n" + _infoLocationInfo + "\n"
                  + " Found:\n" + _existingLocationInfo);
        }
      }
    }, "5f3c1a0e2b7d4e9a8c6b1d0f4a2e7c93", "8b0e6d2c4a1f9e7d3c5b0a6f2e8d4c17");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "LocationInfo");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction, and endTransaction sits in finally so a failing DELETE
      // still closes it.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `LocationInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint writes the log back into the main file; VACUUM, which SQLite refuses
      // inside a transaction, then shrinks it, and the inTransaction check skips it while an outer
      // transaction is open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserDao userDao() {
    // The volatile field gives a lock-free fast path, and the check under the lock keeps two
    // threads from building separate UserDao_Impl objects.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }
}
