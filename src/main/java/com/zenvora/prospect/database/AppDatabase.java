/*
 * Gives the app one shared Room database, file prospect.db, holding the LocationInfo table. It is
 * built lazily on first getInstance() with the application context, so it outlives any activity.
 */
package com.zenvora.prospect.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;

import com.zenvora.prospect.MyApplication;
import com.zenvora.prospect.bean.LocationInfo;
import com.zenvora.prospect.dao.UserDao;

@Database(entities = LocationInfo.class, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static volatile AppDatabase instance;

    /**
     * One database for the app. Main-thread queries are allowed: TrackMapFragment reads the stored
     * locations while building a request.
     */
    public static AppDatabase getInstance() {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // instance, and the second check inside the lock stops two threads from each building one.
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(MyApplication.getInstance(), AppDatabase.class, "prospect.db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract UserDao userDao();
}
