/*
 * Edits or deletes one zikr, chosen by the "id" extra. The zikr is loaded asynchronously through a
 * callback that shows its text. Save writes the edited text through updateZikr and then closes the
 * screen. Delete removes the zikr and closes the screen.
 */
package com.jalvemex.dailyazkar;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

public class ZikrEditActivity extends AppCompatActivity {

    TextView textView;
    Zikr zikr;
    ZikrViewModel zikrViewModel;
    int zikrId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zikr_edit);
        getSupportActionBar().setTitle("Edit Zikr");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_gradient));
        textView = findViewById(R.id.text_zikr);

        // A missing extra gives id 0.
        zikrId = getIntent().getIntExtra("id",0);
        zikrViewModel = new ViewModelProvider(this).get(ZikrViewModel.class);
        // zikr stays null until this callback has run, and Save and Delete do nothing until then.
        zikrViewModel.getZikrById(zikrId, new DbCallback<Zikr>() {

            @Override
            public void objectReceived(Zikr object) {
                zikr = object;
                textView.setText(zikr.getText());
            }
        });
    }

    public void saveClicked(View view) {
        if (zikr == null) return;
        // Changes the loaded object in place. Room's @Update then finds the row by primary key and
        // writes the new text.
        zikr.setText(textView.getText().toString());
        zikrViewModel.updateZikr(zikr);
        finish();
    }

    public void deleteClicked(View view) {
        if (zikr == null) return;
        zikrViewModel.deleteZikr(zikr);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if(item.getItemId()==android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
