/*
 * Drives each screen the way a user would under Robolectric, using AppTest's helpers to start
 * activities, click views and wait for database threads. Each test then checks stored rows,
 * started intents, alarms or notifications. Tests that open MainActivity past the intro call
 * introSeen first, since a first launch opens the intro instead. The reports test changes the
 * default time zone and restores it in a finally block.
 */
package com.jalvemex.dailyazkar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * One test for each job of the app, started as a user starts it.
 */
public class JobsTest extends AppTest {

    @Test
    public void firstLaunchStoresTheStartingAzkarOnceAndOpensTheIntro() {
        // With no start preferences stored, the first launch seeds the starting azkar and asks for
        // the intro.
        MainActivity main = start(MainActivity.class);
        next(main, IntroActivity.class);
        // Seeding runs off the main thread, so the count is polled rather than read once.
        waitFor(() -> count("SELECT COUNT(*) FROM zikrs") == 4);
        assertEquals(1, count("SELECT COUNT(*) FROM zikrs WHERE text = ?", app.getString(R.string.zikr3)));

        // A second launch must not seed again. settle lets any queued insert finish first, so a
        // duplicate would show as more than 4.
        start(MainActivity.class);
        settle();
        assertEquals(4, count("SELECT COUNT(*) FROM zikrs"));
    }

    @Test
    public void introNextStoresIntroAndOpensSelectZikrWithTheIntroHeading() {
        IntroActivity intro = start(IntroActivity.class);
        click(intro, "Next");
        // Next stores the "intro" flag before moving on.
        assertTrue(app.getSharedPreferences("com.jalvemex.dailyazkar.START", Context.MODE_PRIVATE).getBoolean("intro", false));
        SelectZikrActivity select = startNext(intro, SelectZikrActivity.class);
        // The selection screen shows the intro heading when opened from the intro.
        assertEquals("Select Zikr that you would like to do daily", select.topText.getText().toString());
        assertTrue(intro.isFinishing());
        // With the intro flag set, a later MainActivity start opens no further screen.
        assertNull(shadowOf(start(MainActivity.class)).getNextStartedActivity());
    }

    @Test
    public void introLibraryAddsEditsDeletesThenNextOpensSelectZikr() {
        int id = insertZikr("SubhanAllah");
        IntroLibrary library = start(IntroLibrary.class);
        // row() waits for the LiveData list to fill and lays out the RecyclerView so that a
        // ViewHolder exists for position 0.
        IntroLibrary.ZikrListAdapter.ViewHolder row = row(library.recyclerView, 0);
        assertEquals("SubhanAllah", row.textView.getText().toString());

        shadowOf(library).clickMenuItem(R.id.options_add);
        next(library, AddZikrActivity.class);
        row.editButton.performClick();
        assertEquals(id, next(library, ZikrEditActivity.class).getIntExtra("id", 0));
        // Deleting the only zikr empties the list once the LiveData update reaches the adapter.
        row.deleteButton.performClick();
        waitFor(() -> library.recyclerView.getAdapter().getItemCount() == 0);

        click(library, "Next");
        // Next opens a confirm dialog first, and button1 is its positive button.
        click(ShadowDialog.getLatestDialog(), android.R.id.button1);
        assertTrue(app.getSharedPreferences("com.jalvemex.dailyazkar.START", Context.MODE_PRIVATE).getBoolean("intro", false));
        next(library, SelectZikrActivity.class);
        assertTrue(library.isFinishing());
    }

    @Test
    public void todaysTaskIsTickedToCompletedAndMovedBackOnYes() {
        introSeen();
        insertTask("Alhamdulillah");
        MainActivity main = start(MainActivity.class);
        MainActivity.OneTimeAdapter.ViewHolderClass row = row(main.upcoming, 0);
        // The row shows its text only after today's OneTime for the 18:30 task is made and its
        // task loaded, so the text is polled.
        waitFor(() -> "Alhamdulillah".contentEquals(row.textView.getText()));

        // Ticking moves today's row from upcoming to completed and shows the completion message in
        // the coordinator layout.
        row.checkBox.performClick();
        MainActivity.OneTimeAdapter.ViewHolderClass done = row(main.completed, 0);
        waitFor(() -> main.upcoming.getAdapter().getItemCount() == 0);
        assertNotNull(withText(main.findViewById(R.id.coordinator_layout), app.getString(R.string.complete_message)));

        // Unticking a completed row asks first, and only the positive answer moves it back.
        done.checkBox.performClick();
        click(ShadowDialog.getLatestDialog(), android.R.id.button1);
        waitFor(() -> main.upcoming.getAdapter().getItemCount() == 1 && main.completed.getAdapter().getItemCount() == 0);
    }

