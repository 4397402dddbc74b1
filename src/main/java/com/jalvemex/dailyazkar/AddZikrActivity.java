/*
 * Lets the user type a zikr and store it through ZikrViewModel, then closes the screen. An empty
 * field only raises a short toast and leaves the screen open. The up arrow in the action bar also
 * closes it.
 */
package com.jalvemex.dailyazkar;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

/**
 * Stores a new zikr with the text entered. The list it was opened from shows it on return.
 */
public class AddZikrActivity extends AppCompatActivity {

    TextView textView;
    ZikrViewModel zikrViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_zikr);
        getSupportActionBar().setTitle("Add Zikr");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_gradient));
        textView = findViewById(R.id.text_zikr);

        // The ViewModel is scoped to this activity, so it is made here once and kept until the
        // activity finishes.
        zikrViewModel = new ViewModelProvider(this).get(ZikrViewModel.class);
    }

    public void saveClicked(View view) {
        // Only an exactly empty string is refused. Text made only of spaces passes the check and
        // is stored.
        String text = textView.getText().toString();
        // An empty text stores nothing.
        if ("".equals(text)) {
            Toast.makeText(this, "Please enter the zikr", Toast.LENGTH_SHORT).show();
        } else {
            // No result is set for the screen that opened this one. That list picks the new row up
            // from the database itself.
            zikrViewModel.insertZikr(new Zikr(text));
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home item is the up arrow enabled in onCreate. Every item, home included, is still
        // passed to the superclass.
        if(item.getItemId()==android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
