/*
 * Reads the order id and details that Contact_Dietician_page saved in recentPaymentPref, shows
 * them, and lets Send pass them to SupportMail.
 */
package com.example.main.hypertensionactivityproject.consult_form_payment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.example.main.hypertensionactivityproject.R;
import com.example.main.hypertensionactivityproject.SupportMail;

/**
 * Shows the most recent paid order and mails its id and details to the support address.
 */
public class Email_order_Details extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_order_details);

        findViewById(R.id.imgback).setOnClickListener(view -> onBackPressed());

        SharedPreferences recentPaymentPref = getSharedPreferences("recentPaymentPref", MODE_PRIVATE);
        String recentOrderId = recentPaymentPref.getString("recentOrderId", "");
        String details = recentPaymentPref.getString("recentOrderDetails", "");

        TextView orderId = findViewById(R.id.orderid);
        // With no stored id the screen shows "No recent order" and disables Send, which never gets
        // a listener.
        if (recentOrderId.isEmpty()) {
            orderId.setText("No recent order");
            findViewById(R.id.send).setEnabled(false);
            return;
        }
        orderId.setText("Order id: " + recentOrderId);
        ((TextView) findViewById(R.id.orderdetails)).setText(details);

        // The subject is "Order ", the id, ": " and the app name; the saved details form the body.
        findViewById(R.id.send).setOnClickListener(view -> SupportMail.send(this,
                "Order " + recentOrderId + ": " + getResources().getString(R.string.app_name), details));
    }
}
