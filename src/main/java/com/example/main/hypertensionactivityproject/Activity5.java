/*
 * Shows one illustrated content page in a chain of screens, linked back to Activity4 and on to
 * Activity6, with buttons for an about page, pro features and a dietitian consultation form.
 * onCreate loads flags from several SharedPreferences files, sets every click handler and, if the
 * payment flag check is true, requests an interstitial and passes a placeholder to
 * AdMethod.ShowAds. Both the arrow and the system back run onBackPressed, which opens the rating
 * dialog from rateus when the stored rate is 3 and otherwise closes the screen, showing an
 * interstitial first when MainActivity.ShowAdsRemaining is 0 and one has loaded. rateus and
 * showRateApp save the rating state in "My Pref", the file Activity4 reads as well.
 */
package com.example.main.hypertensionactivityproject;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class Activity5 extends Activity {

    ImageView promo;
    TextView back_Activity, Next_Activity;
    BillingClient mBillingClient;

    /**
     * Opened with ACTION_VIEW from the rating dialog whenever rate1 is not 0.
     */
    String applink = "https://play.google.com/store/apps/details?id=com.high.blood.pressure.hypertension.diet.tips";
    SharedPreferences pref, pref1;
    /**
     * rate holds "key" of "My Pref": only 3 makes back open the dialog, which itself writes 4 or
     * 0. rate1 holds "key1": 0 sends the dialog's positive choices to the in-app review, and any
     * other value sends them to applink.
     */
    int rate, rate1;
    boolean check1;
    String orderId, Info; // shared pref of Consultation

    SharedPreferences sharedPreferences;
    int flag; // Ads
    /**
     * Loaded from "stop_add" in "payment", true by default; it decides both whether an ad is
     * requested in onCreate and whether back shows it, and onStart loads it again.
     */
    Boolean check; // Ads and Payments
    String appname;
    int k = 0;
    private AdView mAdView1;
    private AdView mAdView2;

    ImageView img1, img2;
    MemoryCache memoryCache = new MemoryCache();

    FrameLayout frameLayout;
    LinearLayout linearads1, linearads2, linearads3;
    /**
     * Stays null until an ad loads and is cleared after the ad is dismissed or fails, so a second
     * back press never reuses it.
     */
    InterstitialAd mInterstitialAd;


    SharedPreferences sp, sp1, sp2;

    Button btn,btn1,btn3,btn4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_5);

        ImageView back = findViewById(R.id.back);
        // The arrow uses onBackPressed so it gets the same rating and ad handling as the system
        // back.
        back.setOnClickListener(v -> onBackPressed());

        promo = findViewById(R.id.promo);
        appname = getResources().getString(R.string.app_name);

        pref = getSharedPreferences("My Pref", MODE_PRIVATE);
        rate = pref.getInt("key", 0);
        // Read once at creation; a later change saved by another screen is picked up only when
        // this screen is created again.
        rate1 = pref.getInt("key1", 0);

        sharedPreferences = getSharedPreferences("delay", MODE_PRIVATE);
        flag = sharedPreferences.getInt("ads", 1);

        pref1 = getSharedPreferences("payment", MODE_PRIVATE);
        check = pref1.getBoolean("stop_add", true);

        sp1 = getSharedPreferences("unlock", MODE_PRIVATE);
        check1 = sp1.getBoolean("pro", true);


        sp = getSharedPreferences("ashish", MODE_PRIVATE);
        orderId = sp.getString("dietitian", "");
        Info = sp.getString("info", "");

        sp2 = getSharedPreferences("ashish", MODE_PRIVATE);
        orderId = sp2.getString("diet.chart", "");
        Info = sp2.getString("info1", "");

        promo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity5.this, Aboutus.class);
                startActivity(intent);

            }
        });
        back_Activity = findViewById(R.id.back_Activity);
        // The current page finishes after starting its neighbour, so moving between pages swaps
        // screens rather than stacking them.
        back_Activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity5.this, Activity4.class);
                startActivity(intent);
                finish();
            }
        });
        Next_Activity = findViewById(R.id.Next_Activity);
        Next_Activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity5.this, Activity6.class);
                startActivity(intent);
                finish();
            }
        });
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);


        img1.setImageResource(R.drawable.imgh1);
        img2.setImageResource(R.drawable.imgh2);


        System.gc();
        Runtime.getRuntime().gc();
        clearCache();

        btn = findViewById(R.id.btn);
        btn1 = findViewById(R.id.btn1);
        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);

        // btn and btn3 save 1, btn1 saves 2, as orderConsultNo in orderConsultPref before the form
        // opens; apply() changes the in-memory values immediately, so a read on the form's screen
        // sees them even before the disk write ends.
        btn.setOnClickListener(v -> {
            SharedPreferences.Editor editorO = getSharedPreferences("orderConsultPref", MODE_PRIVATE).edit();
            editorO.putInt("orderConsultNo", 1);
            editorO.apply();

            startActivity(new Intent(Activity5.this, Contact_Dietician_page.class));
        });

        btn1.setOnClickListener(v -> {
            SharedPreferences.Editor editorO = getSharedPreferences("orderConsultPref", MODE_PRIVATE).edit();
            editorO.putInt("orderConsultNo", 2);
            editorO.apply();

            startActivity(new Intent(Activity5.this, Contact_Dietician_page.class));
        });

        btn3.setOnClickListener(v -> {
            SharedPreferences.Editor editorO = getSharedPreferences("orderConsultPref", MODE_PRIVATE).edit();
            editorO.putInt("orderConsultNo", 1);
            editorO.apply();

            startActivity(new Intent(Activity5.this, Contact_Dietician_page.class));
        });

        // This button starts its screen without saving anything first.
        btn4.setOnClickListener(v -> startActivity(new Intent(Activity5.this, ProFeatures.class)));

        linearads1 = findViewById(R.id.linearads1);
        // Hidden unconditionally; linearads3 is the one then handed to AdMethod.ShowAds.
        linearads1.setVisibility(View.GONE);

        linearads3 = findViewById(R.id.linearads3);
        linearads3.setVisibility(View.GONE);

        // When check is false mInterstitialAd is never set, so showInterstitial always falls
        // through to finish.
        if (check) {
            loadAd();
            frameLayout = findViewById(R.id.fl_adplaceholder);
            AdMethod.ShowAds(this, frameLayout,linearads3);
        }
    }

    /**
     * Each choice dismisses the dialog. The star area and the awesome button share logic: rate1 0
     * starts the in-app review; any other value saves 4, finishes and opens applink. Example:
     * rate1 is 0, awesome is tapped, showRateApp starts and the dialog closes, with nothing saved
     * until the review launch completes.
     */
    public void rateus() {

        try {

            final AlertDialog alert = new AlertDialog.Builder(Activity5.this).create();
            alert.show();
            // show() comes first; setContentView then replaces the dialog's content, and the
            // buttons can only be found after that layout is set.
            alert.setContentView(R.layout.rateus);
            // Back or an outside tap cannot close the dialog, so one of its buttons has to be
            // used.
            alert.setCancelable(false);

            Button bawesome = alert.findViewById(R.id.bawesome);
            Button breason = alert.findViewById(R.id.breason);
            Button blater = alert.findViewById(R.id.blater);
            LinearLayout StarLinear = alert.findViewById(R.id.StarLinear);

            StarLinear.setOnClickListener(v -> {
                if (rate1 == 0) {
                    showRateApp();
                    alert.dismiss();
                } else {
                    alert.dismiss();
                    finish();
                    rate = 4;
                    pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key", rate);
                    editor.apply();
                    Uri uri = Uri.parse(applink);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });
            bawesome.setOnClickListener(v -> {
                if (rate1 == 0) {
                    showRateApp();
                    alert.dismiss();
                } else {
                    alert.dismiss();
                    finish();
                    rate = 4;
                    pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key", rate);
                    editor.apply();
                    Uri uri = Uri.parse(applink);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });
            // Saves 4, so screens that read "My Pref" stop showing the dialog; no store page is
            // opened.
            breason.setOnClickListener(v -> {
                alert.dismiss();
                finish();
                rate = 4;
                pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();
            });
            // Saves 0, which is not 3 either, so the dialog is not offered here again until
            // something writes 3.
            blater.setOnClickListener(v -> {
                finish();
                rate = 0;
                pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();
                alert.dismiss();
            });

        } catch (Exception e) {
            // A failure while building the dialog, such as a layout without one of the ids, is
            // only printed and the screen stays open.
            e.printStackTrace();
        }
    }

    /**
     * The review runs in two asynchronous steps: requestReviewFlow yields a ReviewInfo, then
     * launchReviewFlow uses it. On launch completion key1 is saved as 3 for success or 0 for
     * failure, key as 4 in both cases, and the screen finishes.
     */
    public void showRateApp() {
        ReviewManager manager = ReviewManagerFactory.create(this);
        com.google.android.gms.tasks.Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                com.google.android.gms.tasks.Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    if (task1.isSuccessful()) {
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
                    finish();
                });

            } else {
                // A failed request leaves rate1 at 0 in memory only; nothing is saved and the
                // screen stays open.
                rate1 = 0;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Example: key 3 opens the dialog; key 0 with ShowAdsRemaining 0 tries the interstitial;
        // key 0 with ShowAdsRemaining 2 just finishes.
        if (rate == 3) {
            rateus();
        } else {
            if (MainActivity.ShowAdsRemaining==0) {
                showInterstitial();
            } else {
                finish();
            }
        }
    }

    /**
     * Calls clear on the MemoryCache instance created along with this activity.
     */
    public void clearCache() {
        memoryCache.clear();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshed on each start so a purchase made elsewhere updates the flag; an ad already
        // loaded in onCreate remains, but back no longer shows the interstitial.
        pref1 = getSharedPreferences("payment", MODE_PRIVATE);
        check = pref1.getBoolean("stop_add", true);

        sp1 = getSharedPreferences("unlock", MODE_PRIVATE);
        check1 = sp1.getBoolean("pro", true);
    }

    /*------------------ Google Ads -----------------*/
    private void showInterstitial() {
        // No loaded ad, or ads are off: back just closes the screen.
        if (check && mInterstitialAd != null) {
            mInterstitialAd.show(Activity5.this);
        } else {
            finish();
        }

    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.interstitial_full_screen), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        // The ad is only shown from back, so dismissal and failure both finish the
                        // screen, completing that back press; dismissal also calls
                        // MainActivity.ShowAdsTimer.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                MainActivity.ShowAdsTimer();
                                finish();
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resource id 0 leaves the views with no drawable, so they stop holding both page images
        // once the screen is destroyed.
        img1.setImageResource(0);
        img2.setImageResource(0);
    }
}