    @Test
    public void counterCountsEachTapAndMarksCompleted() {
        introSeen();
        insertTask("Allahu Akbar");
        MainActivity main = start(MainActivity.class);
        // Tapping the row opens the counter with the OneTime id as the "id" extra.
        row(main.upcoming, 0).itemView.performClick();
        Intent intent = next(main, CounterActivity.class);
        int id = intent.getIntExtra("id", 0);
        CounterActivity counter = start(CounterActivity.class, intent);
        waitFor(() -> "Allahu Akbar".contentEquals(counter.zikrText.getText()));

        // The count goes 0 to 1 with "+", to 2 with the counter tap, and back to 1 with "-".
        // settle between taps lets each stored update run before the next, so the stored count
        // ends at 1.
        click(counter, "+");
        settle();
        counter.counterButton.performClick();
        settle();
        click(counter, "-");
        waitFor(() -> "1".contentEquals(counter.counterButton.getText()));
        settle();
        assertEquals(1, db(() -> dao().getOneTimeById(id)).getCount());

        // Marking completed stores isCompleted and finishes the counter.
        counter.markCompleted.performClick();
        waitFor(() -> db(() -> dao().getOneTimeById(id)).getIsCompleted());
        assertTrue(counter.isFinishing());
    }

    @Test
    public void drawerOpensEachScreenAndIntent() {
        introSeen();
        MainActivity main = start(MainActivity.class);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // items and screens are parallel arrays: the i-th drawer item must start the i-th
        // activity.
        int[] items = {R.id.nav_daily, R.id.nav_list, R.id.nav_report, R.id.nav_reminder, R.id.nav_blog};
        Class<?>[] screens = {DailyTaskActivity.class, ZikrListActivity.class, ReportsActivity.class, RemindersActivity.class, web.class};
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            next(main, screens[i]);
        }
        // Share sends text holding the app id. Rate opens the store page by its data URI, and more
        // opens a view intent.
        drawer.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.jalvemex.dailyazkar"));
        drawer.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        assertEquals("https://play.google.com/store/apps/details?id=com.jalvemex.dailyazkar", shadowOf(main).getNextStartedActivity().getDataString());
        drawer.getMenu().performIdentifierAction(R.id.nav_more, 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        assertFalse(main.isFinishing());
        // The check before exit shows that no earlier item finished MainActivity.
        drawer.getMenu().performIdentifierAction(R.id.nav_exit, 0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void azkarLibraryRowMenuEditsAndDeletesAndActionBarAdds() {
        int id = insertZikr("La ilaha illallah");
        ZikrListActivity library = start(ZikrListActivity.class);
        ZikrListActivity.ZikrListAdapter.ViewHolder row = row(library.recyclerView, 0);
        assertEquals("La ilaha illallah", row.textView.getText().toString());

        // Each row's drop menu is a PopupMenu, and its edit and delete items are triggered through
        // the latest popup.
        row.dropMenu.performClick();
        org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.nav_edit, 0);
        assertEquals(id, next(library, ZikrEditActivity.class).getIntExtra("id", 0));
        row.dropMenu.performClick();
        org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.nav_delete, 0);
        waitFor(() -> library.recyclerView.getAdapter().getItemCount() == 0);

        shadowOf(library).clickMenuItem(R.id.options_add);
        next(library, AddZikrActivity.class);
    }

