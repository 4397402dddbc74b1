/*
 * Lists every daily task and replaces the adapter's data each time the observed list emits. Each
 * row shows the task text and its time in 12-hour form. Tapping the row or its edit button opens
 * AddDailyTaskActivity in edit mode with that task's id. The delete button removes the task
 * through the view model. The add action opens SelectZikrActivity to choose a zikr for a new task.
 */
package com.jalvemex.dailyazkar;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.sql.Time;
import java.util.List;

public class DailyTaskActivity extends AppCompatActivity {
    ZikrViewModel zikrViewModel;
    RecyclerView recyclerView;
    DailyTaskAdapter dailyTaskAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_task);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        actionBar.setTitle("My Azkar");
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_gradient));

        recyclerView = findViewById(R.id.recycler_view);

        zikrViewModel = new ViewModelProvider(this).get(ZikrViewModel.class);

        dailyTaskAdapter = new DailyTaskAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(dailyTaskAdapter);

        // The observer is bound to this activity's lifecycle, so lists arrive only while it is
        // started and observation ends when it is destroyed.
        zikrViewModel.getAllDailyTask().observe(this, dailyTasks -> dailyTaskAdapter.updateData(dailyTasks));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        else if (id == R.id.options_add) {
            // Passing null works because addButtonClicked never reads its view.
            addButtonClicked(null);
        }

        return super.onOptionsItemSelected(item);
    }

    public void addButtonClicked(View view) {
        Intent intent = new Intent(DailyTaskActivity.this, SelectZikrActivity.class);
        startActivity(intent);
    }

    public class DailyTaskAdapter extends RecyclerView.Adapter<DailyTaskAdapter.ViewHolderClass> {
        /**
         * Null until the first emission.
         */
        List<DailyTask> dailyTasks;

        public void updateData(List<DailyTask> dailyTasks) {
            this.dailyTasks = dailyTasks;
            // Rebinds every row, since no per-item difference is worked out.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolderClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.daily_task_view, parent, false);
            return new ViewHolderClass(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderClass holder, int position) {
            // Final so the click listeners below capture this row's task.
            final DailyTask dailyTask = dailyTasks.get(position);
            holder.textView.setText(dailyTask.getText());
            Time time = dailyTask.getJavaTime();
            int hour = time.getHours();
            int minute = time.getMinutes();
            String ampm = "AM";
            int hour12 = hour;

            // Same 12-hour conversion as AddDailyTaskActivity.setTimeText: 23:45 gives "Time:
            // 11:45 PM", and 0:30 gives "Time: 12:30 AM".
            if (hour > 12) {
                hour12 -= 12;
                ampm = "PM";
            }

            if (hour12 == 12)
                ampm = "PM";

            if (hour12 == 0) {
                hour12 = 12;
                ampm = "AM";
            }

            holder.textTime.setText("Time: " + hour12 + ":" + (minute < 10 ? "0" : "") + minute + " " + ampm);

            View.OnClickListener editClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DailyTaskActivity.this, AddDailyTaskActivity.class);
                    // These two extras put AddDailyTaskActivity in edit mode. No "id" extra is
                    // sent, so its zikr id stays at the default 0.
                    intent.putExtra("editing_existing", true);
                    intent.putExtra("daily_id", dailyTask.getId());
                    startActivity(intent);
                }
            };

            holder.editButton.setOnClickListener(editClickListener);
            holder.constraintLayout.setOnClickListener(editClickListener);

            // The delete is handed to the view model. The row only vanishes once the observed list
            // emits again without this task.
            holder.deleteButton.setOnClickListener(view -> {
                zikrViewModel.deleteDailyTask(dailyTask);
                DailyTaskActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DailyTaskActivity.this, "Daily Task Deleted", Toast.LENGTH_SHORT).show();
                    }
                });
            });
        }

        @Override
        public int getItemCount() {
            // Reports 0 rows while the list is still null before the first update.
            return dailyTasks == null ? 0 : dailyTasks.size();
        }

        /**
         * Looks up each row's views once when the row is inflated, so binding doesn't repeat
         * findViewById.
         */
        class ViewHolderClass extends RecyclerView.ViewHolder {
            TextView textView;
            ConstraintLayout constraintLayout;
            ImageButton editButton, deleteButton;
            TextView textTime;

            public ViewHolderClass(@NonNull View itemView) {
                super(itemView);
                constraintLayout = itemView.findViewById(R.id.const_layout);
                textView = itemView.findViewById(R.id.textView2);
                editButton = itemView.findViewById(R.id.button_edit);
                deleteButton = itemView.findViewById(R.id.button_delete);
                textTime = itemView.findViewById(R.id.text_time);
            }


        }
    }
}
