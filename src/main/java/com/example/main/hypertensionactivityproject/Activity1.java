/*
 * Shows a screen with three illustrations and buttons leading to a dietitian contact page, a
 * pro-features page, the about screen and the next screen, and handles a rate-us prompt and an
 * interstitial ad when leaving. onCreate loads several preference files: the rating state in "My
 * Pref" ("key" into rate, "key1" into rate1), plus ad and unlock flags. The three consult buttons
 * differ only in the orderConsultNo value they write to "orderConsultPref" before opening
 * Contact_Dietician_page, so the choice travels through preferences rather than the intent. A back
 * press opens the rate dialog when rate is 3, otherwise shows a preloaded interstitial when
 * MainActivity.ShowAdsRemaining is 0 and ads are on, and otherwise just finishes.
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

public class Activity1 extends Activity {
    SharedPreferences sp, sp1, sp2, pref, pref1;
    TextView Next_Activity;
    String orderId, Info, appname;
    ImageView promo, img1, img2, img3;
    Button btn, btn1, btn3, btn4;

    BillingClient mBillingClient;

    /**
     * Store listing opened by the rate dialog when the in-app review was already used, that is
     * when rate1 is not 0.
     */
    String applink = "https://play.google.com/store/apps/details?id=com.high.blood.pressure.hypertension.diet.tips";
    private AdView mAdView1, mAdView2;
    /**
     * rate mirrors "key" in "My Pref": onBackPressed opens the rate dialog only when it is 3, and
     * the dialog stores 4 (answered) or 0 (later). rate1 mirrors "key1": 0 sends a star tap to the
     * in-app review, any other value to the store page.
     */
    int rate, rate1, flag, k = 0;
    MemoryCache memoryCache = new MemoryCache();
    Boolean check;
    boolean check1;
    LinearLayout linearads1, linearads2, linearads3;
    SharedPreferences sharedPreferences;
    FrameLayout frameLayout;
    /**
     * Null until loadAd's callback delivers an ad, and set back to null after the ad is dismissed
     * or fails to show, so showInterstitial then falls back to finish().
     */
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_1);


        promo = findViewById(R.id.promo);

        ImageView bac_img = findViewById(R.id.back);
        bac_img.setOnClickListener(view -> onBackPressed());

        appname = getResources().getString(R.string.app_name);
        pref = getSharedPreferences("My Pref", MODE_PRIVATE);
        rate = pref.getInt("key", 0);
        rate1 = pref.getInt("key1", 0);
        sharedPreferences = getSharedPreferences("delay", MODE_PRIVATE);
        flag = sharedPreferences.getInt("ads", 1);
        pref1 = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = pref1.getBoolean("stop_add", true);
        sp1 = getSharedPreferences("unlock", MODE_PRIVATE);
        check1 = sp1.getBoolean("pro", true);


        sp = getSharedPreferences("ashish", Context.MODE_PRIVATE);
        orderId = sp.getString("dietitian", "");
        Info = sp.getString("info", "");

        // Both pairs of reads target the same file, so orderId and Info end up holding the
        // "diet.chart" and "info1" values, which overwrite the first pair.
        sp2 = getSharedPreferences("ashish", Context.MODE_PRIVATE);
        orderId = sp2.getString("diet.chart", "");
        Info = sp2.getString("info1", "");

        promo.setOnClickListener(view -> {
            Intent email_loc = new Intent(Activity1.this, Aboutus.class);
            startActivity(email_loc);


        });


        Next_Activity = findViewById(R.id.Next_Activity);
        // Finishing after starting Activity2 removes this screen from the back stack, so going
        // back from Activity2 does not return here.
        Next_Activity.setOnClickListener(view -> {
            Intent intent = new Intent(
                    Activity1.this, Activity2.class);
            startActivity(intent);
            finish();
        });


        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);


        // These drawables are released again in onDestroy by setting resource 0; the gc calls only
        // request a collection, and clearCache empties the in-memory cache.
        img1.setImageResource(R.drawable.imgw1);
        img2.setImageResource(R.drawable.imgw2);
        img3.setImageResource(R.drawable.imgw3);
        System.gc();
        Runtime.getRuntime().gc();
        clearCache();


        btn = findViewById(R.id.btn);
        btn1 = findViewById(R.id.btn1);
        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);


        // btn and btn3 store orderConsultNo 1 and btn1 stores 2; apply() writes to disk in the
        // background but updates the in-memory preferences at once, so the page started next
        // already sees the new value.
        btn.setOnClickListener(view -> {
            SharedPreferences settings = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("orderConsultNo", 1);
            editor.apply();
            Intent consultDietitian = new Intent(Activity1.this, Contact_Dietician_page.class);
            startActivity(consultDietitian);
        });

        btn1.setOnClickListener(view -> {
            SharedPreferences settings = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("orderConsultNo", 2);
            editor.apply();
            Intent buyDietChart = new Intent(Activity1.this, Contact_Dietician_page.class);
            startActivity(buyDietChart);
        });

        btn3.setOnClickListener(view -> {
            SharedPreferences settings = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("orderConsultNo", 1);
            editor.apply();
            Intent contactDietitian = new Intent(Activity1.this, Contact_Dietician_page.class);
            startActivity(contactDietitian);
        });

        btn4.setOnClickListener(view -> {
            Intent proFeatures = new Intent(Activity1.this, ProFeatures.class);
            startActivity(proFeatures);
        });


        linearads1 = findViewById(R.id.linearads1);
        linearads1.setVisibility(View.GONE);


        linearads3 = findViewById(R.id.linearads3);
        linearads3.setVisibility(View.GONE);


        // Only with ads on (default true) is an interstitial preloaded for the back press and the
        // placeholder with linearads3 passed to AdMethod.ShowAds; otherwise both rows stay hidden.
        if (check) {

            loadAd();


            frameLayout = findViewById(R.id.fl_adplaceholder);
            AdMethod.ShowAds(this, frameLayout, linearads3);

        }


    }


    /**
     * The dialog is shown first and then given the rateus layout; setCancelable(false) means it
     * closes only through one of its buttons. Any exception during setup is caught and printed,
     * leaving the screen open with no dialog.
     */
    public void rateus() {
        try {

            final AlertDialog dialog = new AlertDialog.Builder(Activity1.this).create();
            dialog.show();
            dialog.setContentView(R.layout.rateus);
            dialog.setCancelable(false);

            Button bawesome = dialog.findViewById(R.id.bawesome);
            Button breason = dialog.findViewById(R.id.breason);
            Button blater = dialog.findViewById(R.id.blater);
            LinearLayout StarLinear = dialog.findViewById(R.id.StarLinear);
            // The star row and the "awesome" button behave alike: with rate1 == 0 they start the
            // in-app review; otherwise they store rate 4, finish this screen and open the store
            // listing with ACTION_VIEW.
            StarLinear.setOnClickListener(view -> {

                if (rate1 == 0) {
                    showRateApp();
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    finish();
                    rate = 4;
                    pref = getSharedPreferences("My Pref", MODE_PRIVATE);

                    SharedPreferences.Editor editor = pref.edit();

                    editor.putInt("key", rate);
                    // Storing in Shared Preferences
                    editor.apply();

                    Uri uri = Uri.parse(applink);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }


            });
            bawesome.setOnClickListener(view -> {

                if (rate1 == 0) {
                    showRateApp();
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    finish();
                    rate = 4;
                    pref = getSharedPreferences("My Pref", MODE_PRIVATE);

                    SharedPreferences.Editor editor = pref.edit();

                    editor.putInt("key", rate);
                    // Storing in Shared Preferences
                    editor.apply();

                    Uri uri = Uri.parse(applink);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }


            });
            // Stores rate 4 and closes, so the next visit's back press skips the dialog because
            // rate is no longer 3.
            breason.setOnClickListener(view -> {

                dialog.dismiss();
                finish();
                rate = 4;
                pref = getSharedPreferences("My Pref", MODE_PRIVATE);

                SharedPreferences.Editor editor = pref.edit();

                editor.putInt("key", rate);
                // Storing in Shared Preferences
                editor.apply();

            });
            // Stores 0, which also differs from 3, so the next back press on a new visit goes to
            // the ad path rather than this dialog.
            blater.setOnClickListener(view -> {
                finish();
                rate = 0;
                pref = getSharedPreferences("My Pref", MODE_PRIVATE);

                SharedPreferences.Editor editor = pref.edit();

                editor.putInt("key", rate);
                // Storing in Shared Preferences
                editor.apply();

                dialog.dismiss();

            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests ReviewInfo asynchronously and, on success, launches the review flow. When the flow
     * completes successfully it stores key1 = 3 and key = 4, when it fails it stores key1 = 0 and
     * key = 4, and both branches finish the screen. If the ReviewInfo request itself fails, only
     * the field rate1 is reset to 0, nothing is saved, and the screen stays open because the
     * caller has already dismissed the dialog.
     */
    public void showRateApp() {

        ReviewManager manager = ReviewManagerFactory.create(Activity1.this);
        Task<ReviewInfo> reviewInfo = manager.requestReviewFlow();
        reviewInfo.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo1 = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(Activity1.this, reviewInfo1);
                flow.addOnCompleteListener(task1 -> {

                    if (task1.isSuccessful()) {
                        rate1 = 3;
                        rate = 4;
                        pref = getSharedPreferences("My Pref", MODE_PRIVATE);

                        SharedPreferences.Editor editor = pref.edit();

                        editor.putInt("key1", rate1);
                        editor.putInt("key", rate);
                        // Storing in Shared Preferences
                        editor.apply();
                        finish();
                    } else {
                        rate1 = 0;
                        rate = 4;
                        pref = getSharedPreferences("My Pref", MODE_PRIVATE);

                        SharedPreferences.Editor editor = pref.edit();

                        editor.putInt("key1", rate1);
                        editor.putInt("key", rate);
                        // Storing in Shared Preferences
                        editor.apply();
                        finish();
                    }

                });
            } else {
                rate1 = 0;
            }

        });
    }

    @Override
    public void onBackPressed() {
        // Example: a stored "key" of 3 opens the dialog; 0 or 4 goes on to the ad check, where a
        // nonzero ShowAdsRemaining closes the screen at once with no ad.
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
     * Because check is refreshed here, showInterstitial uses the current flag even when an ad was
     * preloaded under an earlier value.
     */
    protected void onStart() {
        super.onStart();
        pref1 = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = pref1.getBoolean("stop_add", true);
        sp1 = getSharedPreferences("unlock", MODE_PRIVATE);
        check1 = sp1.getBoolean("pro", true);


    }

    /**
     * When the ad is shown the screen is not closed here; finish() then comes from the full-screen
     * callback after the user dismisses the ad or it fails to show.
     */
    private void showInterstitial() {
        // Show the ad if it's ready, otherwise close the screen.
        if (check && mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            finish();

        }
    }

    /**
     * Loads asynchronously with the interstitial unit id from resources; only onAdLoaded is
     * overridden, so a failed load leaves mInterstitialAd null and a back press simply finishes.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.interstitial_full_screen), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;


                // On dismissal the shared ad timer is restarted before closing. A failed show drops
                // the reference and closes the screen too.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MainActivity.ShowAdsTimer();
                        finish();
                        mInterstitialAd = null;
                        // Called when fullscreen content is dismissed.
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        mInterstitialAd = null;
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
     * Setting resource 0 detaches the drawables from the views so their bitmaps are no longer held
     * once the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        img1.setImageResource(0);
        img2.setImageResource(0);
        img3.setImageResource(0);
    }


}
