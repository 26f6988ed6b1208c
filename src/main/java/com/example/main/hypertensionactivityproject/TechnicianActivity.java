/*
 * Takes a problem description and hands it to SupportMail, with a subject built from the app name.
 */
package com.example.main.hypertensionactivityproject;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Technical support: the problem typed here is mailed to the support address.
 */
public class TechnicianActivity extends Activity {

    EditText problem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician);

        findViewById(R.id.imgback).setOnClickListener(view -> onBackPressed());

        problem = findViewById(R.id.problem);
        findViewById(R.id.send).setOnClickListener(view -> {
            String text = problem.getText().toString().trim();
            // Text made only of whitespace trims to empty and is rejected with a toast, so no
            // blank mail is started.
            if (text.isEmpty()) {
                Toast.makeText(TechnicianActivity.this, "Please describe your problem", Toast.LENGTH_SHORT).show();
                return;
            }
            // The subject is "Technical Support: " plus the app_name string; the trimmed text
            // becomes the mail body.
            SupportMail.send(TechnicianActivity.this,
                    "Technical Support: " + getResources().getString(R.string.app_name), text);
        });
    }
}
