/*
 * Shows the seven-day page. The about icon opens Aboutus on top of it, and the back icon leaves
 * through the normal back handling.
 */
package com.example.main.hypertensionactivityproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SevenDays extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seven_days);

        findViewById(R.id.imgabout).setOnClickListener(v -> startActivity(new Intent(this,
                Aboutus.class)));

        findViewById(R.id.imgback).setOnClickListener(view -> onBackPressed());
    }
}
