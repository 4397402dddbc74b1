/*
 * Lists every zikr from ZikrViewModel.getAllZikr. Tapping one opens AddDailyTaskActivity with that
 * zikr's id and closes this screen. The observer passes each newly delivered list to the adapter,
 * which rebinds every row. An "intro" extra set to true swaps the heading text, and the add button
 * opens AddZikrActivity.
 */
package com.jalvemex.dailyazkar;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SelectZikrActivity extends AppCompatActivity {

    TextView topText;
    RecyclerView recyclerView;
    ZikrAdapter zikrAdapter;
    ZikrViewModel zikrViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_zikr);
        getSupportActionBar().setTitle("Select a Zikr");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_gradient));
        topText = findViewById(R.id.textView3);

        // The extra defaults to false, so the layout's own heading stays unless a caller sets it.
        boolean firstTime = getIntent().getBooleanExtra("intro",false);
        if(firstTime) {
            topText.setText("Select Zikr that you would like to do daily");
        }




        recyclerView = findViewById(R.id.recycler_view);
        zikrAdapter = new ZikrAdapter();
        zikrViewModel = new ViewModelProvider(this).get(ZikrViewModel.class);
        // The observer may deliver before the adapter is attached. That works because updateList
        // only stores the list and notifies.
        zikrViewModel.getAllZikr().observe(this, new Observer<List<Zikr>>() {
            @Override
            public void onChanged(List<Zikr> zikrs) {
                zikrAdapter.updateList(zikrs);

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(SelectZikrActivity.this));
        recyclerView.setAdapter(zikrAdapter);

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if(item.getItemId()==android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void addNewButtonClicked(View view) {
        startActivity(new Intent(SelectZikrActivity.this,AddZikrActivity.class));
    }

    /**
     * Keeps the list reference from updateList and returns a count of 0 until the first list
     * arrives.
     */
    class ZikrAdapter extends RecyclerView.Adapter<ZikrAdapter.ViewHolder> {

        List<Zikr> zikrs;

        public ZikrAdapter() {
        }

        public void updateList(List<Zikr> input) {
            zikrs = input;
            notifyDataSetChanged();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView textView;
            CardView cardView;
            ConstraintLayout constraintLayout;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.text_view);
                cardView = itemView.findViewById(R.id.card_view);
                constraintLayout = itemView.findViewById(R.id.constraint_layout);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.zikr_view_select,parent,false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final Zikr zikr = zikrs.get(position);
            holder.textView.setText(zikr.getText());
            // The id is copied into a final local so the click listener can capture it.
            final int id = zikr.getId();
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SelectZikrActivity.this,AddDailyTaskActivity.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                    // Finishing here means that backing out of AddDailyTaskActivity skips this
                    // list.
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            if(zikrs==null) {
                return 0;
            }
            else {
                return zikrs.size();
            }
        }
    }
}
