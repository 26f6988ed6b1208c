/*
 * Shows one screen of a chain of image pages: links go back to Activity1 and on to Activity3,
 * three buttons store a consult number before opening Contact_Dietician_page, and one opens
 * ProFeatures. onCreate reads flags from several SharedPreferences files, and when stop_add is
 * true it starts loading an interstitial and hands the frame placeholder to AdMethod. Back press
 * is the central path. A stored rate of 3 opens a rating dialog. Otherwise the interstitial is
 * tried when MainActivity.ShowAdsRemaining is 0, and if not the screen finishes. The dialog and
 * the in-app review flow write their outcome to key and key1 in My Pref, which Activity3 reads
 * too.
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

public class Activity2 extends Activity {
    ImageView img1;
    ImageView img2;
    ImageView promo;
    TextView back_Activity, Next_Activity;
    String orderId;
    String Info;
    /**
     * Boxed copy of stop_add from the payment preferences, default true; it gates ad loading in
     * onCreate and the interstitial in showInterstitial, and onStart refreshes it.
     */
    Boolean check;
        Button btn, btn1, btn3, btn4;
    LinearLayout linearads1, linearads2, linearads3;


    int flag;


    BillingClient mBillingClient;
    /**
     * Store listing opened with ACTION_VIEW from the rating dialog once rate1 is non-zero.
     */
    String applink = "https://play.google.com/store/apps/details?id=com.high.blood.pressure.hypertension.diet.tips";

    private AdView mAdView1, mAdView2;
    /**
     * Mirrors key in My Pref. onBackPressed opens the rating dialog only when this equals 3, and
     * the dialog handlers and the review flow store 0 or 4 in its place.
     */
    int rate = 0;
    /**
     * Mirrors key1. A value of 0 sends the dialog's positive buttons to the in-app review flow,
     * and any other value sends them to applink; showRateApp stores 3 after a successful flow.
     */
    int rate1 = 0;
    SharedPreferences pref,pref1;
    boolean check1;
    SharedPreferences sp1;
    SharedPreferences sharedPreferences;
    int k = 0;

    SharedPreferences sp, sp2;
    String appname;
    FrameLayout frameLayout;
    InterstitialAd mInterstitialAd;

    /**
     * Per-activity instance, emptied by clearCache during onCreate.
     */
    MemoryCache memoryCache = new MemoryCache();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_2);
        promo=findViewById(R.id.promo);


        appname=getResources().getString(R.string.app_name);


        ImageView back=findViewById(R.id.back);
        back.setOnClickListener(v -> onBackPressed());


        // Activity3 reads the same My Pref file, so a rating outcome stored here is seen when that
        // screen is created.
        pref = getSharedPreferences("My Pref", MODE_PRIVATE);
        rate = pref.getInt("key", 0);
        rate1 = pref.getInt("key1", 0);

        sharedPreferences = getSharedPreferences("delay", MODE_PRIVATE);
        flag = sharedPreferences.getInt("ads", 1);
        pref1 = getSharedPreferences("payment", MODE_PRIVATE);
        // Defaults to true, so ads load until stop_add has been stored as false.
        check = pref1.getBoolean("stop_add", true);
        sp1 = getSharedPreferences("unlock", MODE_PRIVATE);
        check1 = sp1.getBoolean("pro", true);

        sp = getSharedPreferences("userdata", Context.MODE_PRIVATE);
        orderId = sp.getString("dietitian", "");
        Info = sp.getString("info", "");
        // Opens the same userdata file as sp, and these two reads replace orderId and Info,
        // leaving them with the diet.chart and info1 values.
        sp2 = getSharedPreferences("userdata", Context.MODE_PRIVATE);
        orderId = sp2.getString("diet.chart", "");
        Info = sp2.getString("info1", "");

        promo.setOnClickListener(v -> startActivity(new Intent(Activity2.this,Aboutus.class)));




        back_Activity = findViewById(R.id.back_Activity);
        // Unlike the back image, this link bypasses onBackPressed, so neither the rating dialog
        // nor the interstitial appears before Activity1 opens.
        back_Activity.setOnClickListener(v -> {

            Intent intent = new Intent(Activity2.this, Activity1.class);
            startActivity(intent);
            finish();
        });


        Next_Activity = findViewById(R.id.Next_Activity);
        // Finishes after starting Activity3, so this screen is not left beneath it.
        Next_Activity.setOnClickListener(v -> {


            Intent NewIntent = new Intent(Activity2.this, Activity3.class);
            startActivity(NewIntent);
            finish();
        });
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);

        img1.setImageResource(R.drawable.imgd1);
        img2.setImageResource(R.drawable.imgd2);

        // Requests garbage collection and empties memoryCache after the two drawables are set; the
        // runtime may ignore the gc requests.
        System.gc();
        Runtime.getRuntime().gc();
        clearCache();


        btn = findViewById(R.id.btn);
        btn1 = findViewById(R.id.btn1);

        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);
        // btn and btn3 store orderConsultNo 1 and btn1 stores 2, then each opens
        // Contact_Dietician_page. apply() writes to disk in the background, but readers of
        // orderConsultPref in this process see the new value at once.
        btn.setOnClickListener(v -> {

            SharedPreferences orderConsultPref = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = orderConsultPref.edit();
            editor.putInt("orderConsultNo",1);
            editor.apply();
            startActivity(new Intent(Activity2.this, Contact_Dietician_page.class));
        });

        btn1.setOnClickListener(v -> {
            SharedPreferences orderConsultPref = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = orderConsultPref.edit();
            editor.putInt("orderConsultNo",2);
            editor.apply();
            startActivity(new Intent(Activity2.this, Contact_Dietician_page.class));

        });

        btn3.setOnClickListener(v -> {

            SharedPreferences orderConsultPref = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = orderConsultPref.edit();
            editor.putInt("orderConsultNo",1);
            editor.apply();
            startActivity(new Intent(Activity2.this, Contact_Dietician_page.class));
        });

        btn4.setOnClickListener(v -> startActivity(new Intent(Activity2.this, ProFeatures.class)));


        // Both containers start hidden whatever check is; only linearads3 is passed on to
        // AdMethod.ShowAds.
        linearads1 = findViewById(R.id.linearads1);
        linearads1.setVisibility(View.GONE);


        linearads3 = findViewById(R.id.linearads3);
        linearads3.setVisibility(View.GONE);


        // With check false nothing is requested, so mInterstitialAd stays null and a back press
        // only finishes.
        if (check){
            loadAd();
            frameLayout = findViewById(R.id.fl_adplaceholder);
            AdMethod.ShowAds(this, frameLayout,linearads3);

        }
    }

    /**
     * Builds the non-cancelable rating dialog. show() comes before setContentView because
     * AlertDialog installs its own content when first shown, and the buttons can be found only
     * once the custom layout is in place. The try covers this setup only; the click handlers run
     * later, outside it.
     */
    public void rateus() {
        try {

            final AlertDialog dialog = new AlertDialog.Builder(Activity2.this).create();
            dialog.show();
            dialog.setContentView(R.layout.rateus);
            dialog.setCancelable(false);
            Button bawesome = dialog.findViewById(R.id.bawesome);
            Button breason = dialog.findViewById(R.id.breason);
            Button blater = dialog.findViewById(R.id.blater);
            final LinearLayout StarLinear = dialog.findViewById(R.id.StarLinear);




            // Finishes and stores rate 0, so the stored value is no longer 3 and the dialog is not
            // offered on the next back press.
            blater.setOnClickListener(view -> {
                Activity2.this.finish();
                rate = 0;
                pref = getSharedPreferences("My Pref",
                        MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();
                dialog.dismiss();
            });


            // Stores 4, which also keeps the dialog from coming back.
            breason.setOnClickListener(view -> {

                dialog.dismiss();
                Activity2.this.finish();

                rate = 4;
                pref = getSharedPreferences("My Pref",
                        MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();
            });


            // With rate1 at 0 the in-app review flow runs. Example: key1 stored as 3 gives rate1
            // 3, so the else branch runs, saves rate 4, finishes, and opens applink.
            bawesome.setOnClickListener(view -> {

                if (rate1 == 0){
                    showRateApp();
                    dialog.dismiss();
                }else {

                    dialog.dismiss();
                    Activity2.this.finish();

                    rate = 4;
                    pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key", rate);
                    editor.apply();
                    Uri uri = Uri.parse(applink);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }

            });
            // Tapping the star row does exactly what bawesome does.
            StarLinear.setOnClickListener(view -> {

                if (rate1 == 0){
                    showRateApp();
                    dialog.dismiss();
                }else {

                    dialog.dismiss();
                    Activity2.this.finish();
                    rate = 4;
                    pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key", rate);
                    editor.apply();
                    Uri uri = Uri.parse(applink);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }
    /**
     * Requests review info asynchronously, then launches the flow on this activity. When the flow
     * completes, rate becomes 4 and both keys are saved before finishing, with rate1 at 3 only if
     * the flow task succeeded. If the request fails, rate1 is set to 0 in memory only, nothing is
     * saved, and the screen stays open with rate still 3.
     */
    public void showRateApp() {
        ReviewManager manager = ReviewManagerFactory.create(Activity2.this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task1 -> {
            if (task1.isSuccessful()) {
                ReviewInfo reviewInfo = task1.getResult();
                Task<Void> flow = manager.launchReviewFlow(Activity2.this, reviewInfo);
                flow.addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        rate1 = 3;
                    } else {
                        rate1 = 0;
                    }
                    rate = 4;
                    pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key1", rate1);
                    editor.putInt("key", rate);
                    editor.apply();

                    Activity2.this.finish();
                });
            } else {
                rate1 = 0;
            }

        });
    }
    /**
     * A pending rating, rate 3, takes priority over ads. Otherwise the interstitial is tried only
     * when MainActivity.ShowAdsRemaining is 0, and any other value finishes at once.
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




    /**
     * Empties memoryCache; onCreate calls it once.
     */
    public void clearCache() {
        memoryCache.clear();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Preferences are re-read each time the activity becomes visible, but nothing in this
        // class uses check1; the refreshed check decides whether back shows the interstitial.
        check = pref1.getBoolean("stop_add", true);
        check1 = sp1.getBoolean("pro", true);

    }



    /**
     * Shows the ad only while check is still true, and the ad callbacks then finish the activity.
     * If the ad is not loaded yet, or was already used and cleared, back finishes immediately.
     */
    private void showInterstitial() {



        if (check && mInterstitialAd != null) {
            mInterstitialAd.show(Activity2.this);
        } else {
            finish();
        }



    }
    /**
     * The load runs asynchronously, and mInterstitialAd stays null until onAdLoaded, so a back
     * press before then just finishes.
     */
    private void loadAd() {

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();


        InterstitialAd.load(this, getString(R.string.interstitial_full_screen), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        // Dismissal and failure both clear mInterstitialAd, because an
                        // interstitial object can be shown only once, and both finish the screen
                        // the back press was closing.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {

                                MainActivity.ShowAdsTimer();

                                Activity2.this.finish();
                                // Called when fullscreen content is dismissed.
                                mInterstitialAd = null;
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

                                Log.d("TAG", "The ad was shown.");

                            }
                        });
                    }
                });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Resource id 0 clears each view's image, so the views drop their drawables as the screen
        // is destroyed.
        img1.setImageResource(0);
        img2.setImageResource(0);
    }


}
