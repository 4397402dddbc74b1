/*
 * Room database holding the four entity tables in a file named "zikr_data". It is exposed as one
 * lazily built process-wide instance, plus a shared four-thread pool used for repository writes
 * and one-shot reads.
 */
package com.jalvemex.dailyazkar;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Database(entities = {Zikr.class, DailyTask.class, OneTime.class, Reminder.class}, version = 1, exportSchema = false)
public abstract class ZikrRoomDatabase extends RoomDatabase {
    public abstract ZikrDao zikrDao();

    // volatile makes the double-checked locking in getDatabase publish a fully built instance to
    // other threads.
    private static volatile ZikrRoomDatabase INSTANCE;
    private static final int NUMBER_OF_THREADS = 4;
    static final ExecutorService databaseWriteExecutor =
            Executors.newFixedThreadPool(NUMBER_OF_THREADS);

    static ZikrRoomDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (ZikrRoomDatabase.class) {
                if (INSTANCE == null) {
                    // The application context keeps the singleton from holding onto an Activity.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            ZikrRoomDatabase.class, "zikr_data")
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
