/*
 * Sells a one-time in-app product through Google Play Billing and opens the pro features screen
 * once it is bought. onCreate wires the navigation buttons and starts the billing connection. When
 * setup succeeds, loadAllSKUs fetches the product details and gives the unlock button a handler
 * that launches the purchase. Purchase results arrive in onPurchasesUpdated, which passes each
 * item to handlePurchase for a success dialog and consumption, then records the unlock. The locked
 * state is the boolean "pro" in the "unlock" preferences, mirrored in check1, where true means
 * locked and false means unlocked.
 */
package com.example.main.hypertensionactivityproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.example.main.hypertensionactivityproject.consult_form_payment.Contact_Dietician_page;
import com.example.main.hypertensionactivityproject.consult_form_payment.Email_order_Details;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the billing client's purchase listener, so onPurchasesUpdated receives the
 * result of every purchase flow launched from this screen.
 */
public class Unlock_pro_features extends Activity implements PurchasesUpdatedListener {

    ImageView back ,about;
    LinearLayout linearemail;
    ImageView dietchart;
    SharedPreferences sp1;
    RelativeLayout unlock ;
    /**
     * Holds the order id read from preferences, replaced after a purchase by its order id or, when
     * that is null or empty, by its purchase token.
     */
    String recentOrderId;
    /**
     * check1 is true while pro features are locked and false once unlocked.
     */
    boolean check1,sub;
    SharedPreferences sharedPreferences,recentPaymentPref;
    BillingClient mBillingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_pro_features);

        // Establish connection to billing client
        setupBillingClient();

        about=findViewById(R.id.imgabout);
        back = findViewById(R.id.imgback);

        recentPaymentPref = getSharedPreferences("recentPaymentPref", Context.MODE_PRIVATE);
        recentOrderId = recentPaymentPref.getString("recentOrderId", "");

        sharedPreferences   = getSharedPreferences("subscribe", MODE_PRIVATE);
        // Defaults to true when the "channel" key has never been written.
        sub = sharedPreferences.getBoolean("channel", true);

        // check whether user has go pro and finished payment
        sp1 = getSharedPreferences("unlock", MODE_PRIVATE);
        // A missing key defaults to true, so a fresh install starts locked until a purchase result
        // writes false.
        check1 = sp1.getBoolean("pro", true);

        unlock = findViewById(R.id.unlock);
        dietchart = findViewById(R.id.dietchart);
        findViewById(R.id.HomeImg).setOnClickListener(view -> startActivity(new Intent(Unlock_pro_features.this, MainActivity.class)));

        linearemail = findViewById(R.id.linearemail);

        back.setOnClickListener(view -> onBackPressed());

        about.setOnClickListener(v -> startActivity(new Intent(getApplicationContext(),
                Aboutus.class)));

        // send email when click email dietician
        linearemail.setOnClickListener(view -> startActivity(new Intent(this, Email_order_Details.class)));

        /*
        * User goes to pro feature page if click on go to pro feature
        * */
        unlock.setOnClickListener(v -> {
            //enable yoga pose
            if(!check1){ // if already unlocked
                // While still locked this first handler does nothing; the purchasing handler only
                // replaces it after billing setup and the product query both succeed.
                startActivity(new Intent(this, ProFeatures.class));
            }
        });

        /*
         * for button diet chart
         * */
        dietchart.setOnClickListener(view -> {
            SharedPreferences pref = getSharedPreferences("orderConsultPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // Records 2 for the diet chart, whereas the consultation button records 1 under the
            // same key, before both open the same page.
            editor.putInt("orderConsultNo", 2); // when user click diet chart button
            editor.apply();

            startActivity(new Intent(this, Contact_Dietician_page.class));
        });

        /*
        * User goes to consult dietician page if click on consultation page
        * */
        findViewById(R.id.ConsultDietician).setOnClickListener(view -> {
            SharedPreferences pref = getSharedPreferences("orderConsultPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("orderConsultNo", 1); // when user click consultation
            editor.apply();

            startActivity(new Intent(this, Contact_Dietician_page.class));
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-read each time the activity becomes visible, so an id saved while this screen was
        // stopped is picked up.
        recentPaymentPref = getSharedPreferences("recentPaymentPref", Context.MODE_PRIVATE);
        recentOrderId = recentPaymentPref.getString("recentOrderId", "");

        // check1 is loaded in onCreate and only changed by purchase callbacks, so this swaps in
        // the go-to-pro background once the unlock is recorded.
        if(!check1){ // if already unlocked
            unlock.setBackgroundResource(R.drawable.go_to_pro_feature); // enable button
        }
    }

    @Override
    public void onBackPressed() {
        // Closes this screen; the back image routes here too.
        finish();
    }

    /**
     * Builds the client with pending purchases enabled and this activity as listener, then
     * connects asynchronously; if setup does not return OK, product details are never loaded and
     * the unlock button keeps its onCreate handler.
     */
    private void setupBillingClient() {
        // Make PurchasesUpdateListener implements by Activity, context is passed in
        mBillingClient = BillingClient.newBuilder(Unlock_pro_features.this)
                .enablePendingPurchases().setListener(this).build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // For checking if client can communicate with Google Play
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadAllSKUs();
                }
            }

            // Nothing reconnects here; a new connection is only started when onCreate runs again.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    // this function is triggered with the result of the purchase flow
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> purchases) {
        // if purchase is successful
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // fetch transaction result
            if (purchases != null) {
                // Each purchase is handled separately; a null list skips this loop but the unlock
                // below is still recorded.
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
            // Persisting "pro" as false and clearing check1 together keeps preferences and memory
            // in step, so the next unlock click opens ProFeatures.
            if(check1){
                SharedPreferences.Editor editor = sp1.edit();
                editor.putBoolean("pro", false);
                editor.apply();
                check1 =false;
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user canceling the purchase flow.
            Log.d("a","a");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            //unlocked in order to show yoga pose
            if(check1){
                // An already-owned product counts as bought, so the unlock is recorded without a
                // new payment or success dialog.
                SharedPreferences.Editor editor = sp1.edit();
                editor.putBoolean("pro", false);
                editor.apply();
                check1 = false;
            }
        }
    }

    /**
     * Only purchases in the PURCHASED state are acted on; any other state leaves this method
     * without effect.
     */
    void handlePurchase(Purchase purchase) { // get purchase information
        // if purchase state is purchased
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            recentOrderId = purchase.getOrderId();
            // For example, a purchase with an empty order id stores its purchase token as
            // recentOrderId instead.
            if(recentOrderId == null || recentOrderId.isEmpty()){
                recentOrderId = purchase.getPurchaseToken();
            }
            paymentSuccessDailog();

            // Consuming the purchase by its token lets the same one-time product be bought again
            // later.
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

            ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Writes the unlock flag again only while check1 still reads locked; check1
                    // itself is not changed in this callback.
                    if(check1){
                        SharedPreferences.Editor editor = sp1.edit();
                        editor.putBoolean("pro", false);
                        editor.apply();
                    }
                }
            };

            // Runs asynchronously; the listener above receives the result.
            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Requests details for a single product id as a one-time in-app item; a success with a
     * non-null list installs the purchasing click handler.
     */
    public void loadAllSKUs() {
        // SKU product id from google play console
        List<String> skuList = new ArrayList<>();
        skuList.add("unlock.pro");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        // get SKU product information
        mBillingClient.querySkuDetailsAsync(params.build(),

                (billingResult, skuDetailsList) -> {
                    // Process the result.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && skuDetailsList != null) {
                        // Overrides the onCreate handler: while locked a click starts the
                        // purchase, otherwise it opens ProFeatures directly.
                        unlock.setOnClickListener(v -> {
                            // Check if pro features are still locked
                            if(check1){ // if not unlocked
                                try {
                                    // Takes the first returned product detail, the only id that
                                    // was requested.
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetailsList.get(0))
                                            .build();

                                    mBillingClient.launchBillingFlow(Unlock_pro_features.this, flowParams);// Launch those products
                                }catch(IllegalStateException e){
                                    // An IllegalStateException while building or launching the
                                    // flow is caught, and the user is asked to add an account
                                    // instead.
                                    e.printStackTrace();
                                    Toast.makeText(Unlock_pro_features.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else{
                                startActivity(new Intent(this, ProFeatures.class));
                            }
                        });
                    }
                });
    }

    private void getproOrderId(){
    }

    /**
     * Shows a success dialog with a custom layout and hides its first text line; Continue closes
     * this activity and opens ProFeatures.
     */
    private void paymentSuccessDailog() { // for Google Play Billing
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its layout is set, so the custom layout replaces the default
        // content and the findViewById calls below can find its views.
        alertDialog.show();
        alertDialog.setContentView(R.layout.successful_pay_dialog);
        alertDialog.setCancelable(true);

        TextView text1 = alertDialog.findViewById(R.id.Text1);
        Button button = alertDialog.findViewById(R.id.ContinueButton);

        text1.setVisibility(View.GONE);

        button.setOnClickListener(view ->
        {
            alertDialog.dismiss();
            // The activity is finished first, so ProFeatures opens without this screen remaining
            // in the back stack.
            finish();
            startActivity(new Intent(Unlock_pro_features.this, ProFeatures.class));

        });
    }

}
