/*
 * Sits between view models and the Room DAO for four entity kinds: Zikr, DailyTask, OneTime and
 * Reminder. Whole-table lists are LiveData queries created once in the constructor and handed out
 * unchanged, so every caller shares the same object. Writes and single-row or filtered reads are
 * submitted to ZikrRoomDatabase.databaseWriteExecutor and return immediately. Read results come
 * back through DbCallback.objectReceived on a pool thread, not the main thread. The pool has four
 * threads, so separately submitted tasks carry no ordering guarantee between them.
 */
package com.jalvemex.dailyazkar;

import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.List;

class ZikrRepository {
    /**
     * This is the single DAO that every method below goes through.
     */
    private ZikrDao mZikrDao;
    /**
     * Room's LiveData queries re-run whenever their table changes, so these cached objects stay
     * current without being rebuilt.
     */
    private LiveData<List<Zikr>> mAllZikr;
    private LiveData<List<DailyTask>> mAllDailyTask;
    private LiveData<List<OneTime>> mAllOneTime;
    private LiveData<List<Reminder>> mAllReminders;

    /**
     * getDatabase returns the process-wide instance, so all repositories share one database and
     * one DAO.
     */
    ZikrRepository(Application application) {
        ZikrRoomDatabase db = ZikrRoomDatabase.getDatabase(application);
        mZikrDao = db.zikrDao();
        mAllZikr = mZikrDao.getAllZikr();
        mAllDailyTask = mZikrDao.getAllDailyTask();
        mAllOneTime = mZikrDao.getAllOneTime();
        mAllReminders = mZikrDao.getAllReminders();
    }

    /**
     * This is fire-and-forget: callers get no completion signal, and observers see the row only
     * when the table-backed LiveData re-emits.
     */
    void insertZikr(Zikr zikr) {
        ZikrRoomDatabase.databaseWriteExecutor.execute(() -> {
            mZikrDao.insertZikr(zikr);
        });
    }

    void deleteAllZikr() {
        ZikrRoomDatabase.databaseWriteExecutor.execute(() -> {
            mZikrDao.deleteAllZikr();
        });
    }

    LiveData<List<Zikr>> getAllZikr() {
        return mAllZikr;
    }

    void deleteZikr(Zikr zikr) {
        ZikrRoomDatabase.databaseWriteExecutor.execute(() -> {
            mZikrDao.deleteZikr(zikr);
        });
    }

    void deleteZikrById(int id) {
        ZikrRoomDatabase.databaseWriteExecutor.execute(() -> {
            mZikrDao.deleteZikrById(id);
        });
    }

    void updateZikr(Zikr zikr) {
        ZikrRoomDatabase.databaseWriteExecutor.execute(() -> {
            mZikrDao.updateZikr(zikr);
        });
    }

    /**
     * The callback runs on an executor thread, so UI work must be moved to the main thread before
     * touching views.
     */
    void getZikrById(int id, DbCallback<Zikr> callback) {
        ZikrRoomDatabase.databaseWriteExecutor.execute(() -> {
            Zikr zikr = mZikrDao.getZikrById(id);
            callback.objectReceived(zikr);
        });
    }

    void insertDailyTask(DailyTask dailyTask) {
        ZikrRoomDatabase.databaseWriteExecutor.execute(() -> {
            mZikrDao.insertDailyTask(dailyTask);
        });
    }

    void deleteAllDailyTask() {
        ZikrRoomDatabase.databaseWriteExecutor.execute(() -> {
            mZikrDao.deleteAllDailyTask();
        });
    }

    LiveData<List<DailyTask>> getAllDailyTask() {
        return mAllDailyTask;
    }

    void deleteDailyTask(DailyTask dailyTask) {
        ZikrRoomDatabase.databaseWriteExecutor.execute(() -> {
            mZikrDao.deleteDailyTask(dailyTask);
        });
    }

    void deleteDailyTaskById(int id) {
        ZikrRoomDatabase.databaseWriteExecutor.execute(() -> {
            mZikrDao.deleteDailyTaskById(id);
        });
    }

    void updateDailyTask(DailyTask dailyTask) {
        ZikrRoomDatabase.databaseWriteExecutor.execute(() -> {
            mZikrDao.updateDailyTask(dailyTask);
        });
    }

    void getDailyTaskById(int id, DbCallback<DailyTask> callback) {
        ZikrRoomDatabase.databaseWriteExecutor.execute(() -> {
            DailyTask dailyTask = mZikrDao.getDailyTaskById(id);
            callback.objectReceived(dailyTask);
        });
    }

    void insertOneTime(OneTime oneTime) {
        ZikrRoomDatabase.databaseWriteExecutor.execute(() -> {
            mZikrDao.insertOneTime(oneTime);
        });
    }

