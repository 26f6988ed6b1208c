package com.example.main.hypertensionactivityproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * One page of the reading sequence: the previous link goes to Tips_to_control_high_bp, the next link to
 * Strategies_to_low_bp, and each hop finishes this screen.
 */
public class Complications_of_hbp extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complications_of_hbp);

        findViewById(R.id.imgabout).setOnClickListener(v -> startActivity(new Intent(this,
                Aboutus.class)));

        findViewById(R.id.imgback).setOnClickListener(view -> onBackPressed());

        // The previous link goes to Tips_to_control_high_bp and the next to Strategies_to_low_bp.
        // Each hop finishes this page, so back from the target skips it.
        findViewById(R.id.back_Activity).setOnClickListener(view -> {
            startActivity(new Intent(Complications_of_hbp.this, Tips_to_control_high_bp.class));
            finish();
        });
        findViewById(R.id.Next_Activity).setOnClickListener(view -> {
            startActivity(new Intent(Complications_of_hbp.this, Strategies_to_low_bp.class));
            finish();
        });
    }
}