    @Test
    public void addedZikrShowsInTheListItWasAddedFrom() {
        // Each activity keeps its own queue of started intents, so startNext below picks the one
        // each list launched.
        ZikrListActivity library = start(ZikrListActivity.class);
        shadowOf(library).clickMenuItem(R.id.options_add);
        IntroLibrary introLibrary = start(IntroLibrary.class);
        shadowOf(introLibrary).clickMenuItem(R.id.options_add);
        SelectZikrActivity select = start(SelectZikrActivity.class);
        click(select, "Add new");
        android.app.Activity[] lists = {library, introLibrary, select};
        RecyclerView[] views = {library.recyclerView, introLibrary.recyclerView, select.recyclerView};
        for (int i = 0; i < lists.length; i++) {
            AddZikrActivity add = startNext(lists[i], AddZikrActivity.class);
            ((EditText) add.findViewById(R.id.text_zikr)).setText("Zikr " + i);
            click(add, "Save");
            assertTrue(add.isFinishing());
            RecyclerView list = views[i];
            int n = i;
            // All three lists read the same table. After the i-th save each holds i + 1 rows, and
            // the new zikr is expected at position i.
            waitFor(() -> list.getAdapter().getItemCount() == n + 1);
            assertNotNull(withText(row(list, n).itemView, "Zikr " + i));
        }
    }

    @Test
    public void zikrEditShowsTheStoredTextSavesAndDeletes() {
        int id = insertZikr("Old text");
        Intent intent = new Intent(app, ZikrEditActivity.class).putExtra("id", id);
        ZikrEditActivity edit = start(ZikrEditActivity.class, intent);
        // The stored text arrives through the main-thread callback of getZikrById, so it is
        // polled.
        waitFor(() -> "Old text".contentEquals(edit.textView.getText()));
        edit.textView.setText("New text");
        click(edit, "Save");
        waitFor(() -> "New text".equals(db(() -> dao().getZikrById(id)).getText()));
        assertTrue(edit.isFinishing());

        // A second instance with the same intent must show the saved text, which shows the update
        // reached the database.
        ZikrEditActivity again = start(ZikrEditActivity.class, intent);
        waitFor(() -> "New text".contentEquals(again.textView.getText()));
        click(again, "Delete");
        waitFor(() -> db(() -> dao().getZikrById(id)) == null);
    }

    @Test
    public void selectZikrTapOpensAddDailyTaskForIt() {
        int id = insertZikr("SubhanAllah");
        SelectZikrActivity select = start(SelectZikrActivity.class);
        SelectZikrActivity.ZikrAdapter.ViewHolder row = row(select.recyclerView, 0);
        // Tapping a card passes the zikr id to AddDailyTaskActivity and finishes the selection
        // screen.
        row.cardView.performClick();
        assertEquals(id, next(select, AddDailyTaskActivity.class).getIntExtra("id", 0));
        assertTrue(select.isFinishing());
    }

    @Test
    public void dailyTaskIsAddedWithItsTimeThenEdited() {
        introSeen();
        int zikrId = insertZikr("Astaghfirullah");
        AddDailyTaskActivity add = start(AddDailyTaskActivity.class, new Intent(app, AddDailyTaskActivity.class).putExtra("id", zikrId));
        waitFor(() -> "Astaghfirullah".contentEquals(add.zikrText.getText()));
        // 18:30 is shown in 12-hour form as 6:30 PM, while the stored java.sql.Time keeps hour 18.
        pickTime(add.timeText, 18, 30);
        assertEquals("6:30 PM", add.timeText.getText().toString());
        click(add, "Save");
        waitFor(() -> count("SELECT COUNT(*) FROM daily_tasks") == 1);
        DailyTask task = db(() -> dao().getAllActiveDailyTasks()).get(0);
        assertEquals("Astaghfirullah", task.getText());
        assertEquals(18, task.getJavaTime().getHours());

        DailyTaskActivity myAzkar = start(DailyTaskActivity.class);
        DailyTaskActivity.DailyTaskAdapter.ViewHolderClass row = row(myAzkar.recyclerView, 0);
        assertEquals("Astaghfirullah", row.textView.getText().toString());
        MainActivity main = start(MainActivity.class);
        waitFor(() -> main.upcoming.getAdapter().getItemCount() == 1);

        // Edit mode is chosen by the editing_existing extra, with the task id under daily_id
        // instead of the zikr id under id.
        AddDailyTaskActivity edit = start(AddDailyTaskActivity.class, new Intent(app, AddDailyTaskActivity.class)
                .putExtra("editing_existing", true).putExtra("daily_id", task.getId()));
        waitFor(() -> "6:30 PM".contentEquals(edit.timeText.getText()));
        assertEquals("Astaghfirullah", edit.zikrText.getText().toString());
        // 7:05 replaces 18:30 on the same row. The task count stays 1, and the list shows Time:
        // 7:05 AM.
        pickTime(edit.timeText, 7, 5);
        click(edit, "Save");
        waitFor(() -> db(() -> dao().getDailyTaskById(task.getId())).getJavaTime().getHours() == 7);
        assertEquals(1, count("SELECT COUNT(*) FROM daily_tasks"));
        DailyTaskActivity.DailyTaskAdapter.ViewHolderClass edited = row(start(DailyTaskActivity.class).recyclerView, 0);
        assertEquals("Time: 7:05 AM", edited.textTime.getText().toString());
    }

