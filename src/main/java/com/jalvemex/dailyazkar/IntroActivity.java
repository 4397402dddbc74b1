/*
 * First-run screen. Its next button records in private preferences that the intro was seen, then
 * opens SelectZikrActivity with an "intro" extra. It then finishes, so going back doesn't return
 * here.
 */
package com.jalvemex.dailyazkar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class IntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
    }

    public void nextClicked(View view) {
        Intent intent = new Intent(IntroActivity.this, SelectZikrActivity.class);
        intent.putExtra("intro", true);
        SharedPreferences sharedPreferences = getSharedPreferences("com.jalvemex.dailyazkar.START", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("intro", true);
        // commit writes synchronously, so the flag is saved before the next screen starts.
        editor.commit();
        startActivity(intent);
        finish();
    }
}
