/*
 * Tap counter for one OneTime record, identified by the "id" extra. Two chained lookups load the
 * OneTime and then its DailyTask, after which continueSetup fills in the text and the count. Each
 * add or subtract changes the count in memory, shows it on the button and writes the record back
 * through updateOneTime. Marking the record completed goes by id and closes the screen.
 */
package com.jalvemex.dailyazkar;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

public class CounterActivity extends AppCompatActivity {
    Button counterButton, markCompleted;
    int id;
    ZikrViewModel zikrViewModel;
    TextView zikrText;

    OneTime oneTime;
    DailyTask dailyTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counter);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        actionBar.setTitle("Zikr Tasbih");
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_gradient));

        zikrText = findViewById(R.id.zikr_text);
        counterButton = findViewById(R.id.counter_button);
        markCompleted = findViewById(R.id.mark_completed_button);

        id = getIntent().getIntExtra("id", 0);

        zikrViewModel = new ViewModelProvider(this).get(ZikrViewModel.class);

        // The OneTime loads first because its getDailyTaskId() gives the task id whose text is
        // shown. Setup is posted to the UI thread, since views may only be touched there.
        zikrViewModel.getOneTimeById(id, oneTime -> {
            this.oneTime = oneTime;

            zikrViewModel.getDailyTaskById(oneTime.getDailyTaskId(), dailyTask -> {
                this.dailyTask = dailyTask;

                runOnUiThread(() -> {
                    // put the initial values here.
                    continueSetup();
                });
            });
        });
    }

    /**
     * Runs only after both loads. The count buttons do nothing until oneTime is set.
     */
    public void continueSetup(){
        zikrText.setText(dailyTask.getText());
        // The count is shown on the counter button itself. The completed button is hidden once the
        // record is done, so it can't be tapped again.
        counterButton.setText(oneTime.getCount() + "");
        if (oneTime.getIsCompleted())
            markCompleted.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tapping the count button counts up, the same as the add button.
     */
    public void counterButtonClicked(View view) {
        addButtonClicked(view);
    }

    public void addButtonClicked(View view) {
        if (oneTime == null) return;
        oneTime.setCount(oneTime.getCount() + 1);
        counterButton.setText(oneTime.getCount() + "");
        zikrViewModel.updateOneTime(oneTime);
    }

    /**
     * The count stops at 0; a tap at 0 changes nothing and writes nothing.
     */
    public void subtractButtonClicked(View view) {
        if (oneTime == null) return;
        int count = oneTime.getCount();
        if (count > 0) {
            oneTime.setCount(count - 1);
            counterButton.setText(oneTime.getCount() + "");
            zikrViewModel.updateOneTime(oneTime);
        }
    }

    /**
     * Works from the id extra alone, so it doesn't wait for the loads. Count changes are already
     * written by the time it runs.
     */
    public void markCompletedClicked(View view) {
        zikrViewModel.markOneTimeCompleted(id);
        finish();
    }
}
