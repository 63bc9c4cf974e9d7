/*
 * Declares Room queries on the locationinfo table: read every row, insert, delete one row by
 * entity, and delete rows by time.
 */
package com.zenvora.prospect.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.zenvora.prospect.bean.LocationInfo;

import java.util.List;

@Dao
public interface UserDao {
    @Query("SELECT * FROM locationinfo")
    List<LocationInfo> getAll();

    /**
     * Uses <= on the time value, so the stored string format decides which rows count as older.
     */
    @Query("DELETE FROM locationinfo WHERE time <= :time")
    void deleteByTime(String time);

    @Insert
    void insertAll(LocationInfo... locations);

    @Delete
    void delete(LocationInfo location);
}
