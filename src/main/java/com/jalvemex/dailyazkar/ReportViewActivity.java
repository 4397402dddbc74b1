/*
 * Shows one summary row per daily task for a date range received as intent extras: the days it was
 * completed, its tasbih total and its average per day. onCreate parses the range into two
 * local-midnight Dates and computes an inclusive day count. It then observes the list of daily
 * tasks, and for each task it observes that task's OneTime records between the two instants. Each
 * answer fills one RecyclerContent row in a shared list that the inner adapter holds and rebinds.
 * The observers are tied to this activity's lifecycle, so they stop delivering once it is
 * destroyed.
 */
package com.jalvemex.dailyazkar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ReportViewActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    RecyclerViewAdapter adapter;
    ZikrViewModel zikrViewModel;
    /**
     * Day, month and year of the range as sent by the caller. Months are 1-based, because
     * ReportsActivity adds 1 to the 0-based Calendar and DatePicker months before sending them.
     */
    int startDate;
    int startMonth;
    int startYear;
    int endDate;
    int endMonth;
    int endYear;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_view);
        getSupportActionBar().setTitle("Report");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_gradient));

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerViewAdapter();
        recyclerView.setAdapter(adapter);

        zikrViewModel = new ViewModelProvider(this).get(ZikrViewModel.class);

        // When extras are missing, the range falls back to 1 January through 31 December, with the
        // year defaulting to 0.
        startDate = getIntent().getIntExtra("start_date", 1);
        startMonth = getIntent().getIntExtra("start_month", 1);
        startYear = getIntent().getIntExtra("start_year", 0);
        endDate = getIntent().getIntExtra("end_date", 31);
        endMonth = getIntent().getIntExtra("end_month", 12);
        endYear = getIntent().getIntExtra("end_year", 0);

        System.out.println("aaa "+startDate+" "+startMonth+" "+startYear);
        System.out.println("aaa "+endDate+" "+endMonth+" "+endYear);

        //getting the time difference first
        @SuppressLint("SimpleDateFormat") SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        // The parts are not zero-padded, for example "2024-3-1". The numeric fields of
        // SimpleDateFormat still parse them because each field is followed by a '-' separator or
        // ends the string.
        String sDate = startYear+"-"+startMonth+"-"+startDate;
        String eDate = endYear+"-"+endMonth+"-"+endDate;
        try {
            // Each parsed Date is midnight of that day in the device's default time zone, so date2
            // is the start of the end day.
            final Date date1 = s.parse(sDate);
            final Date date2 = s.parse(eDate);

            System.out.println("aaa start millis "+date1.getTime());
            System.out.println("aaa end millis "+date2.getTime());

            long difference = date2.getTime() - date1.getTime();
            // Rounding to whole days absorbs a daylight-saving hour, and +1 makes the count
            // inclusive. For example, 2024-03-01 to 2024-03-31 is 30 days of millis, giving 31 days.
            long differenceDates = Math.round(difference / (double) TimeUnit.DAYS.toMillis(1)) + 1;
            final int days = (int) differenceDates;

            System.out.println("aaa days "+days);
            //getting all list of tasks
            zikrViewModel.getAllDailyTask().observe(this, new Observer<List<DailyTask>>() {
                @Override
                public void onChanged(List<DailyTask> tasks) {
                    final List<RecyclerContent> finalContent = new ArrayList<>();
                    for(DailyTask task : tasks) {
                        // The two-argument constructor leaves daysCompleted and tasbihTotal at 0
                        // until the range query for this task answers.
                        final RecyclerContent content = new RecyclerContent(task.getText(), days);
                        // SQL BETWEEN keeps rows whose dateTimeMillis is equal to either bound, so
                        // both instants are included.
                        zikrViewModel.getOneTimesInRange(task.getId(),date1.getTime(),date2.getTime()).observe(ReportViewActivity.this, new Observer<List<OneTime>>() {
                            @Override
                            public void onChanged(List<OneTime> oneTimes) {
                                // completed counts only the rows flagged as completed, while total
                                // adds getCount from every row, completed or not. For example,
                                // rows (completed, 33) and (not completed, 10) give completed 1
                                // and total 43.
                                int completed = 0;
                                int total =0;
                                for(OneTime oneTime : oneTimes) {
                                    if(oneTime.getIsCompleted()){
                                        completed++;
                                    }
                                    total+=oneTime.getCount();
                                }
                                content.daysCompleted = completed;
                                content.tasbihTotal = total;
                                if (!finalContent.contains(content)) finalContent.add(content);
                                // Rows are appended in whatever order the per-task queries answer,
                                // and a query that answers again updates its own row.
                                // The adapter keeps this same list, so each call shows every row
                                // added so far.
                                adapter.updateData(finalContent);
                            }
                        });
                    }
                }
            });


        } catch (ParseException ignored) {
        }

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The action-bar home arrow closes this screen, and the call still passes through to the
        // superclass.
        if(item.getItemId()==android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the exact list reference given to updateData, so later additions to that list show up
     * on the next notify.
     */
    class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolderClass> {

        List<RecyclerContent> list;
        public RecyclerViewAdapter() {
        }

        public void updateData(List<RecyclerContent> input) {
            list = input;
            notifyDataSetChanged();
        }

        class ViewHolderClass extends RecyclerView.ViewHolder {
            TextView zikrText;
            TextView completion;
            TextView total;
            TextView average;

            public ViewHolderClass(@NonNull View itemView) {
                super(itemView);
                zikrText = itemView.findViewById(R.id.zikr_text);
                completion = itemView.findViewById(R.id.text_completion);
                total = itemView.findViewById(R.id.text_total);
                average = itemView.findViewById(R.id.text_average);
            }
        }

        @NonNull
        @Override
        public ViewHolderClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.report_box,parent,false);
            return new ViewHolderClass(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderClass holder, int position) {
            final RecyclerContent content = list.get(position);
            holder.zikrText.setText(content.zikrText);
            // Integer arithmetic truncates the percentage. For example, 7 completed days out of 31
            // gives 700 / 31 = 22%.
            holder.completion.setText("Completion: "+content.daysCompleted+"/"+content.totalDays+"  ("+((content.daysCompleted*100)/content.totalDays)+"%)");
            holder.total.setText("Tasbih Total: "+content.tasbihTotal);
            // The average is also an integer division, so a total of 100 over 31 days shows 3.
            holder.average.setText("Tasbih Average: "+(content.tasbihTotal/content.totalDays));
        }

        @Override
        public int getItemCount() {
            // The list stays null until the first updateData call, so the RecyclerView shows
            // nothing before any query answers.
            if(list==null) {
                return 0;
            }
            else {
                return list.size();
            }
        }
    }

    /**
     * One report row. totalDays is the same inclusive day count for every row, and the other two
     * counts come from that task's OneTime rows.
     */
    class RecyclerContent {
        String zikrText;
        int totalDays;
        int daysCompleted;
        int tasbihTotal;


        public RecyclerContent(String zikrText, int totalDays, int daysCompleted, int tasbihTotal) {
            this.zikrText = zikrText;
            this.totalDays = totalDays;
            this.daysCompleted = daysCompleted;
            this.tasbihTotal = tasbihTotal;
        }

        public RecyclerContent(String zikrText, int totalDays) {
            this.zikrText = zikrText;
            this.totalDays = totalDays;

        }
    }
}
