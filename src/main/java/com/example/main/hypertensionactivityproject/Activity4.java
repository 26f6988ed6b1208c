/*
 * Shows one illustrated content page in a chain of screens, with links to the neighbouring pages,
 * an about page, a pro-features page and a dietitian consultation form. onCreate reads flags from
 * several SharedPreferences files, wires every button and, when the payment flag check is true,
 * requests an interstitial ad and passes a placeholder to AdMethod.ShowAds. Back, from the arrow
 * or the system, goes through onBackPressed: a stored rate of 3 opens the rating dialog built in
 * rateus; otherwise the screen closes, after an interstitial when MainActivity.ShowAdsRemaining is
 * 0 and one has loaded. rateus and showRateApp write the rating state back to the "My Pref" file,
 * which Activity5 also reads in its onCreate.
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
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class Activity4 extends Activity {

    ImageView promo;
    TextView back_Activity, Next_Activity;
    BillingClient mBillingClient;


    /**
     * Opened with ACTION_VIEW when the rating dialog is answered by a user whose rate1 is not 0.
     */
    String applink = "https://play.google.com/store/apps/details?id=com.high.blood.pressure.hypertension.diet.tips";
    SharedPreferences pref, pref1, pref2;
    /**
     * rate mirrors "key" in "My Pref": 3 makes back open the rating dialog, and the dialog writes
     * 4 or 0. rate1 mirrors "key1": 0 means the in-app review flow is tried, and showRateApp saves
     * 3 after a successful launch, after which the dialog sends the user to applink instead.
     */
    int rate, rate1;
    boolean check1;
    String orderId, Info; // shared pref of Consultation

    SharedPreferences sharedPreferences;
    int flag; // Ads
    /**
     * Copy of "stop_add" in "payment", true when that key is absent; it gates both ad loading in
     * onCreate and showing in showInterstitial, and onStart reads it again.
     */
    Boolean check; // Ads and Payments
    String appname;
    int k = 0;
    private AdView mAdView1;
    private AdView mAdView2;

    ImageView img1, img2, img3;
    MemoryCache memoryCache = new MemoryCache();

    FrameLayout frameLayout;
    LinearLayout linearads1, linearads2, linearads3;
    /**
     * Null until onAdLoaded runs, and set back to null once the ad is dismissed or fails to show,
     * so one loaded ad is shown at most once.
     */
    InterstitialAd mInterstitialAd;
    SharedPreferences sp, sp1, sp2;

    int con = 0;

    Button btn,btn1,btn3,btn4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_4);

        promo = findViewById(R.id.promo);

        pref2 = getSharedPreferences("MyPref1", MODE_PRIVATE);
        con = pref2.getInt("key1", 0);

        appname = getResources().getString(R.string.app_name);

        ImageView back = findViewById(R.id.back);
        // The arrow calls onBackPressed so it follows the same rating and ad path as the system
        // back.
        back.setOnClickListener(v -> onBackPressed());

        pref = getSharedPreferences("My Pref", MODE_PRIVATE);
        rate = pref.getInt("key", 0);
        // Read once here; a value saved later by another screen is only seen when this screen is
        // created again.
        rate1 = pref.getInt("key1", 0);

        sharedPreferences = getSharedPreferences("delay", MODE_PRIVATE);
        flag = sharedPreferences.getInt("ads", 1);
        pref1 = getSharedPreferences("payment", MODE_PRIVATE);
        check = pref1.getBoolean("stop_add", true);

        sp1 = getSharedPreferences("unlock", MODE_PRIVATE);
        check1=sp1.getBoolean("pro", true);

        sp = getSharedPreferences("ashish", MODE_PRIVATE);
        orderId = sp.getString("dietitian", "");
        Info = sp.getString("info", "");

        sp2 = getSharedPreferences("ashish", MODE_PRIVATE);
        orderId = sp2.getString("diet.chart", "");
        Info = sp2.getString("info1", "");

        promo.setOnClickListener(v -> {
            Intent intent = new Intent(Activity4.this, Aboutus.class);
            startActivity(intent);

        });
        back_Activity = findViewById(R.id.back_Activity);
        // Starting the neighbour and then finishing makes the pages replace one another, so the
        // back stack does not grow with each step.
        back_Activity.setOnClickListener(v -> {
            Intent intent = new Intent(Activity4.this, Activity3.class);
            startActivity(intent);
            finish();
        });
        Next_Activity = findViewById(R.id.Next_Activity);
        Next_Activity.setOnClickListener(v -> {
            Intent intent = new Intent(Activity4.this, Activity5.class);
            startActivity(intent);
            finish();
        });
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);

        img1.setImageResource(R.drawable.imgc1);
        img2.setImageResource(R.drawable.imgc2);
        img3.setImageResource(R.drawable.imgc3);

        System.gc();
        Runtime.getRuntime().gc();
        clearCache();

        btn = findViewById(R.id.btn);
        btn1 = findViewById(R.id.btn1);
        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);

        // btn and btn3 store 1, btn1 stores 2, under orderConsultNo in orderConsultPref before the
        // form opens; apply() updates the in-memory copy at once, so a read on the next screen
        // sees the value even while the disk write is pending.
        btn.setOnClickListener(v -> {
            SharedPreferences.Editor editorO = getSharedPreferences("orderConsultPref", MODE_PRIVATE).edit();
            editorO.putInt("orderConsultNo",1);
            editorO.apply();

            startActivity(new Intent(Activity4.this, Contact_Dietician_page.class));
        });

        btn1.setOnClickListener(v -> {
            SharedPreferences.Editor editorO = getSharedPreferences("orderConsultPref", MODE_PRIVATE).edit();
            editorO.putInt("orderConsultNo",2);
            editorO.apply();

            startActivity(new Intent(Activity4.this, Contact_Dietician_page.class));
        });

        btn3.setOnClickListener(v -> {
            SharedPreferences.Editor editorO = getSharedPreferences("orderConsultPref", MODE_PRIVATE).edit();
            editorO.putInt("orderConsultNo",1);
            editorO.apply();

            startActivity(new Intent(Activity4.this, Contact_Dietician_page.class));
        });

        // Unlike the other three buttons, this one saves nothing before starting its screen.
        btn4.setOnClickListener(v -> startActivity(new Intent(Activity4.this, ProFeatures.class)));

        /*----------- Ads ---------*/
        linearads1 = findViewById(R.id.linearads1);
        // Both containers start hidden whatever check is; only linearads3 is handed to
        // AdMethod.ShowAds below.
        linearads1.setVisibility(View.GONE);

        linearads3 = findViewById(R.id.linearads3);
        linearads3.setVisibility(View.GONE);

        // With check false no interstitial is requested, so mInterstitialAd stays null and
        // showInterstitial just finishes.
        if (check) {
            loadAd();
            frameLayout = findViewById(R.id.fl_adplaceholder);
            AdMethod.ShowAds(this, frameLayout,linearads3);
        }
    }

    /**
     * Every choice dismisses the dialog. The star area and the awesome button act alike: with
     * rate1 0 they start the in-app review; otherwise they save 4, finish and open applink.
     * Example: rate1 is 3, the stars are tapped, key becomes 4, and on the next screen reading "My
     * Pref" back no longer opens the dialog because 4 is not 3.
     */
    public void rateus() {

        try {

            final AlertDialog alert = new AlertDialog.Builder(Activity4.this).create();
            alert.show();
            // show() has to come first; setContentView then replaces the dialog's content, and the
            // findViewById calls below only find the buttons once that layout is in place.
            alert.setContentView(R.layout.rateus);
            // Not cancelable, so back or a tap outside cannot close the dialog without one of the
            // buttons being used.
            alert.setCancelable(false);

            Button bawesome = alert.findViewById(R.id.bawesome);
            Button breason = alert.findViewById(R.id.breason);
            Button blater = alert.findViewById(R.id.blater);
            LinearLayout StarLinear = alert.findViewById(R.id.StarLinear);

            StarLinear.setOnClickListener(v -> {
                if (rate1 == 0) {
                    showRateApp();
                    // Nothing is saved in this branch; showRateApp saves state and finishes only
                    // if its review request succeeds.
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
            // Saves 4 so screens reading "My Pref" stop offering the dialog, but opens no store
            // page.
            breason.setOnClickListener(v -> {
                alert.dismiss();
                finish();
                rate = 4;
                pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();
            });
            // Saves 0, which is also not 3, so these screens do not reopen the dialog until
            // something stores 3 again.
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
            // Any exception while building the dialog, such as a null view when the layout lacks
            // one of the ids, is printed and the screen stays open.
            e.printStackTrace();
        }
    }

    /**
     * Runs the in-app review in two asynchronous steps: request a ReviewInfo, then launch the flow
     * with it. When the launch completes, success saves key1 as 3 and failure as 0, key is set to
     * 4 either way, and the screen finishes.
     */
    public void showRateApp() {
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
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
                // A failed request sets rate1 only in memory: nothing is saved and, with the
                // dialog already dismissed, the screen stays open.
                rate1 = 0;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Example: key 3 opens the dialog; key 4 with ShowAdsRemaining 0 tries the interstitial;
        // key 4 with any other ShowAdsRemaining just closes the screen.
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
        super.onStart();
        // Read again on every start so a purchase made on another screen (e.g. ProFeatures) shows
        // up on return; ads already requested in onCreate are not withdrawn, but back no longer
        // shows the interstitial.
        pref1 = getSharedPreferences("payment", MODE_PRIVATE);
        check = pref1.getBoolean("stop_add", true);
        sp1 = getSharedPreferences("unlock", MODE_PRIVATE);
        check1=sp1.getBoolean("pro", true);
    }

    /*------------------ Google Ads -----------------*/
    private void showInterstitial() {
        // If the ad has not loaded, or ads are off because check is false, back simply closes the
        // screen.
        if (check && mInterstitialAd != null) {
            mInterstitialAd.show(Activity4.this);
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
                        // The ad is only shown from a back press, so both dismissal and a failure
                        // to show finish the activity, completing the back press the ad
                        // interrupted; dismissal also calls MainActivity.ShowAdsTimer first.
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
        // Resource id 0 leaves each view with no drawable, so the views no longer hold the three
        // page images once the screen is destroyed.
        img1.setImageResource(0);
        img2.setImageResource(0);
        img3.setImageResource(0);
    }
}
