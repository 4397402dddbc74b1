/*
 * Shows every stored zikr in a scrolling list and routes the user to add, edit and delete actions.
 * onCreate wires the adapter to the RecyclerView, then observes the view model's getAllZikr
 * LiveData. Each emission passes through azkarListUpdated into the adapter, which swaps in the new
 * list and redraws every row. Tapping a row, or choosing edit in its popup, opens ZikrEditActivity
 * with the row's id under the "id" extra. Delete hands the entity to the view model, and the add
 * menu item opens AddZikrActivity.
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
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ZikrListActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    ZikrViewModel zikrViewModel;
    ZikrListAdapter zikrListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zikr_list);
        getSupportActionBar().setTitle("Azkar Library");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_gradient));

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        zikrListAdapter = new ZikrListAdapter();
        recyclerView.setAdapter(zikrListAdapter);
        // ViewModelProvider scoped to this activity returns the same view model instance after a
        // configuration change such as rotation, so the query is not rebuilt.
        zikrViewModel = new ViewModelProvider(this).get(ZikrViewModel.class);
        // The activity is the lifecycle owner, so callbacks arrive only while it is started and
        // the observer is removed on destroy. LiveData also replays its latest value on subscribe,
        // so an already loaded list shows at once.
        zikrViewModel.getAllZikr().observe(this, new Observer<List<Zikr>>() {
            @Override
            public void onChanged(List<Zikr> azkar) {
                azkarListUpdated(azkar);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_menu, menu);
        return true;
    }

    /**
     * Replaces the whole adapter list. It is invoked from the observer above on each emission.
     */
    public void azkarListUpdated(List<Zikr> azkar) {
        zikrListAdapter.updateData(azkar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the up arrow enabled in onCreate. Finishing returns to the previous
        // screen.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.options_add) {
            // Passing null works because addButtonClicked never reads its View argument.
            addButtonClicked(null);
        }
        return super.onOptionsItemSelected(item);
    }

    public void addButtonClicked(View v) {
        Intent i = new Intent(this, AddZikrActivity.class);
        startActivity(i);
    }

    /**
     * Declared as an inner, non-static class so row listeners can call startActivity and reach
     * zikrViewModel on the enclosing activity.
     */
    class ZikrListAdapter extends RecyclerView.Adapter<ZikrListAdapter.ViewHolder> {
        /**
         * This stays null until the first updateData, and it holds the emitted list reference
         * itself.
         */
        List<Zikr> zikrs;

        /**
         * notifyDataSetChanged rebinds every visible row, with no per-item diffing.
         */
        public void updateData(List<Zikr> zikrs) {
            this.zikrs = zikrs;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ZikrListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.zikr_view,
                    parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ZikrListAdapter.ViewHolder holder, int position) {
            // The row's entity is captured by both listeners below. Rebinding a recycled row
            // installs new listeners, so a reused view never acts on the previous zikr.
            Zikr zikr = zikrs.get(holder.getAdapterPosition());
            holder.textView.setText(zikr.getText());
            holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(ZikrListActivity.this, ZikrEditActivity.class);
                    i.putExtra("id", zikr.getId());
                    startActivity(i);
                }
            });
            // A fresh popup is built on each click and anchored to the tapped button.
            holder.dropMenu.setOnClickListener(v -> {
                PopupMenu menu = new PopupMenu(ZikrListActivity.this, v);
                menu.getMenuInflater().inflate(R.menu.drop_menu, menu.getMenu());
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        if (id == R.id.nav_edit) {
                            Intent i = new Intent(ZikrListActivity.this,
                                    ZikrEditActivity.class);
                            i.putExtra("id", zikr.getId());
                            startActivity(i);
                        } else if (id == R.id.nav_delete) {
                           // The delete runs asynchronously. The row disappears when the table
                           // change makes getAllZikr emit again, not by local removal.
                           zikrViewModel.deleteZikr(zikr);
                        }
                        return true;
                    }
                });
                menu.show();

            });

        }

        @Override
        public int getItemCount() {
            // This guard covers the time before the first emission, when zikrs is still null.
            if (zikrs == null) {
                return 0;
            }
            return zikrs.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;
            ConstraintLayout constraintLayout;
            ImageButton dropMenu;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // The view lookups run once per inflated row and are reused across every bind.
                textView = itemView.findViewById(R.id.textView2);
                constraintLayout = itemView.findViewById(R.id.const_layout);
                dropMenu = itemView.findViewById(R.id.drop_menu);
            }
        }
    }
}
