/*
 * Lists every stored reminder through an observed view-model query, showing each one's name and
 * time of day. Tapping a row or its edit button opens AddReminder with the reminder's id. The add
 * menu item opens AddReminder with no id, and delete goes through the view model. The list itself
 * changes only when the observer delivers new data, and the back arrow closes the screen.
 */
package com.jalvemex.dailyazkar;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class RemindersActivity extends AppCompatActivity {

    ZikrViewModel zikrViewModel;
    RecyclerView recyclerView;
    Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminders);
        getSupportActionBar().setTitle("Reminders");
        // The up arrow is handled in onOptionsItemSelected by finishing, not through a
        // parent-activity link.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_gradient));

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
        zikrViewModel = new ViewModelProvider(this).get(ZikrViewModel.class);
        // Each delivery replaces the adapter's list; the observer is bound to this activity's
        // lifecycle.
        zikrViewModel.getAllReminders().observe(this, reminders -> {
            adapter.updateData(reminders);
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.add_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        else if (item.getItemId() == R.id.options_add) {
            addButtonClicked(null);
        }
        return super.onOptionsItemSelected(item);
    }

    public void addButtonClicked(View view) {
        // No "id" extra is sent, unlike the two edit paths in the adapter.
        startActivity(new Intent(this, AddReminder.class));
    }

    public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolderClass> {

        /**
         * Null until the first delivery; getItemCount reports zero until then.
         */
        List<Reminder> reminders;
        public void updateData(List<Reminder> rems) {
            reminders = rems;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolderClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reminder_tile, parent, false);
            return new ViewHolderClass(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderClass holder, int position) {
            Reminder reminder = reminders.get(position);
            holder.name.setText(reminder.getName());
            // The stored time is epoch milliseconds; java.sql.Date is a java.util.Date, so the
            // formatter still prints its time of day.
            Date date = new Date(reminder.getTime());
            // Uses a 12-hour clock with an AM/PM marker in the default locale and time zone; a
            // time of 18:05 prints as "06:05 PM" in English.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
            String result = sdf.format(date);
            holder.time.setText("Time: " + result);
            // The row tap and the edit button lead to the same screen with the same id.
            holder.constraintLayout.setOnClickListener(view -> {
                Intent intent = new Intent(RemindersActivity.this, AddReminder.class);
                intent.putExtra("id", reminder.getId());
                startActivity(intent);
            });
            holder.editButton.setOnClickListener(view -> {
                Intent intent = new Intent(RemindersActivity.this, AddReminder.class);
                intent.putExtra("id", reminder.getId());
                startActivity(intent);
            });
            holder.deleteButton.setOnClickListener(view -> {
                // The activity is passed along with the id; the row disappears only once the
                // observed list is refreshed.
                zikrViewModel.deleteReminderById(reminder.getId(), RemindersActivity.this);
            });
        }

        @Override
        public int getItemCount() {
            // A null list before the first result is shown as an empty list.
            if (reminders==null) return 0;
            return reminders.size();
        }

        class ViewHolderClass extends RecyclerView.ViewHolder {

            TextView name, time;
            ConstraintLayout constraintLayout;
            ImageButton editButton, deleteButton;

            public ViewHolderClass(@NonNull View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.reminder_name);
                time = itemView.findViewById(R.id.reminder_time);
                constraintLayout = itemView.findViewById(R.id.constraint_layout);
                editButton = itemView.findViewById(R.id.button_edit);
                deleteButton = itemView.findViewById(R.id.button_delete);
            }
        }
    }
}
