/*
 * Shows the foods-to-avoid page. The about icon opens Aboutus on top of it, and the back icon
 * leaves through the activity's normal back handling.
 */
package com.example.main.hypertensionactivityproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Food_to_avoid_oldpro extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_to_avoid_oldpro);

        findViewById(R.id.imgabout).setOnClickListener(v -> startActivity(new Intent(this,
                Aboutus.class)));

        findViewById(R.id.imgback).setOnClickListener(view -> onBackPressed());
    }
}
