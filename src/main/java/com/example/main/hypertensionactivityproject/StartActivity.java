/*
 * Has no layout of its own: it starts Welcome_screen and finishes at once, so back from the
 * welcome screen never returns here.
 */
package com.example.main.hypertensionactivityproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the welcome screen.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(StartActivity.this, Welcome_screen.class));
        finish();
    }
}
