/*
 * Lists seven hypertension guide topics and gates them behind one Google Play in-app product. The
 * saved lock flag is read into the static check1, which controls whether the upgrade banner is
 * shown and what a tap on a list row does. Row taps open the matching topic screen when unlocked.
 * Once product details have loaded, a tap on a locked row starts the purchase flow instead. A
 * completed purchase reaches onPurchasesUpdated, which passes each purchase to handlePurchase to
 * show a success dialog and consume it, then saves the unlocked state and hides the banner. The
 * dialog's button restarts the activity so onCreate rebuilds the screen from the saved flag.
 */
package com.example.main.hypertensionactivityproject;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

public class ProFeatures extends Activity implements PurchasesUpdatedListener {

    /**
     * Row labels from the category string-array resource. MyAdapter reads it by row position, so
     * it must stay index-aligned with img.
     */
    String category[];

    ListView listView;
    TextView tv;
    /**
     * Handle to the preferences file "unlock". Its "pro" key mirrors check1 and is the only copy
     * of the lock state that outlives this activity.
     */
    SharedPreferences sp1;
    // true while the pro features are still locked
    public static Boolean check1;

    /**
     * linearpro is the tappable upgrade entry. proLayout and proDivider are the banner pieces
     * hidden once the app is unlocked.
     */
    LinearLayout linearpro, proLayout;
    View proDivider;

    ImageView imgabout, imgback;

    /**
     * One icon per row, in row order. Only seven entries exist, so getView needs every row
     * position to be below seven.
     */
    Integer[] img = {R.drawable.icon1, R.drawable.icon2, R.drawable.icon3, R.drawable.icon4, R.drawable.icon5, R.drawable.icon6, R.drawable.icon7};

