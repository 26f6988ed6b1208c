/*
 * Start opens MainActivity on top of this screen. Exit is routed through onBackPressed, so the
 * button and the back key close the app the same way.
 */
package com.example.main.hypertensionactivityproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Welcome screen: Start opens the home screen; Exit and back close the app.
 */
public class Welcome_screen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_screen);

        findViewById(R.id.start).setOnClickListener(view -> startActivity(new Intent(Welcome_screen.this, MainActivity.class)));
        findViewById(R.id.exit).setOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // finishAffinity finishes this activity and those below it in the task, ending the app
        // rather than stepping back.
        finishAffinity();
    }
}
