/*
 * Room data access for four tables: zikrs, daily_tasks, one_times and reminder. Methods returning
 * LiveData are re-queried by Room and redelivered when their tables change. The other methods run
 * synchronously on the calling thread. Times are stored as epoch milliseconds in dateTimeMillis.
 * Day-based queries divide by 1000 and convert to local time inside SQLite, while the range query
 * compares raw milliseconds.
 */
package com.jalvemex.dailyazkar;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ZikrDao {

    //Data Access Object for Zikr entity
    @Insert
    void insertZikr (Zikr zikr);

    @Update
    void updateZikr (Zikr zikr);

    @Delete
    void deleteZikr (Zikr zikr);

    /**
     * Deletes by primary key without needing a loaded entity.
     */
    @Query("DELETE FROM zikrs WHERE id = :id")
    void deleteZikrById(int id);

    @Query("DELETE FROM zikrs")
    void deleteAllZikr();

    @Query("SELECT * FROM zikrs ORDER BY id ASC")
    LiveData<List<Zikr>> getAllZikr();

    /**
     * Room returns null when no row matches the id.
     */
    @Query("SELECT * FROM zikrs WHERE id = :id LIMIT 1")
    Zikr getZikrById(int id);


    //data Access Object for Daily Task entity
    @Insert
    void insertDailyTask (DailyTask dailyTask);

    @Update
    void updateDailyTask (DailyTask dailyTask);

    @Delete
    void deleteDailyTask (DailyTask dailyTask);

    @Query("DELETE FROM daily_tasks WHERE id = :id")
    void deleteDailyTaskById(int id);

    @Query("DELETE FROM daily_tasks")
    void deleteAllDailyTask();

    @Query("SELECT * FROM daily_tasks ORDER BY id ASC")
    LiveData<List<DailyTask>> getAllDailyTask();

    @Query("SELECT * FROM daily_tasks WHERE id = :id LIMIT 1")
    DailyTask getDailyTaskById(int id);

    /**
     * isActive is stored as an integer, so 1 selects the active tasks.
     */
    @Query("SELECT * FROM daily_tasks WHERE isActive = 1")
    List<DailyTask> getAllActiveDailyTasks();


    // DAO for one_times table
    @Insert
    void insertOneTime(OneTime task);

    @Delete
    void deleteOneTime(OneTime task);

    @Query("DELETE FROM one_times WHERE id = :id")
    void deleteOneTimeById(int id);

    @Update
    void updateOneTime(OneTime task);

    @Query("DELETE FROM one_times")
    void deleteAllOneTime();

    // Get all OneTimes with today's datetime
    @Query("SELECT * FROM one_times WHERE datetime(dateTimeMillis/1000, 'unixepoch', 'localtime') BETWEEN datetime('now', 'localtime', 'start of day') AND datetime('now', 'localtime', 'start of day', '+1 day')  AND isCompleted = 0 ORDER BY dailyTaskId ASC")
    LiveData<List<OneTime>> getTodayUncompletedOneTimes();

    // Get all OneTimes with today's datetime
    @Query("SELECT * FROM one_times WHERE datetime(dateTimeMillis/1000, 'unixepoch', 'localtime') BETWEEN datetime('now', 'localtime', 'start of day') AND datetime('now', 'localtime', 'start of day', '+1 day')  AND isCompleted = 1 ORDER BY dailyTaskId ASC")
    LiveData<List<OneTime>> getTodayCompletedOneTimes();

    /**
     * Flips the flag directly by id, so the row does not need to be loaded first.
     */
    @Query("UPDATE one_times SET isCompleted = 1 WHERE id = :id")
    void markOneTimeCompleted(int id);

    @Query("UPDATE one_times SET isCompleted = 0 WHERE id = :id")
    void markOneTimeUncompleted(int id);

    @Query("SELECT * FROM one_times WHERE id = :id LIMIT 1")
    OneTime getOneTimeById(int id);

    /**
     * Matches a task's row whose local time falls between date and one day later, with both ends
     * included.
     */
    @Query("SELECT * FROM one_times WHERE dailyTaskId = :dailyTaskId AND datetime(dateTimeMillis/1000, 'unixepoch', 'localtime') BETWEEN datetime(:date/1000, 'unixepoch', 'localTime')  AND datetime(:date/1000, 'unixepoch', 'localtime', '+1 day') ")
    OneTime findOneTime(int dailyTaskId, long date);

    /**
     * Compares raw milliseconds with no time-zone conversion, includes both bounds, and orders the
     * rows oldest first. ReportViewActivity uses this for per-task totals.
     */
    @Query("SELECT * FROM one_times WHERE dailyTaskId = :dailyTaskId AND dateTimeMillis BETWEEN :startMillis AND :endMillis ORDER BY dateTimeMillis ASC")
    LiveData<List<OneTime>> getOneTimesInRange(int dailyTaskId, long startMillis, long endMillis);

    @Query("SELECT * FROM one_times ORDER BY dailyTaskId ASC")
    LiveData<List<OneTime>> getAllOneTime();



    //DAO for reminders
    @Insert
    long insertReminder(Reminder reminder);

    @Update
    void updateReminder(Reminder reminder);

    @Delete
    void deleteReminder(Reminder reminder);

    @Query("DELETE FROM reminder WHERE id = :id")
    void deleteReminderById(int id);

    @Query("SELECT * FROM reminder WHERE id = :id LIMIT 1")
    Reminder getReminderById(int id);

    /**
     * Reminders come back ordered by their time column.
     */
    @Query("SELECT * FROM reminder ORDER BY time ASC")
    LiveData<List<Reminder>> getAllReminders();

}
