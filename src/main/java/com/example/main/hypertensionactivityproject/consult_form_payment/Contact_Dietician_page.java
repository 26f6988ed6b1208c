/*
 * Turns the order form into a paid order. The stored orderConsultNo picks the product, the billing
 * client connects and queries it, and only then does the pay button get a listener that launches
 * the purchase. Results arrive in onPurchasesUpdated, which passes each one to handlePurchase.
 * That method saves the order id and form text to recentPaymentPref, consumes the purchase and
 * replaces this screen with Email_order_Details, which reads the same preferences.
 */
package com.example.main.hypertensionactivityproject.consult_form_payment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.example.main.hypertensionactivityproject.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Order form for a consultation with a dietician ("orderConsultNo" 1) or a diet chart (2): the
 * user's details, then a payment for the product; a paid order goes on to Email_order_Details.
 */
public class Contact_Dietician_page extends Activity implements PurchasesUpdatedListener {

    /**
     * These fields are read only when a purchase completes, so their text at that moment goes into
     * the order details.
     */
    EditText name, age, height, weight, gender, query;
    /**
     * order is the title that is shown and mailed; product is the in-app product id that is
     * queried and bought.
     */
    String order, product;
    BillingClient mBillingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_dietician_page);

        // Any value but 2, including an unset preference (default 1), sells the consultation.
        SharedPreferences orderConsultPref = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
        if (orderConsultPref.getInt("orderConsultNo", 1) == 2) {
            order = "Diet Chart";
            product = "diet.chart";
        } else {
            order = "Consultation with a Dietician";
            product = "dietitian";
        }
        ((TextView) findViewById(R.id.order)).setText(order);

        name = findViewById(R.id.name);
        age = findViewById(R.id.age);
        height = findViewById(R.id.height);
        weight = findViewById(R.id.weight);
        gender = findViewById(R.id.gender);
        query = findViewById(R.id.query);

        findViewById(R.id.imgback).setOnClickListener(view -> onBackPressed());

        setupBillingClient();
    }

    private void setupBillingClient() {
        // setListener(this) makes onPurchasesUpdated receive the results of launchBillingFlow.
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On any other setup result the product is never queried and the pay button gets
                // no listener.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadAllSKUs();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public void loadAllSKUs() {
        List<String> skuList = new ArrayList<>();
        skuList.add(product);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        // The pay button gets its listener only inside this callback, after the product details
        // have arrived.
        mBillingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                findViewById(R.id.pay).setOnClickListener(v -> {
                    // Only the name is required; other fields may be empty and then appear blank
                    // in the details.
                    if (name.getText().toString().trim().isEmpty()) {
                        Toast.makeText(this, "Please enter your name", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetailsList.get(0))
                            .build();
                    mBillingClient.launchBillingFlow(this, flowParams);
                });
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed flow, or an OK result without purchases, ends at the toast.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            Toast.makeText(this, "The payment was not completed", Toast.LENGTH_SHORT).show();
        }
    }

    void handlePurchase(Purchase purchase) {
        // Purchases in any other state, such as pending, are left untouched here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            String recentOrderId = purchase.getOrderId();
            // Without an order id, the purchase token is used as the id that is shown and mailed.
            if (recentOrderId == null || recentOrderId.isEmpty()) {
                recentOrderId = purchase.getPurchaseToken();
            }
            // The text begins like "Order: Diet Chart (diet.chart)", followed by one line per form
            // field.
            String details = "Order: " + order + " (" + purchase.getSkus().get(0) + ")"
                    + "\nName: " + name.getText()
                    + "\nAge: " + age.getText()
                    + "\nHeight: " + height.getText()
                    + "\nWeight: " + weight.getText()
                    + "\nGender (Male/Female/Other): " + gender.getText()
                    + "\nQuery: " + query.getText();
            // apply() updates the in-memory preferences at once, so Email_order_Details reads
            // these values even before the disk write ends.
            getSharedPreferences("recentPaymentPref", MODE_PRIVATE).edit()
                    .putString("recentOrderId", recentOrderId)
                    .putString("recentOrderDetails", details)
                    .apply();

            // Consuming lets the same product be bought again for a later order; the result is
            // only logged.
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            mBillingClient.consumeAsync(consumeParams, (result, purchaseToken) ->
                    Log.i("ContentValues", result.getDebugMessage()));

            // The screen moves on without waiting for consumeAsync to report.
            startActivity(new Intent(this, Email_order_Details.class));
            finish();
        }
    }
}