    /**
     * Built in setupBillingClient before any billing call. Its purchase listener is this activity,
     * through onPurchasesUpdated.
     */
    BillingClient mBillingClient;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_features);

        // Billing connects before the views are looked up. Its setup callback leads to
        // loadAllSKUs, which replaces the list click handler set further down.
        setupBillingClient();

        listView = findViewById(R.id.listview);
        category = this.getResources().getStringArray(R.array.category);

        tv = findViewById(R.id.text_weightmeasure);

        tv.setText("PRO Features");


        sp1 = getSharedPreferences("unlock", Context.MODE_PRIVATE);
        // A missing "pro" key reads as true, so a fresh install starts locked. Only the purchase
        // paths below write false.
        check1 = sp1.getBoolean("pro", true);

        proLayout = findViewById(R.id.FrameLayout);
        proDivider = findViewById(R.id.View);
        // check1 false means unlocked, which hides the banner and its divider; true shows both.
        // The same test is repeated after a purchase and in the success dialog.
        if (!check1) {
            proLayout.setVisibility(View.GONE);
            proDivider.setVisibility(View.GONE);
        } else {
            proLayout.setVisibility(View.VISIBLE);
            proDivider.setVisibility(View.VISIBLE);
        }

        linearpro = findViewById(R.id.linearpro);
        // The banner opens the Unlock_pro_features screen whatever the lock state is.
        linearpro.setOnClickListener(view -> startActivity(new Intent(ProFeatures.this, Unlock_pro_features.class)));

        imgabout = findViewById(R.id.imgabout);

        imgback = findViewById(R.id.imgback);
        // The back arrow goes through the overridden onBackPressed, so it matches the system back
        // key here.
        imgback.setOnClickListener(view -> onBackPressed());

        imgabout.setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), Aboutus.class)));

        MyAdapter adapter = new MyAdapter(ProFeatures.this, R.layout.vitaminlist, category);
        listView.setAdapter(adapter);
        // This first handler stays in place until loadAllSKUs installs one that can start a
        // purchase. Here a locked tap ends at the log call, and an unlocked tap opens the topic
        // for that row.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            switch (position) {
                case 0:
                    if (check1)
                        try {
                            Log.d("a", "a");

                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            Toast.makeText(ProFeatures.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                        }
                    else {
                        Intent i = new Intent(ProFeatures.this, DailyDiet.class);
                        // Rows 0 and 1 pass a 1-based key: row 0 sends 1 and row 1 sends 2.
                        i.putExtra("key", position + 1);
                        startActivity(i);
                    }
                    break;
                case 1:
                    if (check1) {
                        try {
                            Log.d("a", "a");

                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            Toast.makeText(ProFeatures.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Intent i = new Intent(ProFeatures.this, SevenDays.class);
                        i.putExtra("key", position + 1);
                        startActivity(i);
                    }
                    break;

                case 2:
                    if (check1) {
                        try {
                            Log.d("a", "a");

                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            Toast.makeText(ProFeatures.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                        }
                    } else
                        startActivity(new Intent(ProFeatures.this, Food_to_eat_oldpro.class));
                    break;

                case 3:
                    if (check1) {
                        try {
                            Log.d("a", "a");

                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            Toast.makeText(ProFeatures.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                        }
                    } else
                        startActivity(new Intent(ProFeatures.this, Food_to_avoid_oldpro.class));
                    break;

                case 4:
                    if (check1) {
                        try {
                            Log.d("a", "a");

                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            Toast.makeText(ProFeatures.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                        }
                    } else
                        startActivity(new Intent(ProFeatures.this, Top_ways_to_low_bp_newpro.class));
                    break;

                case 5:
                    if (check1) {
                        try {
                            Log.d("a", "a");

                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            Toast.makeText(ProFeatures.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                        }
                    } else
                        startActivity(new Intent(ProFeatures.this, Natural_remedies_to_low_bp_oldpro.class));
                    break;

                case 6:
                    if (check1) {
                        try {
                            Log.d("a", "a");

                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            Toast.makeText(ProFeatures.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                        }
                    } else
                        startActivity(new Intent(ProFeatures.this, Yoga_Pose_pro.class));
                    break;
            }
        });

    }

    /**
     * Binds each row to category[position] and img[position] from the outer activity. The array
     * given to the constructor only sets how many rows there are.
     */
    private class MyAdapter extends ArrayAdapter<String> {
        public MyAdapter(Context context, int vitaminlist, String[] categories) {
            super(context, vitaminlist, categories);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, so no earlier row view is reused.
            View v = getLayoutInflater().inflate(R.layout.vitaminlist, null);
            TextView t1 = v.findViewById(R.id.vitaminname);
            ImageView image = v.findViewById(R.id.appimg);

            image.setImageResource(img[position]);
            t1.setText(category[position]);
            return v;
        }
    }

    /**
     * Re-reads the flag each time the activity becomes visible, so both click handlers see a value
     * saved while another screen was in front. The banner's visibility is not refreshed here; only
     * onCreate, the purchase path and the dialog set it.
     */
    @Override
    public void onStart() {
        super.onStart();
        sp1 = getSharedPreferences("unlock", Context.MODE_PRIVATE);
        check1 = sp1.getBoolean("pro", true);
    }

    private void setupBillingClient() {
        // Pending purchases are enabled on the builder, and purchase results go to this activity's
        // onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Only a successful setup loads product details. On any other response code the
                // first click handler stays in place.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadAllSKUs();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Results of launchBillingFlow arrive here. For OK, every purchase goes to handlePurchase,
        // and the unlock is saved if at least one is PURCHASED, so a list holding only PENDING
        // purchases leaves the app locked. Example: one PURCHASED purchase shows the dialog and
        // starts consumption, then check1 becomes false, "pro"=false is written and the banner is
        // hidden.
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            boolean purchased = false;
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        purchased = true;
                    }
                }
            }
            if (purchased) {
                check1 = false;
                // Reopens the same "unlock" file that onCreate and onStart read before editing it.
                sp1 = getSharedPreferences("unlock", Context.MODE_PRIVATE);
                @SuppressLint("CommitPrefEdits")
                SharedPreferences.Editor myEdit1 = sp1.edit();
                myEdit1.putBoolean("pro", check1);
                myEdit1.apply();

                // check1 was just set to false, so this always takes the hiding branch.
                if (!check1) {
                    proLayout.setVisibility(View.GONE);
                    proDivider.setVisibility(View.GONE);
                } else {
                    proLayout.setVisibility(View.VISIBLE);
                    proDivider.setVisibility(View.VISIBLE);
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d("a", "a");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // An already-owned item also counts as unlocked and is saved through the sp1 handle
            // from onCreate or onStart. The banner is left as it is until the activity is created
            // again.
            check1 = false;
            @SuppressLint("CommitPrefEdits")
            SharedPreferences.Editor myEdit1 = sp1.edit();
            myEdit1.putBoolean("pro", check1);
            myEdit1.apply();

        }

    }

    void handlePurchase(Purchase purchase) {
        // Only PURCHASED purchases are acted on; pending ones do nothing here. The success dialog
        // appears right away, before consumption finishes.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            paymentSuccessDailog();
            // Consuming the token lets the same product be bought again. In this file, the unlock
            // itself is kept only in preferences.
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            // Runs when Play answers the consume request. On OK it writes "pro"=false, the same
            // value the other unlock paths save.
            ConsumeResponseListener listener = (billingResult, s) -> {
                Log.i(ContentValues.TAG, billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    @SuppressLint("CommitPrefEdits")
                    SharedPreferences.Editor myEdit1 = sp1.edit();
                    myEdit1.putBoolean("pro", false);
                    myEdit1.apply();

                }
            };
            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Queries details for the one in-app product id. When they arrive, the list click handler is
     * replaced so that locked rows start the purchase flow.
     */
    public void loadAllSKUs() {
        List<String> productIds = new ArrayList<>();
        productIds.add("unlock.pro");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(productIds).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (skuDetailsList != null) {
                    // Once the product is known, locked items start the purchase flow
                    listView.setOnItemClickListener((parent, view, position, id) -> {
                        switch (position) {
                            case 0:
                                if (check1) {
                                    try {
                                        // Inside this lambda, this is the enclosing ProFeatures,
                                        // which launchBillingFlow takes as the launching Activity.
                                        // Every locked row sells the same product, the first entry
                                        // of skuDetailsList.
                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetailsList.get(0))
                                                .build();
                                        mBillingClient.launchBillingFlow(this, flowParams);

                                    } catch (IllegalStateException e) {
                                        // An IllegalStateException from building or launching the
                                        // flow is shown as a toast, and the row stays locked.
                                        e.printStackTrace();
                                        Toast.makeText(ProFeatures.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Intent i = new Intent(ProFeatures.this, DailyDiet.class);
                                    i.putExtra("key", position + 1);
                                    startActivity(i);
                                }
                                break;
                            case 1:
                                if (check1) {
                                    try {
                                        // Same purchase flow as row 0; only the unlocked
                                        // destination differs.
                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetailsList.get(0))
                                                .build();
                                        mBillingClient.launchBillingFlow(this, flowParams);

                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                        Toast.makeText(ProFeatures.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Intent i = new Intent(ProFeatures.this, SevenDays.class);
                                    // Sends key 2, the same as the first handler, so both handlers
                                    // start SevenDays the same way.
                                    i.putExtra("key", position + 1);
                                    startActivity(i);
                                }
                                break;

                            case 2:
                                if (check1) {
                                    try {
                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetailsList.get(0))
                                                .build();
                                        mBillingClient.launchBillingFlow(this, flowParams);

                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                        Toast.makeText(ProFeatures.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                                    }
                                } else
                                    startActivity(new Intent(ProFeatures.this, Food_to_eat_oldpro.class));
                                break;

                            case 3:
                                // Rows 2 to 6 repeat this pattern and open their topic screens
                                // without extras.
                                if (check1) {
                                    try {
                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetailsList.get(0))
                                                .build();
                                        mBillingClient.launchBillingFlow(this, flowParams);

                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                        Toast.makeText(ProFeatures.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                                    }
                                } else
                                    startActivity(new Intent(ProFeatures.this, Food_to_avoid_oldpro.class));
                                break;

                            case 4:
                                if (check1) {
                                    try {
                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetailsList.get(0))
                                                .build();
                                        mBillingClient.launchBillingFlow(this, flowParams);

                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                        Toast.makeText(ProFeatures.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                                    }
                                } else
                                    startActivity(new Intent(ProFeatures.this, Top_ways_to_low_bp_newpro.class));
                                break;

                            case 5:
                                if (check1) {
                                    try {
                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetailsList.get(0))
                                                .build();
                                        mBillingClient.launchBillingFlow(this, flowParams);

                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                        Toast.makeText(ProFeatures.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                                    }
                                } else
                                    startActivity(new Intent(ProFeatures.this, Natural_remedies_to_low_bp_oldpro.class));
                                break;

                            case 6:
                                // Last row. It has the seventh and final icon, matching img's
                                // length.
                                if (check1) {
                                    try {
                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetailsList.get(0))
                                                .build();
                                        mBillingClient.launchBillingFlow(this, flowParams);

                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                        Toast.makeText(ProFeatures.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                                    }
                                } else
                                    startActivity(new Intent(ProFeatures.this, Yoga_Pose_pro.class));
                                break;
                        }
                    });
                }
            }
        });
    }

    /**
     * super is not called, so back does not just close this screen. It starts MainActivity with
     * clear-top and clear-task flags and the extra EXIT=true.
     */
    @Override
    public void onBackPressed() {
        Intent launchNewIntent = new Intent(getApplicationContext(), MainActivity.class);
        launchNewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        launchNewIntent.putExtra("EXIT", true);
        startActivity(launchNewIntent);
    }

    /**
     * Shows a success dialog that cannot be cancelled, so Continue is the only way to close it.
     */
    private void paymentSuccessDailog() {
        final AlertDialog ad = new AlertDialog.Builder(ProFeatures.this).create();
        // show() comes before setContentView because an AlertDialog sets up its window when shown.
        // Replacing the content afterward is what lets the findViewById calls below find the
        // custom views.
        ad.show();
        ad.setContentView(R.layout.successful_pay_dialog);
        ad.setCancelable(false);
        TextView text1 = ad.findViewById(R.id.Text1);
        Button btn = ad.findViewById(R.id.ContinueButton);
        // Text1 is hidden, leaving the rest of the successful_pay_dialog layout visible.
        text1.setVisibility(View.GONE);
        btn.setOnClickListener(view -> {
            ad.dismiss();
            // The tap can only be handled after onPurchasesUpdated returns on the main thread, and
            // by then it has set check1 false after a purchase, so the hiding branch runs.
            if (!check1) {
                proLayout.setVisibility(View.GONE);
                proDivider.setVisibility(View.GONE);
            } else {
                proLayout.setVisibility(View.VISIBLE);
                proDivider.setVisibility(View.VISIBLE);
            }
            sp1 = getSharedPreferences("unlock", Context.MODE_PRIVATE);
            @SuppressLint("CommitPrefEdits")
            SharedPreferences.Editor myEdit1 = sp1.edit();
            // Saves the unlock again whatever check1 holds.
            myEdit1.putBoolean("pro", false);
            myEdit1.apply();

            // finish followed by startActivity(getIntent()) recreates the screen, so onCreate
            // rereads "pro" and rebuilds the banner and the first click handler.
            finish();
            startActivity(getIntent());

        });
    }
}