    @Test
    public void myAzkarListsTasksEditsAndDeletesWithTodaysRow() {
        introSeen();
        int id = insertTask("SubhanAllah");
        MainActivity main = start(MainActivity.class);
        // MainActivity creates today's OneTime. The test waits for it so the delete below has a
        // child row to cascade to.
        waitFor(() -> count("SELECT COUNT(*) FROM one_times WHERE dailyTaskId = ?", id) == 1);

        DailyTaskActivity myAzkar = start(DailyTaskActivity.class);
        DailyTaskActivity.DailyTaskAdapter.ViewHolderClass row = row(myAzkar.recyclerView, 0);
        assertEquals("Time: 6:30 PM", row.textTime.getText().toString());
        row.editButton.performClick();
        Intent edit = next(myAzkar, AddDailyTaskActivity.class);
        assertTrue(edit.getBooleanExtra("editing_existing", false));
        assertEquals(id, edit.getIntExtra("daily_id", 0));

        // Deleting the task removes its one_times rows through the cascade, so MainActivity's
        // upcoming list empties too. A restart must not bring the row back, since no active task
        // remains.
        row.deleteButton.performClick();
        waitFor(() -> myAzkar.recyclerView.getAdapter().getItemCount() == 0);
        waitFor(() -> main.upcoming.getAdapter().getItemCount() == 0);
        assertEquals(0, count("SELECT COUNT(*) FROM one_times"));
        MainActivity restarted = start(MainActivity.class);
        settle();
        assertEquals(0, restarted.upcoming.getAdapter().getItemCount());
    }

