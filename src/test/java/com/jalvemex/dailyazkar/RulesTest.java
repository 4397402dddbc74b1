/*
 * Robolectric tests for the app's rules: report totals, custom-range date checks, twelve-hour time
 * display, the counter's floor at zero, one daily row per task, the untick dialog, empty-input
 * refusals, reminder alarm times and the thread that view-model lookups answer on. Each test seeds
 * rows through `db(...)` and `dao()`, starts screens, and then checks views, toasts, started
 * intents, scheduled alarms or SQL counts. Database writes can land after a click returns, so the
 * tests call `waitFor` or `settle` before reading the results.
 */
package com.jalvemex.dailyazkar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Date;
import java.sql.Time;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The rules and branches that the jobs rest on.
 */
public class RulesTest extends AppTest {

    /**
     * Builds a `OneTime` dated at local midnight of `day` and inserts it. It returns the largest
     * id in `one_times`, which is taken as the new row's id.
     */
    int insertOneTime(int task, String day, boolean completed, int count) {
        OneTime oneTime = new OneTime();
        oneTime.setDailyTaskId(task);
        // `Date.valueOf` needs `yyyy-mm-dd`, so a bad `day` throws `IllegalArgumentException`
        // before anything is inserted.
        oneTime.setDateTimeMillis(Date.valueOf(day).getTime());
        oneTime.setIsCompleted(completed);
        oneTime.setCount(count);
        db(() -> {
            dao().insertOneTime(oneTime);
            return null;
        });
        return count("SELECT MAX(id) FROM one_times");
    }

    @Test
    public void reportCountsCompletedDaysTotalAndAverageOverARangeWithBothEndDays() {
        int task = insertTask("SubhanAllah");
        // Rows fall on March 1 to 4, and the report covers March 1 to 3, so the 100 on the 4th
        // must stay out of every figure.
        insertOneTime(task, "2025-03-01", true, 10);
        insertOneTime(task, "2025-03-02", false, 3);
        insertOneTime(task, "2025-03-03", true, 5);
        insertOneTime(task, "2025-03-04", true, 100);
        // The report extras count months from 1, so March is 3. The date pickers below count from
        // 0.
        ReportViewActivity report = start(ReportViewActivity.class, new Intent(app, ReportViewActivity.class)
                .putExtra("start_date", 1).putExtra("start_month", 3).putExtra("start_year", 2025)
                .putExtra("end_date", 3).putExtra("end_month", 3).putExtra("end_year", 2025));
        ReportViewActivity.RecyclerViewAdapter.ViewHolderClass row = row(report.recyclerView, 0);
        // Two of the three days in range are completed, and 2/3 is shown as 66%, so the percentage
        // is truncated rather than rounded.
        assertEquals("Completion: 2/3  (66%)", row.completion.getText().toString());
        // The total is 10 + 3 + 5 = 18, so the uncompleted day's count is included. The average is
        // 18 / 3 = 6, taken over all days in the range.
        assertEquals("Tasbih Total: 18", row.total.getText().toString());
        assertEquals("Tasbih Average: 6", row.average.getText().toString());
    }

    @Test
    public void customRangeIsRefusedWithoutBothDatesOrWhenStartIsAfterEnd() {
        ReportsActivity reports = start(ReportsActivity.class);
        // Only the start date is set, so the first click must be refused for the missing end date.
        pickDate(reports.startDateInput, 2025, 5, 10);
        click(reports, "Custom range report");
        assertEquals("Please select a date first", ShadowToast.getTextOfLatestToast());
        pickDate(reports.endDateInput, 2025, 5, 9);
        click(reports, "Custom range report");
        assertEquals("The second date must be greater than the first one", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reports).getNextStartedActivity());

        // Equal start and end dates are accepted as a one-day range.
        pickDate(reports.endDateInput, 2025, 5, 10);
        click(reports, "Custom range report");
        Intent oneDay = next(reports, ReportViewActivity.class);
        assertEquals(10, oneDay.getIntExtra("end_date", 0));

