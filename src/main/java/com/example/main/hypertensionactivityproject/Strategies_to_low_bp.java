/*
 * Shows six strategy images with buttons that save a consultation choice and open the consultation
 * or pro-features screens, and handles back with a rating prompt or an interstitial ad. onCreate
 * copies counters and flags from several SharedPreferences files into fields, and onStart rereads
 * the "stop_add" and "pro" flags each time the screen becomes visible. A back press goes through
 * onBackPressed. A stored rate of 3 opens the rateus dialog; otherwise the interstitial is tried
 * when MainActivity.ShowAdsRemaining is 0, and the screen finishes in every other case. The
 * interstitial is loaded only from onCreate, and its callbacks finish the screen once it closes or
 * fails to show.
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

import com.android.billingclient.api.BillingClient;
import com.example.main.hypertensionactivityproject.consult_form_payment.Contact_Dietician_page;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class Strategies_to_low_bp extends Activity {

    private AdView mAdView1, mAdView2;
    LinearLayout linearads1, linearads2, linearads3;

    InterstitialAd mInterstitialAd;

    BillingClient mBillingClient;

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
     * Boxed, but always set from getBoolean in onCreate and onStart, so it is non-null before any
     * listener unboxes it in an if.
     */
    Boolean check;
    boolean check1;

    String orderId, Info;
    ImageView image1, image2, image3, image4, image5, image6,promo;
    FrameLayout frameLayout;
    String appname;
    String applink = "https://play.google.com/store/apps/details?id=com.high.blood.pressure.hypertension.diet.tips";

    TextView back_Activity;
    Button btn, btn1, btn3, btn4;


    int k = 0;


    /**
     * Emptied by clearCache, which onCreate calls after each pair of garbage-collection requests.
     */
    MemoryCache memoryCache = new MemoryCache();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strategies_to_low_bp);

        promo = findViewById(R.id.imgabout);


        // Both calls only ask the runtime to collect; clearCache then empties memoryCache before
        // the layout's views are bound.
        System.gc();
        Runtime.getRuntime().gc();
        clearCache();

        // With no stored values, rate and rate1 start at 0, so a first back press skips the rating
        // dialog because rate is not 3.
        pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
        rate = pref.getInt("key", 0);
        rate1 = pref.getInt("key1", 0);

        sharedPreferences = getSharedPreferences("delay", Context.MODE_PRIVATE);
        flag = sharedPreferences.getInt("ads", 1);

        pref1 = getSharedPreferences("payment", Context.MODE_PRIVATE);

        // Defaults to true, so the interstitial loads and ads are set up until something stores
        // false under "stop_add".
        check = pref1.getBoolean("stop_add", true);


        sp1 = getSharedPreferences("unlock", Context.MODE_PRIVATE);
        check1 = sp1.getBoolean("pro", true);


        // Both handles open the same "clientdata" file. Because the second pair of reads runs
        // later, orderId and Info end up holding "diet.chart" and "info1".
        sp = getSharedPreferences("clientdata", Context.MODE_PRIVATE);

        orderId = sp.getString("dietitian", "");

        Info = sp.getString("info", "");


        sp2 = getSharedPreferences("clientdata", Context.MODE_PRIVATE);

        orderId = sp2.getString("diet.chart", "");

        Info = sp2.getString("info1", "");

        ImageView back = findViewById(R.id.imgback);
        // The toolbar back image runs the same onBackPressed logic as the system back key, so it
        // can also open the rating dialog or the interstitial.
        back.setOnClickListener(v -> onBackPressed());

        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        image3 = findViewById(R.id.image3);
        image4 = findViewById(R.id.image4);
        image5 = findViewById(R.id.image5);
        image6 = findViewById(R.id.image6);


        System.gc();
        Runtime.getRuntime().gc();
        clearCache();

        image1.setImageResource(R.drawable.b1);
        image2.setImageResource(R.drawable.b2);
        image3.setImageResource(R.drawable.b3);
        image4.setImageResource(R.drawable.b4);
        image5.setImageResource(R.drawable.b5);
        image6.setImageResource(R.drawable.b6);


        appname = getResources().getString(R.string.app_name);

        promo.setOnClickListener(v -> {

            Intent intent = new Intent(Strategies_to_low_bp.this, Aboutus.class);
            startActivity(intent);

        });

        back_Activity = findViewById(R.id.back_Activity);
        // Opens Complications_of_hbp and finishes this screen, so it is not left on the back stack
        // behind the new one.
        back_Activity.setOnClickListener(view -> {
            Intent intent = new Intent(Strategies_to_low_bp.this, Complications_of_hbp.class);
            startActivity(intent);
            finish();
        });

        btn = findViewById(R.id.btn);
        btn1 = findViewById(R.id.btn1);
        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);


        // The number is written before startActivity; apply updates the in-memory preferences at
        // once, so the consultation screen sees 1 even before the disk write ends.
        btn.setOnClickListener(v ->
        {
            SharedPreferences sharedPreferences = getSharedPreferences("orderConsultPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit = sharedPreferences.edit();
            myEdit.putInt("orderConsultNo", 1);
            myEdit.apply();
            Intent intent = new Intent(Strategies_to_low_bp.this, Contact_Dietician_page.class);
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
            Intent intent = new Intent(Strategies_to_low_bp.this, Contact_Dietician_page.class);
            startActivity(intent);
        }
        );

        // Stores the same value, 1, as btn, so both buttons open the consultation screen in the
        // same state.
        btn3.setOnClickListener(v ->
        {
            SharedPreferences sharedPreferences = getSharedPreferences("orderConsultPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit = sharedPreferences.edit();
            myEdit.putInt("orderConsultNo", 1);
            myEdit.apply();
            Intent intent = new Intent(Strategies_to_low_bp.this, Contact_Dietician_page.class);
            startActivity(intent);
        }
        );

        btn4.setOnClickListener(v ->
        {
            // Opens ProFeatures without touching "orderConsultPref".
            Intent intent = new Intent(Strategies_to_low_bp.this, ProFeatures.class);
            startActivity(intent);
        }
        );

        System.gc();
        Runtime.getRuntime().gc();
        clearCache();

        linearads1 = findViewById(R.id.linearads1);
        // Both ad containers start hidden; linearads3 is handed, still hidden, to AdMethod.ShowAds
        // along with the placeholder frame.
        linearads1.setVisibility(View.GONE);


        linearads3 = findViewById(R.id.linearads3);
        linearads3.setVisibility(View.GONE);


        // Uses the check value read in onCreate. If "stop_add" is false now, loadAd never runs on
        // this screen, and a later true read in onStart still leaves mInterstitialAd null, so back
        // just finishes.
        if (check)
        {
            loadAd();
            frameLayout = findViewById(R.id.fl_adplaceholder);
            AdMethod.ShowAds(this, frameLayout, linearads3);
        }

    }


    /**
     * Shows a non-cancelable rating dialog whose four controls each store a new rate in "My Pref".
     * Each stored value is 4 or 0, never 3, so the next onCreate reads a rate that skips this
     * dialog. If binding the views throws, the exception is only logged and the dialog may stay
     * without handlers.
     */
    public void rateus()
    {
        try
        {
            final AlertDialog alertDialog = new AlertDialog.Builder(Strategies_to_low_bp.this).create();
            alertDialog.show();
            alertDialog.setContentView(R.layout.rateus);
            // Not cancelable, so back or an outside tap cannot close it; only the controls below
            // dismiss it.
            alertDialog.setCancelable(false);

            Button AwesomeButton = alertDialog.findViewById(R.id.bawesome);
            Button ReasonRating = alertDialog.findViewById(R.id.breason);
            Button LaterRate = alertDialog.findViewById(R.id.blater);
            LinearLayout StarLinear = alertDialog.findViewById(R.id.StarLinear);

            // With rate1 at 0 the in-app review flow starts and that flow finishes the screen
            // later. Otherwise rate becomes 4, the screen finishes and the store page opens
            // through ACTION_VIEW; for example, a stored key1 of 3 takes this branch.
            StarLinear.setOnClickListener(v -> {

                if (rate1 == 0)
                {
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

                if (rate1 == 0)
                {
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

            // Stores rate 0 instead of 4. Either value keeps the next back press from showing the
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
     * Asks Play for a ReviewInfo asynchronously; on success it launches the review flow, and when
     * that completes it saves rate1 (3 on success, 0 on failure) and rate 4, then finishes. If the
     * request itself fails, only the field rate1 is reset, nothing is saved and the screen stays
     * open with the dialog already dismissed.
     */
    public void showRateApp() {

        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();

        request.addOnCompleteListener(task -> {

            if (task.isSuccessful()) {

                ReviewInfo reviewInfo = task.getResult();

                Task<Void> flow = manager.launchReviewFlow(Strategies_to_low_bp.this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    if (task1.isSuccessful()) {
                        // Saved to "key1", so the next time the dialog appears its star and
                        // awesome choices take the store-link branch instead of this flow.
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

    /**
     * Tried in order: the rating dialog when rate is 3, then the interstitial when the static
     * MainActivity.ShowAdsRemaining is exactly 0; any other value closes the screen at once.
     */
    @Override
    public void onBackPressed() {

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

    /**
     * Rereads the flags on every start, so returning from ProFeatures or the payment screens
     * updates check for showInterstitial. It does not load an ad that onCreate skipped.
     */
    @Override
    protected void onStart() {
        super.onStart();

        pref1 = getSharedPreferences("payment", Context.MODE_PRIVATE);

        check = pref1.getBoolean("stop_add", true);


        sp1 = getSharedPreferences("unlock", Context.MODE_PRIVATE);
        check1 = sp1.getBoolean("pro", true);


    }


    /**
     * mInterstitialAd stays null until the load callback runs, so a back press before loading
     * finishes, or after a failed load, simply closes the screen.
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
     * Loads one interstitial asynchronously. There is no onAdFailedToLoad override, so a failed
     * load leaves mInterstitialAd null and showInterstitial falls back to finish().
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
                        // The content callback must be set before show(); it is what finishes the
                        // screen after the ad, since showInterstitial does not call finish()
                        // itself when the ad is shown.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {


                            @Override
                            public void onAdDismissedFullScreenContent() {

                                // Calls MainActivity's static ShowAdsTimer before finishing.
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
                                // After a failed show, the screen is finished as the back press
                                // asked.
                                finish();
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                });
    }

    /**
     * Setting resource 0 clears each ImageView's drawable when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        image1.setImageResource(0);
        image2.setImageResource(0);
        image3.setImageResource(0);
        image4.setImageResource(0);
        image5.setImageResource(0);
        image6.setImageResource(0);


    }
}
