/*
 * Lists the business_support string array and turns a tapped entry into a mail through
 * SupportMail.
 */
package com.example.main.hypertensionactivityproject.contactus;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.main.hypertensionactivityproject.R;
import com.example.main.hypertensionactivityproject.SupportMail;

/**
 * Business support: each kind of enquiry opens a mail to the support address.
 */
public class Choose_Bussiness_support extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_bussiness_support);

        findViewById(R.id.imgback).setOnClickListener(view -> onBackPressed());

        // kinds also feeds the adapter, so a tapped list position indexes the same entry in the
        // click handler.
        String[] kinds = getResources().getStringArray(R.array.business_support);
        String appname = getResources().getString(R.string.app_name);
        ListView listView = findViewById(R.id.listview);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, kinds));
        // Both subject and body name the tapped kind and the app, for example the subject
        // "Business Enquiry: <kind> - <app name>".
        listView.setOnItemClickListener((parent, view, position, id) -> SupportMail.send(this,
                "Business Enquiry: " + kinds[position] + " - " + appname,
                "Dear support@wellnessapps.example, I would like to talk about " + kinds[position]
                        + " for the App " + appname + ":"));
    }
}
