package com.example.main.hypertensionactivityproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * One page of the reading sequence: the previous link goes to Activity5, the next link to
 * Tips_to_control_high_bp, and each hop finishes this screen.
 */
public class Activity6 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_6);

        findViewById(R.id.imgabout).setOnClickListener(v -> startActivity(new Intent(this,
                Aboutus.class)));

        findViewById(R.id.imgback).setOnClickListener(view -> onBackPressed());

        // The previous link goes to Activity5; finish() drops this page, so back from Activity5
        // does not land here again.
        findViewById(R.id.back_Activity).setOnClickListener(view -> {
            startActivity(new Intent(Activity6.this, Activity5.class));
            finish();
        });
        // The next link goes to Tips_to_control_high_bp. The tests check both the target screen
        // and that this page is finishing.
        findViewById(R.id.Next_Activity).setOnClickListener(view -> {
            startActivity(new Intent(Activity6.this, Tips_to_control_high_bp.class));
            finish();
        });
    }
}
