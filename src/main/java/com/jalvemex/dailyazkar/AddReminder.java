/*
 * Adds, edits or deletes a named reminder with a time of day. An "id" extra of 0 means a new
 * Reminder object. Any other id loads the stored reminder asynchronously into the same field and
 * fills the name and time views. The picker and the load both set the hour and minute fields,
 * which saveClicked turns into epoch milliseconds through java.sql.Time before inserting or
 * updating. A notification channel is registered on each launch from Android 8.0 up.
 */
package com.jalvemex.dailyazkar;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AddReminder extends AppCompatActivity {
    ZikrViewModel zikrViewModel;
    EditText nameText;
    EditText timeText;
    int hour = 0, minute = 0;
    int id;

    /**
     * A fresh Reminder in add mode. In edit mode it stays null until the load callback assigns the
     * stored one.
     */
    Reminder reminder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_reminder);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_gradient));

        nameText = findViewById(R.id.text_name);
        timeText = findViewById(R.id.text_time);

        createNotificationChannel();

        zikrViewModel = new ViewModelProvider(this).get(ZikrViewModel.class);

        id = getIntent().getIntExtra("id", 0);

        if (id == 0) {
            getSupportActionBar().setTitle("Add Reminder");
            reminder = new Reminder();
        }else {
            getSupportActionBar().setTitle("Edit Reminder");

            zikrViewModel.getReminderById(id, reminder -> {
                this.reminder = reminder;
                // now set the details here

                nameText.setText(reminder.getName());
                // getTime holds milliseconds. Wrapping them in a Time lets getHours and getMinutes
                // recover the 24-hour parts that a later save rebuilds.
                Time time = new Time(reminder.getTime());
                hour = time.getHours();
                minute = time.getMinutes();

                // This zero-pads the hour too, unlike the picker path, so 9:05 shows as "09:05 AM".
                String stringTime = new SimpleDateFormat("hh:mm aa").format(time);
                timeText.setText(stringTime);
            });
        }
    }

    /**
     * Android accepts a channel id that already exists and updates that channel rather than adding
     * a second one, so calling this on every onCreate adds nothing new. Below API 26 channels
     * don't exist, and nothing is done.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "channel";
            String description = "channel";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel("channel", name, importance);
            notificationChannel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void saveClicked(View view) {
        // Both fields must be non-empty. The time field only has text after a pick or a load, so a
        // fresh reminder can't be saved with the default 0:00.
        if ("".equals(nameText.getText().toString()) || "".equals(timeText.getText().toString())) {
            Toast.makeText(this, "Please enter both name and time", Toast.LENGTH_SHORT).show();
        } else {
            String name = nameText.getText().toString();
            reminder.setName(name);
            // Time(hour, minute, 0) sits on the epoch day in the local time zone, so the stored
            // milliseconds encode only a time of day, shifted by the zone offset.
            Time time = new Time(hour, minute, 0);
            reminder.setTime(time.getTime());

            if (id == 0)
                zikrViewModel.insertReminder(reminder, this);
            else
                zikrViewModel.updateReminder(reminder, this);

            Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * With id 0 nothing was stored yet, so only the toast and finish run.
     */
    public void deleteClicked(View view) {
        if (id != 0)
            zikrViewModel.deleteReminderById(id, this);
        Toast.makeText(this, "Removed", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Opens at the current time. The listener stores the 24-hour choice and builds the same
     * unpadded-hour 12-hour label as AddDailyTaskActivity.setTimeText, so 0:00 shows as 12:00 AM.
     */
    public void pickTime(View view) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                AddReminder.this.hour = hour;
                AddReminder.this.minute = minute;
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

                timeText.setText(hour12 + ":" + (minute < 10 ? "0" : "") + minute + " " + ampm);

            }
        }, hour, minute, false);
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }
}