    @Test
    public void reminderIsScheduledFiresItsNotificationIsRescheduledAndCancelled() {
        RemindersActivity reminders = start(RemindersActivity.class);
        shadowOf(reminders).clickMenuItem(R.id.options_add);
        AddReminder add = startNext(reminders, AddReminder.class);
        add.nameText.setText("Morning azkar");
        add.timeText.performClick();
        pickTime(add.timeText, 6, 15);
        click(add, "Save");
        RemindersActivity.Adapter.ViewHolderClass row = row(reminders.recyclerView, 0);
        assertEquals("Morning azkar", row.name.getText().toString());

        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // The insert's id callback schedules the alarm, so the test waits for exactly one alarm to
        // appear.
        waitFor(() -> shadowOf(alarms).getScheduledAlarms().size() == 1);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        try {
            // Sending the PendingIntent delivers the broadcast as the alarm would, and the
            // receiver posts a notification titled with the reminder name.
            alarm.operation.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Morning azkar", shadowOf(notification).getContentTitle().toString());
        assertEquals(app.getString(R.string.zikran_kaseera), shadowOf(notification).getContentText().toString());

        row.editButton.performClick();
        AddReminder edit = startNext(reminders, AddReminder.class);
        waitFor(() -> "Morning azkar".contentEquals(edit.nameText.getText()));
        // The reminder screen formats time with a leading zero, 06:15 AM, unlike the 6:30 PM of
        // the daily task screen.
        assertEquals("06:15 AM", edit.timeText.getText().toString());
        pickTime(edit.timeText, 21, 0);
        click(edit, "Save");
        // Editing schedules again under the same request code, so the old alarm is replaced: still
        // one alarm, now at 21:00.
        waitFor(() -> new java.util.Date(shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs()).getHours() == 21);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        // Deleting cancels by the same request code, leaving no alarm.
        row.deleteButton.performClick();
        waitFor(() -> reminders.recyclerView.getAdapter().getItemCount() == 0);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    /**
     * Checks the six int extras in order: start day, month, year, then end day, month, year.
     * Months are 1-based, and -1 marks a missing extra.
     */
    void assertRange(Intent report, int... range) {
        String[] keys = {"start_date", "start_month", "start_year", "end_date", "end_month", "end_year"};
        for (int i = 0; i < keys.length; i++) assertEquals(keys[i], range[i], report.getIntExtra(keys[i], -1));
    }

    @Test
    public void reportsOpenForAYearAMonthACustomRangeThisMonthAndThisYear() {
        insertTask("SubhanAllah");
        ReportsActivity reports = start(ReportsActivity.class);
        reports.yearInput.performClick();
        // The year dialog holds its own NumberPicker, which is set directly before pressing the
        // dialog's button1.
        Dialog years = ShadowDialog.getLatestDialog();
        ((NumberPicker) years.findViewById(R.id.numberPicker1)).setValue(2025);
        click(years, R.id.button1);
        click(reports, "Yearly report");
        Intent yearly = next(reports, ReportViewActivity.class);
        // A yearly report spans 1 January to 31 December of the picked year.
        assertRange(yearly, 1, 1, 2025, 31, 12, 2025);

        reports.monthInput.performClick();
        // Item 1 of the month list is February. 2024 is a leap year, so the range ends on the
        // 29th.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        reports.monthYearInput.performClick();
        Dialog monthYear = ShadowDialog.getLatestDialog();
        ((NumberPicker) monthYear.findViewById(R.id.numberPicker1)).setValue(2024);
        click(monthYear, R.id.button1);
        click(reports, "Monthly report");
        assertRange(next(reports, ReportViewActivity.class), 1, 2, 2024, 29, 2, 2024);

        // pickDate months are 0-based, so (2025, 0, 10) and (2025, 1, 12) arrive as 10/1/2025 and
        // 12/2/2025.
        pickDate(reports.startDateInput, 2025, 0, 10);
        pickDate(reports.endDateInput, 2025, 1, 12);
        click(reports, "Custom range report");
        assertRange(next(reports, ReportViewActivity.class), 10, 1, 2025, 12, 2, 2025);

        // This month and this year both end today, so the expected values come from the clock.
        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DATE), month = now.get(Calendar.MONTH) + 1, year = now.get(Calendar.YEAR);
        click(reports, "Report for this month");
        assertRange(next(reports, ReportViewActivity.class), 1, month, year, day, month, year);
        click(reports, "Report for this year");
        assertRange(next(reports, ReportViewActivity.class), 1, 1, year, day, month, year);

        ReportViewActivity report = start(ReportViewActivity.class, yearly);
        ReportViewActivity.RecyclerViewAdapter.ViewHolderClass row = row(report.recyclerView, 0);
        assertEquals("SubhanAllah", row.zikrText.getText().toString());
        // The 2025 range has 365 days and the task has no completed rows, giving 0/365 and 0%.
        assertEquals("Completion: 0/365  (0%)", row.completion.getText().toString());

        // March 2024 in New York holds the spring daylight-saving switch.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            ReportViewActivity march = start(ReportViewActivity.class, new Intent(app, ReportViewActivity.class)
                    .putExtra("start_month", 3).putExtra("start_year", 2024).putExtra("end_month", 3).putExtra("end_year", 2024));
            ReportViewActivity.RecyclerViewAdapter.ViewHolderClass marchRow = row(march.recyclerView, 0);
            // March still counts 31 days, even though the switch makes one of them 23 hours long.
            assertEquals("Completion: 0/31  (0%)", marchRow.completion.getText().toString());
        } finally {
            // Restored in finally, so a failed assertion does not leave the zone changed for later
            // tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void blogShowsThePageOfItsUrl() {
        introSeen();
        MainActivity main = start(MainActivity.class);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_blog, 0);
        Intent intent = next(main, web.class);
        assertTrue(intent.getStringExtra("URL").startsWith("https://blog.example/"));
        web blog = start(web.class, intent);
        // The WebView must load exactly the address the blog item put in the extra.
        assertEquals(intent.getStringExtra("URL"), shadowOf((WebView) blog.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
