package com.example.main.hypertensionactivityproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * This is a single page with only the about link and back. It has no previous or next links,
 * unlike the reading sequence.
 */
public class Top_ways_to_low_bp_newpro extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_ways_to_low_bp_newpro);

        findViewById(R.id.imgabout).setOnClickListener(v -> startActivity(new Intent(this,
                Aboutus.class)));

        findViewById(R.id.imgback).setOnClickListener(view -> onBackPressed());
    }
}
