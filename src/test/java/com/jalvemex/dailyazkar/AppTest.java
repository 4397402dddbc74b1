package com.jalvemex.dailyazkar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric. Room and ZikrRepository work on their own threads, so the
 * helpers here wait for them while running the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    final Application app = RuntimeEnvironment.getApplication();

    ZikrDao dao() {
        return ZikrRoomDatabase.getDatabase(app).zikrDao();
    }

    /** Runs a database call on the app's executor, off the main thread. */
    <T> T db(Callable<T> call) {
        try {
            return ZikrRoomDatabase.databaseWriteExecutor.submit(call).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    int count(String sql, Object... args) {
        return db(() -> {
            try (Cursor cursor = ZikrRoomDatabase.getDatabase(app).query(sql, args)) {
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        });
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets every queued database task, and the tasks they queue, finish: once all four executor
     * threads hold a barrier, everything queued before it has run.
     */
    void settle() {
        for (int round = 0; round < 3; round++) {
            CountDownLatch all = new CountDownLatch(4);
            for (int i = 0; i < 4; i++) {
                ZikrRoomDatabase.databaseWriteExecutor.submit(() -> {
                    all.countDown();
                    all.await();
                    return null;
                });
            }
            waitFor(() -> all.getCount() == 0);
        }
    }

    private final List<ActivityController<?>> started = new ArrayList<>();

    <A extends Activity> A start(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    void resume(Activity activity) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity) controller.pause().resume();
        }
    }

    <A extends Activity> A start(Class<A> type) {
        return start(type, new Intent(app, type));
    }

    Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    <A extends Activity> A startNext(Activity from, Class<A> type) {
        return start(type, next(from, type));
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    void click(Activity activity, String text) {
        withText(activity.getWindow().getDecorView(), text).performClick();
        idle();
    }

    /** Clicks a dialog's button: android.R.id.button1 is the positive one, button2 the negative. */
    void click(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        idle();
    }

    /** Clicks the time field and sets the picker it opens. */
    void pickTime(TextView field, int hour, int minute) {
        field.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        click(picker, android.R.id.button1);
    }

    /** Clicks the date field and sets the picker it opens; the month is 0-based. */
    void pickDate(TextView field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        click(picker, android.R.id.button1);
    }

    /** Waits until the list has more than position rows, lays it out and returns that row. */
    <H extends RecyclerView.ViewHolder> H row(RecyclerView list, int position) {
        waitFor(() -> list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (H) list.findViewHolderForAdapterPosition(position);
    }

    void introSeen() {
        app.getSharedPreferences("com.jalvemex.dailyazkar.START", Context.MODE_PRIVATE).edit()
                .putBoolean("started", false).putBoolean("intro", true).commit();
    }

    int insertZikr(String text) {
        db(() -> {
            dao().insertZikr(new Zikr(text));
            return null;
        });
        return count("SELECT MAX(id) FROM zikrs");
    }

    /** An active daily task at 18:30, as AddDailyTaskActivity saves it. */
    int insertTask(String text) {
        DailyTask task = new DailyTask();
        task.setText(text);
        task.setJavaTime(new java.sql.Time(18, 30, 0));
        task.setIsActive(true);
        db(() -> {
            dao().insertDailyTask(task);
            return null;
        });
        return count("SELECT MAX(id) FROM daily_tasks");
    }

    /**
     * Opens this test's database first: the ViewModel factory keeps the first test's Application,
     * and ZikrRoomDatabase keeps whichever instance is opened first.
     */
    @Before
    public void openDatabase() {
        ZikrRoomDatabase.getDatabase(app);
    }

    @After
    public void closeDatabase() throws Exception {
        settle();
        for (ActivityController<?> controller : started) controller.pause().stop().destroy();
        settle();
        ZikrRoomDatabase.getDatabase(app).close();
        Field instance = ZikrRoomDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
