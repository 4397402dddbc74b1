/*
 * Home screen that shows today's tasks in two lists, upcoming and completed, each fed by its own
 * observed query keyed on the timestamp of local midnight. On creation it seeds the default azkar
 * while the "started" preference is not yet false, then clears that flag. It opens IntroActivity
 * while the "intro" flag that IntroLibrary sets is still missing. Each resume asks the view model
 * to create today's one-time entries. Row changes go back through the view model, so both lists
 * refresh only through their observers. The drawer and the options menu lead to the app's other
 * screens and to the store.
 */
package com.jalvemex.dailyazkar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.sql.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawerLayout;
    RecyclerView upcoming, completed;
    ZikrViewModel zikrViewModel;
    /**
     * Both lists use the same adapter class; each instance holds only the list its own query
     * delivers.
     */
    OneTimeAdapter completedAdapter, uncompletedAdapter;

    // initial azkar resources
    int[] initialAzkar = {R.string.zikr1, R.string.zikr2, R.string.zikr3, R.string.zikr4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The home button is shown with a menu icon and opens the drawer in onOptionsItemSelected
        // instead of navigating up.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionBar.setTitle("Today's Tasks");

        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        upcoming = findViewById(R.id.recycler_upcoming);
        completed = findViewById(R.id.recycler_completed);
        completedAdapter = new OneTimeAdapter();
        uncompletedAdapter = new OneTimeAdapter();
        upcoming.setLayoutManager(new LinearLayoutManager(this));
        completed.setLayoutManager(new LinearLayoutManager(this));
        completed.setAdapter(completedAdapter);
        upcoming.setAdapter(uncompletedAdapter);

        zikrViewModel = new ViewModelProvider(this).get(ZikrViewModel.class);

        SharedPreferences sharedPreferences = getSharedPreferences("com.jalvemex.dailyazkar.START", Context.MODE_PRIVATE);

        // adding initial azkar on first launch
        if (sharedPreferences.getBoolean("started", true)) {
            // Each string resource becomes a new Zikr inserted through the view model.
            for (int id : initialAzkar) {
                String text = getResources().getString(id);
                Zikr zikr = new Zikr(text);
                zikrViewModel.insertZikr(zikr);
            }
        }
        // commit stores the cleared flag synchronously, before the intro check and the list setup
        // run.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("started", false);
        editor.commit();

        // show intro if not seen before
        if (!sharedPreferences.getBoolean("intro", false)) {
            // The intro is started on top of this activity, which carries on setting up its lists
            // underneath.
            startActivity(new Intent(this, IntroActivity.class));
        }

        // list of today's tasks
        long mills = System.currentTimeMillis();
        System.out.println("aaa mills received " + mills);
        // Truncates to local midnight. toString() gives "yyyy-mm-dd" in the default time zone and
        // valueOf parses it back at 00:00, so 15:40 today becomes 00:00 today.
        java.sql.Date date = Date.valueOf(new Date(mills).toString());
        System.out.println("aaa date received " + date);
        // Epoch milliseconds of that local midnight; with the device at UTC+3, midnight of a day
        // is 21:00 UTC of the day before.
        long dateLong = date.getTime();
        System.out.println("aaa date long " + dateLong);
        // Both queries match today by SQLite's local clock each time they run.
        zikrViewModel.getTodayCompletedOneTimes(dateLong).observe(this, oneTimes -> {
             System.out.println("aaa completed tasks received " + oneTimes.size());
             completedAdapter.updateData(oneTimes);
        });
        zikrViewModel.getTodayUncompletedOneTimes(dateLong).observe(this, oneTimes -> {
            System.out.println("aaa uncompleted tasks received " + oneTimes.size());
            uncompletedAdapter.updateData(oneTimes);
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on every return to this screen; what it creates for today
        // is decided in the view model.
        zikrViewModel.createTodayOneTimes();
    }

    @Override

    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button is consumed here, so the drawer opens instead of any up navigation.
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        // Add leads to SelectZikrActivity; the item is not marked as handled and falls through to
        // the superclass.
        if (item.getItemId() == R.id.options_add) {
            addButtonClicked(null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.nav_daily) {
            startActivity(new Intent(this, DailyTaskActivity.class));
        }
        else if (item.getItemId() == R.id.nav_list) {
            startActivity(new Intent(this, ZikrListActivity.class));
        }
        else if (item.getItemId() == R.id.nav_exit) {
            finish();
        }
        else if (item.getItemId() == R.id.nav_share) {
            // Sends plain text with ACTION_SEND and no chooser, so the system picks the receiving
            // app or asks for one.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "Sharing text here.\nDownload the app from Play Store:\n" +
                    "https://play.google.com/store/apps/details?id=com.jalvemex.dailyazkar");
            intent.setType("text/plain");
            startActivity(intent);
        }
        else if (item.getItemId() == R.id.nav_rate) {
            // Opens the app's store page with a view intent.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.jalvemex.dailyazkar")));
        }
        else if (item.getItemId() == R.id.nav_more) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
        }
        else if (item.getItemId() == R.id.nav_report) {
            startActivity(new Intent(this, ReportsActivity.class));
        }
        else if (item.getItemId() == R.id.nav_reminder) {
            startActivity(new Intent(this, RemindersActivity.class));
        }
        else if (item.getItemId() == R.id.nav_blog) {
            // The web screen receives the page to load in the "URL" extra.
            Intent intent = new Intent(this, web.class);
            intent.putExtra("URL", "https://blog.example/search/label/%D8%B0%DA%A9%D8%B1?m=1");
            startActivity(intent);
        }
        // The drawer closes after every item, including ones that no branch matches.
        drawerLayout.closeDrawers();
        // Returning false tells NavigationView not to show the tapped item as selected.
        return false;
    }

    public void addButtonClicked(View view) {
        startActivity(new Intent(this, SelectZikrActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.add_menu, menu);
        return true;
    }

    class OneTimeAdapter extends RecyclerView.Adapter<OneTimeAdapter.ViewHolderClass> {

        List<OneTime> list;

        /**
         * Keeps the given list itself and redraws every row.
         */
        void updateData(List<OneTime> newList) {
            list = newList;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolderClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.one_time_tile, parent, false);
            return new ViewHolderClass(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderClass holder, int position) {
            OneTime oneTime = list.get(position);
            // The task text arrives through a callback. It is posted to the UI thread because
            // views may only be touched there, and is dropped if the holder was rebound meanwhile.
            holder.textView.setTag(oneTime);
            zikrViewModel.getDailyTaskById(oneTime.getDailyTaskId(), dailyTask -> MainActivity.this.runOnUiThread(() -> {
                if (holder.textView.getTag() == oneTime) holder.textView.setText(dailyTask.getText());
            }));
            // setChecked does not fire the click listener set below, so rebinding a row never
            // writes to the view model.
            holder.checkBox.setChecked(oneTime.getIsCompleted());
            // The tasbih icon shows only on tasks still to be done.
            if (oneTime.getIsCompleted()) holder.tasbih.setVisibility(View.GONE);
            else holder.tasbih.setVisibility(View.VISIBLE);
            holder.checkBox.setOnClickListener(view -> {
                // The click has already toggled the box, so isChecked is the new state: checked
                // marks the task completed, and unchecked asks before undoing.
                if (holder.checkBox.isChecked()) {
                    zikrViewModel.markOneTimeCompleted(oneTime.getId());
                    // The message is anchored on the coordinator layout and restyled through the
                    // Snackbar's own text view.
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinator_layout), R.string.complete_message, Snackbar.LENGTH_SHORT);
                    View snackbarView = snackbar.getView();
                    TextView snackbarText = snackbarView.findViewById(R.id.snackbar_text);
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.white_background));
                    snackbarText.setTextSize(20);
                    snackbarText.setTextColor(getResources().getColor(R.color.colorPrimaryText));
                    snackbar.show();
                }
                else {
                    // "Yes" reverts the task in storage; "No" or cancelling only re-checks the
                    // box, and the stored task stays completed.
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage("Do you want to move it back to the upcoming list?")
                            .setPositiveButton("Yes", (dialogInterface, i) -> zikrViewModel.markOneTimeUncompleted(oneTime.getId()))
                            .setNegativeButton("No", (dialogInterface, i) -> holder.checkBox.setChecked(true))
                            .setOnCancelListener(dialogInterface -> holder.checkBox.setChecked(true)).show();
                }
            });
            // The counter screen gets the OneTime id, not the daily task id used for the text.
            holder.cardView.setOnClickListener(view -> {
                Intent intent = new Intent(MainActivity.this, CounterActivity.class);
                intent.putExtra("id", oneTime.getId());
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            // Null before the first query result, so the list shows as empty.
            if (list == null) {
                return 0;
            }
            return list.size();
        }

        class ViewHolderClass extends RecyclerView.ViewHolder {

            ConstraintLayout constraintLayout;
            CardView cardView;
            TextView textView;
            CheckBox checkBox;
            ImageView tasbih;

            public ViewHolderClass(@NonNull View itemView) {
                super(itemView);
                constraintLayout = itemView.findViewById(R.id.constraint_layout);
                cardView = itemView.findViewById(R.id.card_view);
                textView = itemView.findViewById(R.id.text_view);
                checkBox = itemView.findViewById(R.id.check_box);
                tasbih = itemView.findViewById(R.id.imageView);
            }
        }
    }

}
