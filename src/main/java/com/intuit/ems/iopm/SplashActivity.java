/*
 * Immediately starts LoginSelectionActivity and finishes itself, so this activity never stays on
 * the back stack.
 */
package com.intuit.ems.iopm;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startActivity(new Intent(this, LoginSelectionActivity.class));
        finish();
    }
}
