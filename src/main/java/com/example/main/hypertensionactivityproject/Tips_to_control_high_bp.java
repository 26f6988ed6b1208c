/*
 * Shows a page of tips with buttons that save a consultation choice and open the consultation or
 * pro-features screens, plus Next and Back links to neighbouring pages. onCreate copies counters
 * and flags from several SharedPreferences files into fields, and onStart rereads the "stop_add"
 * and "pro" flags each time the screen becomes visible. A back press goes through onBackPressed. A
 * stored rate of 3 opens the rateus dialog; otherwise the interstitial is tried when
 * MainActivity.ShowAdsRemaining is 0, and the screen finishes in every other case. The
 * interstitial is loaded only from onCreate, and its callbacks finish the screen after it closes
 * or fails to show.
 */
package com.example.main.hypertensionactivityproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.main.hypertensionactivityproject.consult_form_payment.Contact_Dietician_page;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class Tips_to_control_high_bp extends Activity {

    /**
     * Ad containers that onCreate hides; linearads3 is later passed to AdMethod.ShowAds.
     */
    LinearLayout linearads1, linearads3;

    InterstitialAd mInterstitialAd;


    String orderId, Info;
    /**
     * Preference handles. pref is reassigned inside the rating listeners before each write to "My
     * Pref".
     */
    SharedPreferences pref, pref1, sp, sp1, sp2, sharedPreferences;
    /**
     * rate mirrors "key" and rate1 mirrors "key1" in "My Pref", both 0 when absent; flag comes
     * from "ads" in "delay" with default 1.
     */
    int rate, rate1, flag;

    /**
     * Boxed, but always set from getBoolean in onCreate and onStart, so it is non-null whenever it
     * is unboxed in an if.
     */
    Boolean check;

    boolean check1;

    TextView Next_Activity, back_Activity;


    ImageView promo;

    FrameLayout frameLayout;
    String appname;

    Button btn, btn1, btn3, btn4;
    String applink = "https://play.google.com/store/apps/details?id=com.high.blood.pressure.hypertension.diet.tips";


    /**
     * Emptied by clearCache, which onCreate calls after each pair of garbage-collection requests.
     */
    MemoryCache memoryCache = new MemoryCache();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips_to_control_high_bp);

        // Both calls only ask the runtime to collect; clearCache then empties memoryCache.
        System.gc();
        Runtime.getRuntime().gc();
        clearCache();

        ImageView back = findViewById(R.id.imgback);
        // The toolbar back image runs the same onBackPressed logic as the system back key, so it
        // too can open the rating dialog or the interstitial.
        back.setOnClickListener(v -> onBackPressed());

        // Both handles open the same "clientdata" file. Because the second pair of reads runs
        // later, orderId and Info end up holding "diet.chart" and "info1".
        sp = getSharedPreferences("clientdata", Context.MODE_PRIVATE);

        orderId = sp.getString("dietitian", "");
        Info = sp.getString("info", "");


        sp2 = getSharedPreferences("clientdata", Context.MODE_PRIVATE);

        orderId = sp2.getString("diet.chart", "");
        Info = sp2.getString("info1", "");


        promo = findViewById(R.id.imgabout);

        appname = getResources().getString(R.string.app_name);
        // With no stored values, rate and rate1 start at 0, so the first back press skips the
        // rating dialog.
        pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
        rate = pref.getInt("key", 0);
        rate1 = pref.getInt("key1", 0);

        sharedPreferences = getSharedPreferences("delay", Context.MODE_PRIVATE);
        flag = sharedPreferences.getInt("ads", 1);


        pref1 = getSharedPreferences("payment", Context.MODE_PRIVATE);

        // Defaults to true, so ads load until something stores false under "stop_add".
        check = pref1.getBoolean("stop_add", true);


        sp1 = getSharedPreferences("unlock", Context.MODE_PRIVATE);
        check1 = sp1.getBoolean("pro", true);


        promo.setOnClickListener(v -> {

            Intent intent = new Intent(Tips_to_control_high_bp.this, Aboutus.class);
            startActivity(intent);

        });

        back_Activity = findViewById(R.id.back_Activity);
        // Opens Activity6 and finishes, so back from there does not return here.
        back_Activity.setOnClickListener(view -> {
            Intent intent = new Intent(Tips_to_control_high_bp.this, Activity6.class);
            startActivity(intent);
            finish();
        });


        Next_Activity = findViewById(R.id.Next_Activity);
        // Moves forward to Complications_of_hbp and finishes this screen.
        Next_Activity.setOnClickListener(view -> {
            Intent intent = new Intent(Tips_to_control_high_bp.this, Complications_of_hbp.class);
            startActivity(intent);
            finish();
        });


        System.gc();
        Runtime.getRuntime().gc();
        clearCache();


        btn = findViewById(R.id.btn);
        btn1 = findViewById(R.id.btn1);
        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);


        // The number is written before startActivity; apply updates the in-memory preferences at
        // once, so the consultation screen sees 1 straight away.
        btn.setOnClickListener(v ->
        {
            SharedPreferences sharedPreferences = getSharedPreferences("orderConsultPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit = sharedPreferences.edit();
            myEdit.putInt("orderConsultNo", 1);
            myEdit.apply();
            Intent intent = new Intent(Tips_to_control_high_bp.this, Contact_Dietician_page.class);
            startActivity(intent);
        }
        );

        // Same flow as btn, but stores 2 under "orderConsultNo".
        btn1.setOnClickListener(v ->
        {
            SharedPreferences sharedPreferences = getSharedPreferences("orderConsultPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit = sharedPreferences.edit();
            myEdit.putInt("orderConsultNo", 2);
            myEdit.apply();
            Intent intent = new Intent(Tips_to_control_high_bp.this, Contact_Dietician_page.class);
            startActivity(intent);
        }
        );

        // Stores 1 like btn, so both open the consultation screen in the same state.
        btn3.setOnClickListener(v ->
        {
            SharedPreferences sharedPreferences = getSharedPreferences("orderConsultPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit = sharedPreferences.edit();
            myEdit.putInt("orderConsultNo", 1);
            myEdit.apply();
            Intent intent = new Intent(Tips_to_control_high_bp.this, Contact_Dietician_page.class);
            startActivity(intent);
        }
        );

        // Opens ProFeatures without touching "orderConsultPref".
        btn4.setOnClickListener(v ->
        {
            Intent intent = new Intent(Tips_to_control_high_bp.this, ProFeatures.class);
            startActivity(intent);
        }
        );

        System.gc();
        Runtime.getRuntime().gc();
        clearCache();

        linearads1 = findViewById(R.id.linearads1);
        linearads1.setVisibility(View.GONE);

        linearads3 = findViewById(R.id.linearads3);
        linearads3.setVisibility(View.GONE);


        // Interstitial loading depends on the check value read at creation; onStart's later reread
        // does not start or cancel ads, but back then shows the interstitial only if it is true.
        if (check) {
            loadAd();
            frameLayout = findViewById(R.id.fl_adplaceholder);
            AdMethod.ShowAds(this, frameLayout, linearads3);
        }

    }

    /**
     * Shows a non-cancelable rating dialog whose four controls each save a new rate in "My Pref".
     * Each saved value is 4 or 0, never 3, so the next onCreate reads a rate that skips this
     * dialog. Exceptions while binding the views are only logged.
     */
    public void rateus() {
        try {
            final AlertDialog alertDialog = new AlertDialog.Builder(Tips_to_control_high_bp.this).create();
            alertDialog.show();
            alertDialog.setContentView(R.layout.rateus);
            alertDialog.setCancelable(false);

            Button AwesomeButton = alertDialog.findViewById(R.id.bawesome);
            Button ReasonRating = alertDialog.findViewById(R.id.breason);
            Button LaterRate = alertDialog.findViewById(R.id.blater);
            LinearLayout StarLinear = alertDialog.findViewById(R.id.StarLinear);

            // With rate1 at 0 the in-app review flow starts and that flow finishes the screen.
            // Otherwise rate becomes 4, the screen finishes and the store page opens through
            // ACTION_VIEW; for example, a stored key1 of 3 takes this branch.
            StarLinear.setOnClickListener(v -> {

                if (rate1 == 0) {
                    showRateApp();
                    alertDialog.dismiss();
                } else {
                    alertDialog.dismiss();
                    finish();
                    int myrate = 4;
                    rate = myrate;
                    pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key", rate);
                    editor.apply();
                    Uri uri = Uri.parse(applink);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });

            // Same two branches as the star row.
            AwesomeButton.setOnClickListener(v -> {

                if (rate1 == 0) {
                    showRateApp();
                    alertDialog.dismiss();
                } else {
                    alertDialog.dismiss();
                    finish();
                    int myrate = 4;
                    rate = myrate;
                    pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key", rate);
                    editor.apply();
                    Uri uri = Uri.parse(applink);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });

            // Stores rate 4 and closes the screen without opening any review page.
            ReasonRating.setOnClickListener(v -> {

                alertDialog.dismiss();
                finish();
                int myrate = 4;
                rate = myrate;
                pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();
            });

            // Stores 0 rather than 4. Either value stops the next back press from showing the
            // dialog.
            LaterRate.setOnClickListener(v -> {
                finish();
                int myrate = 0;
                rate = myrate;
                pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();
                alertDialog.dismiss();
            });
        } catch (Exception e) {
            Log.e("A", "ERRor" + e);
        }
    }


    /**
     * Requests a ReviewInfo asynchronously; on success it launches the flow, and on completion it
     * saves rate1 (3 on success, 0 on failure) and rate 4, then finishes. If the request fails,
     * only the field rate1 is reset, nothing is saved and the screen stays open.
     */
    public void showRateApp() {

        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();

        request.addOnCompleteListener(task -> {

            if (task.isSuccessful()) {

                ReviewInfo reviewInfo = task.getResult();

                Task<Void> flow = manager.launchReviewFlow(Tips_to_control_high_bp.this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    if (task1.isSuccessful()) {
                        // Saved to "key1", so the dialog's next star or awesome tap takes the
                        // store-link branch.
                        rate1 = 3;
                    } else {
                        rate1 = 0;
                    }

                    rate = 4;
                    pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key1", rate1);
                    editor.putInt("key", rate);
                    editor.apply();
                    finish();
                });
            } else {
                rate1 = 0;
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Tried in order: the rating dialog when rate is 3, then the interstitial when the static
        // MainActivity.ShowAdsRemaining is exactly 0; any other value closes the screen at once.
        if (rate == 3) {

            rateus();
        } else {
            if (MainActivity.ShowAdsRemaining == 0) {

                showInterstitial();
            } else {

                finish();
            }
        }
    }


    public void clearCache() {

        memoryCache.clear();
    }

    @Override
    protected void onStart() {
        // Rereads the flags on every start, so returning from ProFeatures or the payment screens
        // updates check before the next back press.
        super.onStart();

        pref1 = getSharedPreferences("payment", Context.MODE_PRIVATE);

        check = pref1.getBoolean("stop_add", true);


        sp1 = getSharedPreferences("unlock", Context.MODE_PRIVATE);
        check1 = sp1.getBoolean("pro", true);


    }


    /**
     * mInterstitialAd stays null until the load callback runs, so an early back press or a failed
     * load just closes the screen.
     */
    private void showInterstitial() {
        // Show the ad if it's ready, otherwise just close the screen.
        if (check && mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            finish();
        }
    }

    /**
     * Loads one interstitial asynchronously. With no onAdFailedToLoad override, a failed load
     * leaves mInterstitialAd null.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.interstitial_full_screen), adRequest,
                new InterstitialAdLoadCallback() {


                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        // The content callback is what finishes the screen after the ad, because
                        // showInterstitial does not call finish() once show() is called.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {


                            @Override
                            public void onAdDismissedFullScreenContent() {

                                // Calls MainActivity's static ShowAdsTimer before this screen
                                // finishes.
                                MainActivity.ShowAdsTimer();
                                finish();
                                // Set the ad reference to null so you don't show the ad a second time.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Don't forget to set the ad reference to null so you
                                // don't show the ad a second time.
                                mInterstitialAd = null;
                                // A failed show still closes the screen, as the back press asked.
                                finish();
                                Log.d("TAG", "The ad failed to show.");
                            }

                            // Only logs; the screen stays until the ad is dismissed.
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                });
    }
}
