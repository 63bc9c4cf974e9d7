/*
 * Implements the location DAO over a Room database by running prepared SQL against the
 * LocationInfo table. The constructor builds one insertion adapter, one deletion adapter and one
 * shared delete-by-time statement, all bound to the same database. Each write method opens a
 * transaction, binds values and marks success. A thrown error skips that mark, so endTransaction
 * rolls the write back. getAll maps cursor columns by name into new LocationInfo objects.
 */
package com.zenvora.prospect.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zenvora.prospect.bean.LocationInfo;

import java.util.ArrayList;
import java.util.List;

public class UserDao_Impl implements UserDao {
  /**
   * Shared by every adapter and method, so all reads and writes go through one connection pool and
   * transaction scope.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLocationInfo;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLocationInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByTime;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocationInfo = new EntityInsertionAdapter<LocationInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a fresh row id: id 0 gets a new id,
        // while id 5 is stored as 5. OR ABORT makes a clashing id fail that insert.
        return "INSERT OR ABORT INTO `LocationInfo`(`id`,`lat`,`lng`,`time`,`addr`,`loc_type`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationInfo value) {
        // Parameters are bound in the column order of the INSERT text, one through six.
        stmt.bindLong(1, value.getId());
        stmt.bindDouble(2, value.getLat());
        stmt.bindDouble(3, value.getLng());
        final String _tmp;
        _tmp = value.getTime();
        // String fields go in as SQL NULL when null; the numeric fields are always bound as
        // values.
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = value.getAddr();
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        stmt.bindLong(6, value.getLocType());
      }
    };
    this.__deletionAdapterOfLocationInfo = new EntityDeletionOrUpdateAdapter<LocationInfo>(__db) {
      @Override
      public String createQuery() {
        // Removes by primary key only, so an entity whose id matches no row deletes nothing.
        return "DELETE FROM `LocationInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Reuses one compiled statement across calls; acquire and release must be paired around each
    // use.
    this.__preparedStmtOfDeleteByTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM locationinfo WHERE time <= ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(LocationInfo... locations) {
    // All varargs rows go in under one transaction, so a failure on any row leaves none of them
    // stored.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocationInfo.insert(locations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(LocationInfo location) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfLocationInfo.handle(location);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByTime(String time) {
    // Acquired before the transaction and released in finally, so the shared statement is returned
    // even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTime.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null time binds NULL, and a comparison with NULL is never true, so nothing is deleted.
      if (time == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, time);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByTime.release(_stmt);
    }
  }

  @Override
  public List<LocationInfo> getAll() {
    final String _sql = "SELECT * FROM locationinfo";
    // Zero bind arguments, since the query has no placeholders; the pooled query object is
    // released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Looks columns up by name once before the loop, and throws if any column is absent.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfAddr = _cursor.getColumnIndexOrThrow("addr");
      final int _cursorIndexOfLocType = _cursor.getColumnIndexOrThrow("loc_type");
      // Sizes the list to the row count, and an empty table returns an empty list, never null.
      final List<LocationInfo> _result = new ArrayList<LocationInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocationInfo _item;
        _item = new LocationInfo();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        _item.setLat(_tmpLat);
        final double _tmpLng;
        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        _item.setLng(_tmpLng);
        final String _tmpTime;
        // getString yields null for NULL cells, so time and addr may come back null.
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final String _tmpAddr;
        _tmpAddr = _cursor.getString(_cursorIndexOfAddr);
        _item.setAddr(_tmpAddr);
        final int _tmpLocType;
        _tmpLocType = _cursor.getInt(_cursorIndexOfLocType);
        _item.setLocType(_tmpLocType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the query frees both even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