        // Dec 31 to Jan 1 is accepted. Comparing day or month alone would call this start after
        // end, so the year must count.
        pickDate(reports.startDateInput, 2024, 11, 31);
        pickDate(reports.endDateInput, 2025, 0, 1);
        click(reports, "Custom range report");
        next(reports, ReportViewActivity.class);
    }

    @Test
    public void timesShowInTwelveHourForm() {
        // Hours 0, 12 and 13 cover midnight, noon and the first afternoon hour, which are the
        // cases where 24-hour to 12-hour conversion differs.
        int[] hours = {0, 12, 13};
        String[] shown = {"12:30 AM", "12:30 PM", "1:30 PM"};
        AddDailyTaskActivity task = start(AddDailyTaskActivity.class, new Intent(app, AddDailyTaskActivity.class)
                .putExtra("id", insertZikr("SubhanAllah")));
        AddReminder reminder = start(AddReminder.class);
        for (int i = 0; i < hours.length; i++) {
            pickTime(task.timeText, hours[i], 30);
            assertEquals(shown[i], task.timeText.getText().toString());
            pickTime(reminder.timeText, hours[i], 30);
            assertEquals(shown[i], reminder.timeText.getText().toString());
            // The same three times are stored as tasks, so the list screen's formatting is checked
            // as well as the two pickers'.
            DailyTask dailyTask = new DailyTask();
            dailyTask.setJavaTime(new Time(hours[i], 30, 0));
            db(() -> {
                dao().insertDailyTask(dailyTask);
                return null;
            });
        }
        // The tasks were inserted in ascending time, so row i matches `shown[i]` whether the list
        // keeps insertion order or sorts by time.
        DailyTaskActivity myAzkar = start(DailyTaskActivity.class);
        for (int i = 0; i < hours.length; i++) {
            DailyTaskActivity.DailyTaskAdapter.ViewHolderClass row = row(myAzkar.recyclerView, i);
            assertEquals("Time: " + shown[i], row.textTime.getText().toString());
        }
    }

    @Test
    public void counterNeverGoesBelowZero() {
        int id = insertOneTime(insertTask("Allahu Akbar"), "2025-03-01", false, 0);
        CounterActivity counter = start(CounterActivity.class, new Intent(app, CounterActivity.class).putExtra("id", id));
        // The button shows the stored count only after it loads, so pressing "-" earlier would not
        // test the loaded value of 0.
        waitFor(() -> "0".contentEquals(counter.counterButton.getText()));
        click(counter, "-");
        settle();
        assertEquals("0", counter.counterButton.getText().toString());
        // Both the display and the stored row must stay at 0.
        assertEquals(0, db(() -> dao().getOneTimeById(id)).getCount());
    }

    @Test
    public void todaysRowIsMadeOnceForEachActiveTaskHoweverOftenMainResumes() {
        introSeen();
        int active = insertTask("SubhanAllah");
        // This second task is built with only a time and, unlike `insertTask`, gets no other
        // fields. It must not get a row for today.
        DailyTask inactive = new DailyTask();
        inactive.setJavaTime(new Time(8, 0, 0));
        db(() -> {
            dao().insertDailyTask(inactive);
            return null;
        });
        MainActivity main = start(MainActivity.class);
        // Waits for the active task's row, then resumes twice. A total of 1 proves that resuming
        // adds no duplicates and that the inactive task got nothing.
        waitFor(() -> count("SELECT COUNT(*) FROM one_times WHERE dailyTaskId = ?", active) == 1);
        resume(main);
        resume(main);
        settle();
        assertEquals(1, count("SELECT COUNT(*) FROM one_times"));
        assertEquals(1, main.upcoming.getAdapter().getItemCount());
    }

    @Test
    public void untickingACompletedTaskKeepsItCompletedOnNo() {
        introSeen();
        insertTask("SubhanAllah");
        MainActivity main = start(MainActivity.class);
        MainActivity.OneTimeAdapter.ViewHolderClass upcoming = row(main.upcoming, 0);
        // Ticking the upcoming row moves it to the completed list, where it is unticked again.
        upcoming.checkBox.performClick();
        MainActivity.OneTimeAdapter.ViewHolderClass done = row(main.completed, 0);
        done.checkBox.performClick();
        // `button2` is the dialog's negative button. Choosing it must leave the box ticked and the
        // row completed in the database.
        click(ShadowDialog.getLatestDialog(), android.R.id.button2);
        assertTrue(done.checkBox.isChecked());
        settle();
        assertEquals(1, count("SELECT COUNT(*) FROM one_times WHERE isCompleted = 1"));
    }

    @Test
    public void emptyZikrOrReminderIsRefusedWithAToast() {
        AddZikrActivity zikr = start(AddZikrActivity.class);
        click(zikr, "Save");
        assertEquals("Please enter the zikr", ShadowToast.getTextOfLatestToast());
        // The screen must stay open after the refusal so the user can correct the input.
        assertFalse(zikr.isFinishing());

        AddReminder reminder = start(AddReminder.class);
        reminder.nameText.setText("Morning azkar");
        click(reminder, "Save");
        assertEquals("Please enter both name and time", ShadowToast.getTextOfLatestToast());
        // Now only the time is set. The toast is reset first so the next assert sees a new toast
        // and not the one from the earlier click.
        reminder.nameText.setText("");
        pickTime(reminder.timeText, 6, 15);
        ShadowToast.reset();
        click(reminder, "Save");
        assertEquals("Please enter both name and time", ShadowToast.getTextOfLatestToast());
        assertFalse(reminder.isFinishing());
        settle();
        // The sum proves that neither table received a row.
        assertEquals(0, count("SELECT COUNT(*) FROM zikrs") + count("SELECT COUNT(*) FROM reminder"));
    }

    @Test
    public void reminderAlarmIsAtTheNextOccurrenceOfItsTime() {
        // -2 minutes is a time that has already passed today, so its alarm must move to tomorrow.
        // +2 is still ahead today. For example, at 10:00:30 the -2 case gives 09:58, which is
        // about 23h58m away and still within one day.
        for (int minutes : new int[]{-2, 2}) {
            Calendar at = Calendar.getInstance();
            at.add(Calendar.MINUTE, minutes);
            AddReminder add = start(AddReminder.class);
            add.nameText.setText("Reminder " + minutes);
            pickTime(add.timeText, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
            click(add, "Save");
        }
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        waitFor(() -> alarms.getScheduledAlarms().size() == 2);
        long now = System.currentTimeMillis();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            assertTrue(alarm.getTriggerAtMs() > now);
            assertTrue(alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
            // The trigger falls on a whole minute, so the seconds and milliseconds of the picked
            // time are zero.
            assertEquals(0, alarm.getTriggerAtMs() % 60000);
        }
    }

    @Test
    public void lookupsAnswerOnTheMainThreadWhereTheScreensSetTheirViews() {
        ZikrViewModel zikrViewModel = new ZikrViewModel(app);
        Reminder reminder = new Reminder();
        int task = insertTask("SubhanAllah");
        int reminderId = db(() -> (int) dao().insertReminder(reminder));
        // Callbacks may add from other threads while `waitFor` reads the size, hence a thread-safe
        // list.
        List<Thread> threads = new CopyOnWriteArrayList<>();
        zikrViewModel.getZikrById(insertZikr("SubhanAllah"), found -> threads.add(Thread.currentThread()));
        zikrViewModel.getDailyTaskById(task, found -> threads.add(Thread.currentThread()));
        zikrViewModel.getOneTimeById(insertOneTime(task, "2025-03-01", false, 0), found -> threads.add(Thread.currentThread()));
        zikrViewModel.getReminderById(reminderId, found -> threads.add(Thread.currentThread()));
        waitFor(() -> threads.size() == 4);
        // Every lookup callback must run on the main looper's thread, where screens can set their
        // views.
        for (Thread thread : threads) assertSame(Looper.getMainLooper().getThread(), thread);
    }
}