    void deleteAllOneTime() {
        ZikrRoomDatabase.databaseWriteExecutor.execute(() -> {
            mZikrDao.deleteAllOneTime();
        });
    }

    LiveData<List<OneTime>> getAllOneTime() {
        return mAllOneTime;
    }

    void deleteOneTime(OneTime oneTime) {
        ZikrRoomDatabase.databaseWriteExecutor.execute(() -> {
            mZikrDao.deleteOneTime(oneTime);
        });
    }

    void deleteOneTimeById(int id) {
        ZikrRoomDatabase.databaseWriteExecutor.execute(() -> {
            mZikrDao.deleteOneTimeById(id);
        });
    }

    void updateOneTime(OneTime oneTime) {
        ZikrRoomDatabase.databaseWriteExecutor.execute(() -> {
            mZikrDao.updateOneTime(oneTime);
        });
    }

    void getOneTimeById(int id, DbCallback<OneTime> callback) {
        ZikrRoomDatabase.databaseWriteExecutor.execute(() -> {
            OneTime oneTime = mZikrDao.getOneTimeById(id);
            callback.objectReceived(oneTime);
        });
    }

    /**
     * Matches on daily task id and time together; same threading and null result as the id lookups.
     */
    void findOneTime(int dailyTaskId, long time, DbCallback<OneTime> callback) {
        ZikrRoomDatabase.databaseWriteExecutor.execute(() -> {
            OneTime oneTime = mZikrDao.findOneTime(dailyTaskId, time);
            callback.objectReceived(oneTime);
        });
    }

    /**
     * Unlike getAllDailyTask, this delivers a one-shot snapshot rather than an observable list.
     */
    void getAllActiveDailyTasks(DbCallback<List<DailyTask>> callback) {
        ZikrRoomDatabase.databaseWriteExecutor.execute(() -> {
            List<DailyTask> tasks = mZikrDao.getAllActiveDailyTasks();
            callback.objectReceived(tasks);
        });
    }

    /**
     * Each call returns a new LiveData from the DAO instead of one of the cached fields.
     */
    LiveData<List<OneTime>> getTodayCompletedOneTimes(long todayStart) {
        return mZikrDao.getTodayCompletedOneTimes();
    }

    LiveData<List<OneTime>> getTodayUncompletedOneTimes(long todayStart) {
        return mZikrDao.getTodayUncompletedOneTimes();
    }

    /**
     * Rows are updated by id alone. The today lists above refresh through their own LiveData once
     * the table changes.
     */
    void markOneTimeCompleted(int id) {
        ZikrRoomDatabase.databaseWriteExecutor.execute(() -> {
            mZikrDao.markOneTimeCompleted(id);
        });
    }

    void markOneTimeUncompleted(int id) {
        ZikrRoomDatabase.databaseWriteExecutor.execute(() -> {
            mZikrDao.markOneTimeUncompleted(id);
        });
    }

    /**
     * A new LiveData is created per call, so each caller observes its own range query.
     */
    LiveData<List<OneTime>> getOneTimesInRange(int dailyTaskId, long from, long to) {
        return mZikrDao.getOneTimesInRange(dailyTaskId, from, to);
    }

    void insertReminder(Reminder reminder, DbCallback<Integer> callback) {
        ZikrRoomDatabase.databaseWriteExecutor.execute(() -> {
            // The DAO returns the new row id as a long. It is narrowed to int to match the int ids
            // taken by the ById methods, so a new row 7 is delivered as 7.
            int id = (int) mZikrDao.insertReminder(reminder);
            callback.objectReceived(id);
        });
    }

    void updateReminder(Reminder reminder) {
        ZikrRoomDatabase.databaseWriteExecutor.execute(() -> {
            mZikrDao.updateReminder(reminder);
        });
    }

    LiveData<List<Reminder>> getAllReminders() {
        return mAllReminders;
    }

    void deleteReminder(Reminder reminder) {
        ZikrRoomDatabase.databaseWriteExecutor.execute(() -> {
            mZikrDao.deleteReminder(reminder);
        });
    }

    void deleteReminderById(int id) {
        ZikrRoomDatabase.databaseWriteExecutor.execute(() -> {
            mZikrDao.deleteReminderById(id);
        });
    }

    /**
     * Same threading as the other lookups: the result, possibly null, arrives on a pool thread.
     */
    void getReminderById(int id, DbCallback<Reminder> callback) {
        ZikrRoomDatabase.databaseWriteExecutor.execute(() -> {
            Reminder reminder = mZikrDao.getReminderById(id);
            callback.objectReceived(reminder);
        });
    }
}
