/*
 * Shows every stored zikr in a list that stays in step with the view model's observed data, so
 * each change in storage rebinds the adapter. Each row lets the user delete a zikr through the
 * view model or open ZikrEditActivity with its id, and the add menu item opens AddZikrActivity.
 * nextClicked ends this step. After the user confirms a dialog, it sets the "intro" flag in the
 * "START" preferences, which MainActivity checks before showing IntroActivity. It then moves on to
 * SelectZikrActivity and closes this screen.
 */
package com.jalvemex.dailyazkar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class IntroLibrary extends AppCompatActivity{

    RecyclerView recyclerView;
    ZikrListAdapter zikrListAdapter;
    ZikrViewModel zikrViewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_library);
        getSupportActionBar().setTitle("Azkar Library");
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_gradient));
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        zikrListAdapter= new ZikrListAdapter();
        recyclerView.setAdapter(zikrListAdapter);
        // The provider scopes the view model to this activity, so the same instance survives
        // configuration changes such as rotation.
        zikrViewModel = new ViewModelProvider(this).get(ZikrViewModel.class);
        // The observer is tied to this activity's lifecycle: it receives lists only while the
        // screen is started and is removed when the screen is destroyed.
        zikrViewModel.getAllZikr().observe(this, new Observer<List<Zikr>>() {
            @Override
            public void onChanged(List<Zikr> zikrs) {
                azkarListUpdated(zikrs);
            }
        });
    }


    /**
     * Takes a View so it can be wired from a layout's onClick attribute; the argument is not used.
     */
    public void nextClicked(View view) {
        SharedPreferences sharedPreferences = getSharedPreferences("com.jalvemex.dailyazkar.START", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Daily Task");
        builder.setMessage("Now, you are going to pick a zikr from the library and add it to your daily azkar list.");
        // The flag and the navigation happen only on "Ok"; dismissing the dialog any other way
        // leaves the flag unset and this screen open.
        builder.setPositiveButton("Ok", (dialogInterface, i) -> {
            editor.putBoolean("intro", true);
            // commit writes synchronously, so the flag is stored before this activity finishes.
            editor.commit();
            startActivity(new Intent(this, SelectZikrActivity.class));
            // Finishing removes this screen from the back stack, so Back from SelectZikrActivity
            // does not return here.
            finish();
        });
        builder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.add_menu, menu);
        return true;
    }

    class ZikrListAdapter extends RecyclerView.Adapter<ZikrListAdapter.ViewHolder> {

        /**
         * Null until the first list arrives; getItemCount reports zero until then.
         */
        List<Zikr> zikrs;

        /**
         * Keeps the given list itself and redraws every row, since no finer change notice is sent.
         */
        public void updateData(List<Zikr> list) {
            this.zikrs = list;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ZikrListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zikr_view, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ZikrListAdapter.ViewHolder holder, int position) {
            Zikr zikr = zikrs.get(holder.getAdapterPosition());
            holder.textView.setText(zikr.getText());
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletion does not touch the adapter; the row goes away only when the
                    // observed data delivers a new list.
                    zikrViewModel.deleteZikr(zikr);
                }
            });
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(IntroLibrary.this, ZikrEditActivity.class);
                    intent.putExtra("id", zikr.getId());
                    startActivity(intent);
                }
            });
            // Tapping anywhere on the row does the same as the edit button and opens the editor
            // for this zikr's id.
            holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(IntroLibrary.this, ZikrEditActivity.class);
                    intent.putExtra("id", zikr.getId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            if (zikrs == null) {
                return 0;
            }
            return zikrs.size();
        }

        /**
         * Looks up the row's views once per inflated layout, so binding only fills them in.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            TextView textView;
            ImageButton deleteButton, editButton;
            ConstraintLayout constraintLayout;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.textView2);
                deleteButton = itemView.findViewById(R.id.button_delete);
                editButton = itemView.findViewById(R.id.button_edit);
                constraintLayout = itemView.findViewById(R.id.const_layout);
            }
        }
    }

    public void azkarListUpdated(List<Zikr> newList) {
        zikrListAdapter.updateData(newList);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The add item is not marked as handled here; the call still falls through to the
        // superclass.
        if (item.getItemId() == R.id.options_add) {
            addButtonClicked(null);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called with null from the menu; the view argument is ignored.
     */
    public void addButtonClicked(View view) {
        startActivity(new Intent(this, AddZikrActivity.class));
    }
}
