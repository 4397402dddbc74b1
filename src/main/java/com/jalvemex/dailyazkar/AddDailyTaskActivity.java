/*
 * Lets the user create a daily task from a chosen zikr, or change the time of an existing task.
 * onCreate reads the intent extras to pick a mode, then an asynchronous view-model lookup fills in
 * the text and, in edit mode, the stored time. Both the picker result and a loaded time pass
 * through setTimeText. setTimeText keeps the hour and minute fields that saveClicked later writes
 * into the task. Saving inserts or updates through the view model and then closes the screen.
 */
package com.jalvemex.dailyazkar;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import java.sql.Time;
import java.util.Calendar;

public class AddDailyTaskActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    TextView zikrText;
    EditText timeText;
    CheckBox checkBox;
    /**
     * The chosen time in 24-hour form. Both start at 0, so saving in add mode before any time is
     * set stores midnight.
     */
    int hour = 0, minute = 0;
    /**
     * Zikr id from the "id" extra, read only in add mode. dailyTaskId comes from "daily_id" and is
     * read only in edit mode.
     */
    int id;
    int dailyTaskId;
    /**
     * Set from the "editing_existing" extra. It picks the load path in onCreate and chooses update
     * over insert in saveClicked.
     */
    boolean editingExisting;
    ZikrViewModel zikrViewModel;
    DailyTask oldDailyTask;
    Zikr zikr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_daily_task);
        getSupportActionBar().setTitle("Add a Daily Task");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_gradient));

        zikrText = findViewById(R.id.zikr_text);
        timeText = findViewById(R.id.text_time);

        id = getIntent().getIntExtra("id", 0);
        editingExisting = getIntent().getBooleanExtra("editing_existing", false);
        dailyTaskId = getIntent().getIntExtra("daily_id", 0);

        zikrViewModel = new ViewModelProvider(this).get(ZikrViewModel.class);

        checkBox = findViewById(R.id.notify_checkbox);
        checkBox.setVisibility(View.GONE);

        // Add mode loads the zikr's text; edit mode loads the task and its saved time. saveClicked
        // reads zikr or oldDailyTask, which are set only inside these callbacks, and does nothing
        // until one is.
        if (!editingExisting)
            zikrViewModel.getZikrById(id, new DbCallback<Zikr>() {
                @Override
                public void objectReceived(Zikr zikr) {
                    AddDailyTaskActivity.this.zikr = zikr;
                    zikrText.setText(zikr.getText());
                }
            });
        else {
            zikrViewModel.getDailyTaskById(dailyTaskId, new DbCallback<DailyTask>() {
                @Override
                public void objectReceived(DailyTask oldDailyTask) {
                    AddDailyTaskActivity.this.oldDailyTask = oldDailyTask;
                    zikrText.setText(oldDailyTask.getText());
                    // getHours and getMinutes give the 24-hour parts that saveClicked later
                    // rebuilds into a Time. setTimeText stores them again and shows the 12-hour
                    // label.
                    hour = oldDailyTask.getJavaTime().getHours();
                    minute = oldDailyTask.getJavaTime().getMinutes();
                    setTimeText(hour, minute);
                }
            });
        }

        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickTime();
            }
        });
    }

    /**
     * The picker starts at the current clock time in 12-hour mode. This activity is its listener,
     * so the user's choice arrives in onTimeSet.
     */
    public void pickTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, this, hour, minute, false);
        timePickerDialog.setTitle("Select Time for Notification");
        timePickerDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * In edit mode the loaded task object itself is changed and passed to updateDailyTask, so it
     * keeps its id. In add mode a new task takes the zikr's text.
     */
    public void saveClicked(View view) {
        if (zikr == null && oldDailyTask == null) return;
        DailyTask dailyTask = new DailyTask();
        if (editingExisting) {
            dailyTask = oldDailyTask;
        }
        else
            dailyTask.setText(zikr.getText());

        // Built from hour, minute and zero seconds. For example, a 2:30 PM pick arrives as hour 14
        // and minute 30 and is stored that way.
        dailyTask.setJavaTime(new Time(hour, minute, 0));

        if (checkBox.isChecked()) {
            dailyTask.setHasNotification(true);
            registerNotification();
        } else {
            dailyTask.setHasNotification(false);
        }

        // Every save, whether new or edited, marks the task active.
        dailyTask.setIsActive(true);

        if (editingExisting) {
            zikrViewModel.updateDailyTask(dailyTask);
            Toast.makeText(this, "Task updated", Toast.LENGTH_SHORT).show();
        } else {
            zikrViewModel.insertDailyTask(dailyTask);
            Toast.makeText(this, "Task added", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        setTimeText(hour, minute);
    }

    /**
     * Stores the 24-hour time in the fields and shows it as 12-hour text. Traces: 0:05 gives 12:05
     * AM; 12:00 stays 12 and turns PM; 13:07 drops to 1 and gives 1:07 PM. Only the minute is
     * zero-padded.
     */
    public void setTimeText(int hour, int minute){
        this.hour = hour;
        this.minute = minute;
        String ampm = "AM";
        int hour12 = hour;

        if (hour > 12) {
            hour12 -= 12;
            ampm = "PM";
        }

        if (hour12==12)
            ampm = "PM";

        if (hour12==0) {
            hour12 = 12;
            ampm = "AM";
        }

        timeText.setText( hour12 + ":" + (minute < 10 ? "0" : "") + minute + " " + ampm);
    }

    /**
     * Resets the chosen hour and minute, and the label, to the current clock time, replacing any
     * time that was picked or loaded.
     */
    public void notificationShowCheckbox(View view) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        setTimeText(hour, minute);
    }

    public void registerNotification() {

    }
}
