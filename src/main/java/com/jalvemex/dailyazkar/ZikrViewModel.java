/*
 * Passes screen requests to one ZikrRepository. Each by-id lookup's callback is turned into a post
 * on the main looper, so it can set views. Inserts, updates and deletes go straight through with
 * no result, and list queries return the repository's LiveData. createTodayOneTimes chains three
 * repository calls to fill in today's OneTime rows. Saving or deleting a reminder also sets or
 * cancels an AlarmManager alarm whose PendingIntent is keyed by the reminder id.
 */
package com.jalvemex.dailyazkar;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.sql.Date;
import java.sql.Time;
import java.util.Calendar;
import java.util.List;

/**
 * The screens' way to ZikrRepository. Each lookup hands its result to the callback on the main
 * thread, so the callback may set views. Saving or deleting a reminder keeps its daily alarm in
 * step with the row.
 */
public class ZikrViewModel extends AndroidViewModel {
    private ZikrRepository mRepository;
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread the
     * repository answers on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public ZikrViewModel(@NonNull Application application) {
        super(application);
        mRepository = new ZikrRepository(application);
    }

    /**
     * The wrapper posts the result instead of delivering it in place, so the real callback runs on
     * a later turn of the main loop.
     */
    private <T> DbCallback<T> onMainThread(DbCallback<T> callback) {
        return obj -> mainHandler.post(() -> callback.objectReceived(obj));
    }

    LiveData<List<Zikr>> getAllZikr() {
        return mRepository.getAllZikr();
    }

    void insertZikr(Zikr zikr) {
        mRepository.insertZikr(zikr);
    }

    void updateZikr(Zikr zikr) {
        mRepository.updateZikr(zikr);
    }

    void deleteZikr(Zikr zikr) {
        mRepository.deleteZikr(zikr);
    }

    void getZikrById(int id, DbCallback<Zikr> callback) {
        mRepository.getZikrById(id, onMainThread(callback));
    }

    LiveData<List<DailyTask>> getAllDailyTask() {
        return mRepository.getAllDailyTask();
    }

    void insertDailyTask(DailyTask dailyTask) {
        mRepository.insertDailyTask(dailyTask);
    }

    void updateDailyTask(DailyTask dailyTask) {
        mRepository.updateDailyTask(dailyTask);
    }

    void deleteDailyTask(DailyTask dailyTask) {
        mRepository.deleteDailyTask(dailyTask);
    }

    void getDailyTaskById(int id, DbCallback<DailyTask> callback) {
        mRepository.getDailyTaskById(id, onMainThread(callback));
    }

    void updateOneTime(OneTime oneTime) {
        mRepository.updateOneTime(oneTime);
    }

    void getOneTimeById(int id, DbCallback<OneTime> callback) {
        mRepository.getOneTimeById(id, onMainThread(callback));
    }

    void markOneTimeCompleted(int id) {
        mRepository.markOneTimeCompleted(id);
    }

    void markOneTimeUncompleted(int id) {
        mRepository.markOneTimeUncompleted(id);
    }

    LiveData<List<OneTime>> getTodayCompletedOneTimes(long todayStart) {
        return mRepository.getTodayCompletedOneTimes(todayStart);
    }

    LiveData<List<OneTime>> getTodayUncompletedOneTimes(long todayStart) {
        return mRepository.getTodayUncompletedOneTimes(todayStart);
    }

    LiveData<List<OneTime>> getOneTimesInRange(int dailyTaskId, long from, long to) {
        return mRepository.getOneTimesInRange(dailyTaskId, from, to);
    }

    /**
     * Makes today's OneTime, not completed, for each active daily task that has none yet. The day
     * key is local midnight, computed as MainActivity computes it.
     */
    void createTodayOneTimes() {
        // Formatting the current instant as a yyyy-MM-dd date and parsing it back drops the time
        // of day, giving local midnight. For example, 14:20 on some day becomes 00:00 of that day
        // in the default zone.
        long today = Date.valueOf(new Date(System.currentTimeMillis()).toString()).getTime();
        // These callbacks are not wrapped with onMainThread, so they run on whatever thread the
        // repository calls them on. Nothing in them touches views.
        mRepository.getAllActiveDailyTasks(tasks -> {
            for (DailyTask task : tasks) {
                // Each task is checked on its own. A task that already has today's row keeps it,
                // with its count and completion untouched.
                mRepository.findOneTime(task.getId(), today, found -> {
                    if (found == null) {
                        OneTime oneTime = new OneTime();
                        oneTime.setDailyTaskId(task.getId());
                        oneTime.setDateTimeMillis(today);
                        mRepository.insertOneTime(oneTime);
                    }
                });
            }
        });
    }

    LiveData<List<Reminder>> getAllReminders() {
        return mRepository.getAllReminders();
    }

    void getReminderById(int id, DbCallback<Reminder> callback) {
        mRepository.getReminderById(id, onMainThread(callback));
    }

    void insertReminder(Reminder reminder, Context context) {
        // The alarm needs the generated id as its request code. Scheduling therefore waits for the
        // insert's id callback and copies the id into the object first.
        mRepository.insertReminder(reminder, id -> {
            reminder.setId(id);
            scheduleReminder(reminder, context);
        });
    }

    void updateReminder(Reminder reminder, Context context) {
        // Scheduling again with the same id and FLAG_UPDATE_CURRENT replaces the earlier alarm
        // instead of adding a second one.
        mRepository.updateReminder(reminder);
        scheduleReminder(reminder, context);
    }

    void deleteReminderById(int id, Context context) {
        // Cancelling needs only a PendingIntent that matches by request code and target. The
        // extras, including the null name, take no part in the match.
        mRepository.deleteReminderById(id);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(reminderIntent(context, id, null));
    }

    /**
     * Repeats daily from the next moment at the reminder's hour and minute.
     */
    private void scheduleReminder(Reminder reminder, Context context) {
        // Only the hour and minute are read. The Calendar's date fields stay at today.
        Time time = new Time(reminder.getTime());
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, time.getHours());
        calendar.set(Calendar.MINUTE, time.getMinutes());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time already past, or equal to now, moves to tomorrow. At 07:00, a 06:15 reminder
        // first fires tomorrow at 06:15, while a 21:00 one fires today.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis())
            calendar.add(Calendar.DATE, 1);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device. INTERVAL_DAY repeats every 24
        // hours from the first trigger.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, reminderIntent(context, reminder.getId(), reminder.getName()));
    }

    /**
     * The reminder's id is the request code, so each reminder has its own alarm.
     */
    private PendingIntent reminderIntent(Context context, int id, String name) {
        Intent intent = new Intent(context.getApplicationContext(), ReminderBroadcast.class);
        // These extras reach ReminderBroadcast when the alarm fires. FLAG_UPDATE_CURRENT lets a
        // later call with the same id replace them, for example after a rename.
        intent.putExtra("name", name);
        intent.putExtra("id", id);
        return PendingIntent.getBroadcast(context.getApplicationContext(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
