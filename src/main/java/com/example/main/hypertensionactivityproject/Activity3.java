/*
 * Shows the next image page after Activity2: three images, a link back to Activity2 and one
 * forward to Activity4, consult buttons that store a number in orderConsultPref before opening
 * Contact_Dietician_page, and a ProFeatures button. Its flags come from the same preference files
 * Activity2 uses, so rate and rate1 in My Pref carry the rating state between the two screens.
 * onCreate starts the interstitial load and the framed ad only when stop_add is true. Pressing
 * back first checks for a pending rating prompt, then the MainActivity ad counter, and otherwise
 * finishes. The ad and review callbacks finish the screen after they run.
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

public class Activity3 extends Activity {
    ImageView img1;
    ImageView img2;
    ImageView img3;
    TextView back_Activity, Next_Activity;
    Button btn, btn1, btn3, btn4;

    LinearLayout linearads1, linearads2, linearads3;

    FrameLayout frameLayout;

    int flag;

    ImageView promo;

    BillingClient mBillingClient;
    /**
     * Store listing viewed from the rating dialog when rate1 is non-zero.
     */
    String applink = "https://play.google.com/store/apps/details?id=com.high.blood.pressure.hypertension.diet.tips";

    private AdView mAdView1, mAdView2;
    /**
     * Loaded from key; 3 makes back open the rating dialog, and the dialog paths and review flow
     * overwrite it with 0 or 4.
     */
    int rate = 0;
    /**
     * Loaded from key1; 0 routes the dialog's positive choices to the in-app review flow, and
     * other values route them to applink.
     */
    int rate1 = 0;
    SharedPreferences pref, pref1;
    boolean check1;
    SharedPreferences sp1;
    /**
     * stop_add from payment, default true; read in onCreate and again in onStart, it decides
     * whether an ad is loaded and shown.
     */
    Boolean check;
    SharedPreferences sharedPreferences;
    int k = 0;
    String orderId, Info;

    SharedPreferences sp, sp2;
    String appname;


    InterstitialAd mInterstitialAd;

    /**
     * Emptied once by clearCache in onCreate.
     */
    MemoryCache memoryCache = new MemoryCache();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_3);
        promo=findViewById(R.id.promo);

        ImageView back=findViewById(R.id.back);
        back.setOnClickListener(v -> onBackPressed());

        appname=getResources().getString(R.string.app_name);

        sp = getSharedPreferences("userdata", Context.MODE_PRIVATE);
        orderId = sp.getString("dietitian", "");
        Info = sp.getString("info", "");
        // Same userdata file as sp, so orderId and Info end up holding diet.chart and info1,
        // replacing the two values read just before.
        sp2 = getSharedPreferences("userdata", Context.MODE_PRIVATE);
        orderId = sp2.getString("diet.chart", "");
        Info = sp2.getString("info1", "");



        // Shared with Activity2: a rating outcome saved on either screen is what the other reads
        // on creation.
        pref = getSharedPreferences("My Pref", MODE_PRIVATE);
        rate = pref.getInt("key", 0);
        rate1 = pref.getInt("key1", 0);

        sharedPreferences = getSharedPreferences("delay", MODE_PRIVATE);
        flag = sharedPreferences.getInt("ads", 1);
        pref1 = getSharedPreferences("payment", MODE_PRIVATE);
        // Absent key reads as true, so ads run unless stop_add was saved as false.
        check = pref1.getBoolean("stop_add", true);
        sp1 = getSharedPreferences("unlock", MODE_PRIVATE);
        check1 = sp1.getBoolean("pro", true);

        promo.setOnClickListener(v -> startActivity(new Intent(Activity3.this,Aboutus.class)));

        back_Activity = findViewById(R.id.back_Activity);
        // Goes straight to Activity2 and finishes, skipping onBackPressed, its rating prompt and
        // its ad.
        back_Activity.setOnClickListener(v -> {

            Intent intent = new Intent(Activity3.this, Activity2.class);
            startActivity(intent);
            finish();
        });

        Next_Activity = findViewById(R.id.Next_Activity);
        // Opens Activity4 and finishes this screen so it does not stay beneath.
        Next_Activity.setOnClickListener(v -> {


            Intent NewIntent = new Intent(Activity3.this, Activity4.class);
            startActivity(NewIntent);
            finish();
        });
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img1.setImageResource(R.drawable.imgt1);
        img2.setImageResource(R.drawable.imgt2);
        img3.setImageResource(R.drawable.imgt3);

        // gc requests are only hints to the runtime; memoryCache is emptied after the three images
        // are assigned.
        System.gc();
        Runtime.getRuntime().gc();
        clearCache();


        btn = findViewById(R.id.btn);
        btn1 = findViewById(R.id.btn1);
        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);
        // btn and btn3 save orderConsultNo 1 and btn1 saves 2 before opening
        // Contact_Dietician_page; apply() updates the in-memory value immediately and writes to
        // disk later.
        btn.setOnClickListener(v -> {

            SharedPreferences orderConsultPref = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = orderConsultPref.edit();
            editor.putInt("orderConsultNo", 1);
            editor.apply();

            startActivity(new Intent(Activity3.this, Contact_Dietician_page.class));
        });

        btn1.setOnClickListener(v -> {

            SharedPreferences orderConsultPref = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = orderConsultPref.edit();
            editor.putInt("orderConsultNo", 2);
            editor.apply();
            startActivity(new Intent(Activity3.this, Contact_Dietician_page.class));


        });

        btn3.setOnClickListener(v -> {

            SharedPreferences orderConsultPref = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = orderConsultPref.edit();
            editor.putInt("orderConsultNo", 1);
            editor.apply();

            startActivity(new Intent(Activity3.this, Contact_Dietician_page.class));
        });
        btn4.setOnClickListener(v -> startActivity(new Intent(Activity3.this, ProFeatures.class)));


        // Both start GONE regardless of check; only linearads3 reaches AdMethod.ShowAds.
        linearads1 = findViewById(R.id.linearads1);
        linearads1.setVisibility(View.GONE);


        linearads3 = findViewById(R.id.linearads3);
        linearads3.setVisibility(View.GONE);



        // When check is false no ad is loaded, so mInterstitialAd remains null and back simply
        // finishes.
        if (check){
            loadAd();
            frameLayout = findViewById(R.id.fl_adplaceholder);
            AdMethod.ShowAds(this, frameLayout,linearads3);
        }
    }

    /**
     * The custom layout is set after show() because AlertDialog builds its content on first show;
     * the button lookups depend on that layout. The dialog cannot be cancelled, so one of its
     * handlers must run. Exceptions in the handlers are not caught here.
     */
    public void rateus() {
        try {

            final AlertDialog dialog = new AlertDialog.Builder(Activity3.this).create();
            dialog.show();
            dialog.setContentView(R.layout.rateus);
            dialog.setCancelable(false);
            Button bawesome = dialog.findViewById(R.id.bawesome);
            Button breason = dialog.findViewById(R.id.breason);
            Button blater = dialog.findViewById(R.id.blater);
            final LinearLayout StarLinear = dialog.findViewById(R.id.StarLinear);


            // Saves rate 0 and finishes, so back no longer finds 3 and the prompt stays away.
            blater.setOnClickListener(view -> {
                Activity3.this.finish();
                rate = 0;
                pref = getSharedPreferences("My Pref",
                        MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();
                dialog.dismiss();
            });


            // Saves rate 4, which also stops the prompt from reappearing.
            breason.setOnClickListener(view -> {

                dialog.dismiss();
                Activity3.this.finish();

                rate = 4;
                pref = getSharedPreferences("My Pref",
                        MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();
            });


            // rate1 0 starts the in-app review; any other value, for example 3 left by a
            // successful earlier flow, saves rate 4, finishes and opens applink.
            bawesome.setOnClickListener(view -> {

                if (rate1 == 0) {
                    showRateApp();
                    dialog.dismiss();
                } else {

                    dialog.dismiss();
                    Activity3.this.finish();
                    rate = 4;
                    pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key", rate);
                    editor.apply();
                    Uri uri = Uri.parse(applink);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }

            });
            // Tapping the star row behaves the same as bawesome.
            StarLinear.setOnClickListener(view -> {

                if (rate1 == 0) {
                    showRateApp();
                    dialog.dismiss();
                } else {

                    dialog.dismiss();
                    Activity3.this.finish();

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
     * Both steps are asynchronous. After the launched flow completes, rate1 becomes 3 on success
     * or 0 otherwise, rate becomes 4, both are saved and the screen finishes. A failed request
     * only resets rate1 in memory, so the stored key still holds 3 and the screen stays open.
     */
    public void showRateApp() {
        ReviewManager manager = ReviewManagerFactory.create(Activity3.this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task1 -> {
            if (task1.isSuccessful()) {
                ReviewInfo reviewInfo = task1.getResult();
                Task<Void> flow = manager.launchReviewFlow(Activity3.this, reviewInfo);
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

                    Activity3.this.finish();
                });
            } else {
                rate1 = 0;
            }

        });
    }

    /**
     * Rating first: rate 3 opens the dialog. Otherwise a ShowAdsRemaining of 0 tries the
     * interstitial, and anything else finishes immediately.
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
     * Called from onCreate after the gc requests.
     */
    public void clearCache() {
        memoryCache.clear();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshed on each start: back shows the interstitial only while check is still true,
        // and nothing here reads check1.
        check = pref1.getBoolean("stop_add", true);
        check1 = sp1.getBoolean("pro", true);

    }


    /**
     * Needs check true and a loaded ad; the callbacks set in loadAd then finish. Otherwise,
     * including after the ad was used and cleared, the screen finishes directly.
     */
    private void showInterstitial() {


        if (check && mInterstitialAd != null) {
            mInterstitialAd.show(Activity3.this);
        } else {
            finish();
        }


    }

    /**
     * Result arrives later in onAdLoaded; until then mInterstitialAd is null and back closes the
     * screen without an ad.
     */
    private void loadAd() {

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();


        InterstitialAd.load(this, getString(R.string.interstitial_full_screen), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        // An interstitial can be shown once, so dismissal and failure both clear
                        // the reference; both also finish, completing the back press that
                        // triggered the ad.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {

                                MainActivity.ShowAdsTimer();

                                Activity3.this.finish();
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


        // Resource id 0 removes the images from the three views on destroy.
        img1.setImageResource(0);
        img2.setImageResource(0);
        img3.setImageResource(0);


    }

}
