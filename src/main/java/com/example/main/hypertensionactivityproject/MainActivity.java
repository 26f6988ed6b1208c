/*
 * Runs the app's home screen: it wires each topic row to its reading screen and sells two one-time
 * in-app products, one that stops ads and one that unlocks seven pro topics. Two persisted
 * booleans hold the state: check is "stop_add" in the "payment" prefs and check1 is "pro" in the
 * "unlock" prefs, and true means not yet bought. Billing connects first, and only after product
 * details load are the real purchase listeners attached. Field k records which product the current
 * purchase is for (2 for ads, 1 for pro). onPurchasesUpdated and the consume callback read k to
 * decide which flag to clear.
 */
package com.example.main.hypertensionactivityproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.example.main.hypertensionactivityproject.consult_form_payment.Contact_Dietician_page;
import com.example.main.hypertensionactivityproject.contactus.Choose_Bussiness_support;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the billing client's purchase listener, so every purchase result for either
 * product comes back to onPurchasesUpdated on this same activity instance.
 */
public class MainActivity extends Activity implements PurchasesUpdatedListener {

    /**
     * img1 is the stop-ads button, and imgpro1 to imgpro7 are the badges shown beside the seven
     * pro titles while pro is locked.
     */
    ImageView img1,imgabout,imgpro1,imgpro2,imgpro3,imgpro4,imgpro5,imgpro6,imgpro7;
    SharedPreferences pref;
    SharedPreferences pref1;
    SharedPreferences sharedPreferences;
    SharedPreferences sp1;
    MemoryCache memoryCache = new MemoryCache();
    /**
     * Counter kept in the "My Pref" prefs under "key". It is loaded in onStart, and
     * rate_sharedpref raises it step by step until it reaches 3.
     */
    int rate;
    /**
     * Persisted in the "delay" prefs under "ads". It starts at 0, and ads_pref raises it to 1
     * exactly once.
     */
    int flag;
    FrameLayout frameLayout;
    /**
     * Mirrors "stop_add", where true means ads are still shown. It is static, so other classes
     * read the same value, and it is re-read in onCreate and onStart.
     */
    public static Boolean check;
    /**
     * Mirrors "pro", where true means the seven pro topics are still locked. It is static and is
     * re-read on each start.
     */
    public static Boolean check1;
    LinearLayout linearads1,linearads2;
    View proDivider;
    LinearLayout proLayout;
    /**
     * Set to 0 or 2 from the ads flag and the network state in onCreate and onStart. Nothing else
     * in this class reads it.
     */
    int exitno=0;
    String appname;
    LinearLayout linearads3;
    RelativeLayout line1,line2,line3,line4,line5,line6,line7,line8,line9,line13;
    LinearLayout line0,line10,line11,line12;
    ImageView icon1,icon2,icon3,icon4,icon5,icon6,icon7;
    TextView pro1,pro2,pro3,pro4,pro5,pro6,pro7;
    /**
     * Chooses the product the next billing result applies to: 2 means stop-ads and 1 means
     * unlock-pro. Click listeners set it before a flow is launched. Callbacks read it later, so a
     * later click can change which flag a pending result clears.
     */
    int k=1;

    SharedPreferences recentPaymentPref;
    /**
     * Starts from "recentOrderId" in recentPaymentPref. It is replaced in memory by handlePurchase
     * and is not written back anywhere in this class.
     */
    String recentOrderId;

    /**
     * Screen width in pixels, filled in onCreate and public static so other screens can read it
     * without measuring again.
     */
    public static int width;

    /**
     * Shared by every instance because it is static. It holds the most recently started ad
     * countdown from ShowAdsTimer.
     */
    static CountDownTimer countDownTimer;
    /**
     * Whole seconds left on the ad countdown, plus one, while it runs. It drops to 0 when the
     * timer finishes.
     */
    static long ShowAdsRemaining = 0;

    /**
     * Built once in setupBillingClient. It is used to fetch product details, launch purchase flows
     * and consume bought items.
     */
    BillingClient mBillingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Starts the asynchronous billing connection before any view is set up. Until it finishes,
        // the pro rows and img1 use the placeholder listeners below, which launch no purchase.
        setupBillingClient();

        pref1 = getSharedPreferences("payment", MODE_PRIVATE);
        // The default is true, so a fresh install shows ads until the stop-ads purchase writes
        // false.
        check = pref1.getBoolean("stop_add", true);

        sharedPreferences = getSharedPreferences("delay", MODE_PRIVATE);
        flag = sharedPreferences.getInt("ads", 0);

        recentPaymentPref = getSharedPreferences("recentPaymentPref", MODE_PRIVATE);
        // An empty string here means no order has been stored under this key.
        recentOrderId = recentPaymentPref.getString("recentOrderId", "");

        // unlock
        sp1 = getSharedPreferences("unlock", MODE_PRIVATE);
        // The default is true, so pro stays locked until a purchase writes false into the "unlock"
        // prefs.
        check1 = sp1.getBoolean("pro", true);
        proLayout= findViewById(R.id.FrameLayout);
        proDivider= findViewById(R.id.View);
        // When pro is already unlocked, the pro promotion block and its divider are hidden.
        if (!check1) {
            proLayout.setVisibility(View.GONE);
            proDivider.setVisibility(View.GONE);
        }
        else {
            proLayout.setVisibility(View.VISIBLE);
            proDivider.setVisibility(View.VISIBLE);
        }
        Button contact = findViewById(R.id.contact);
        // The contact button opens ProFeatures and does not start a purchase.
        contact.setOnClickListener(v -> startActivity(new Intent(MainActivity.this,ProFeatures.class)));

        // screen width
        DisplayMetrics displayMetrics=new DisplayMetrics();
        // Reads the default display's current metrics, so width reflects the orientation at
        // creation time.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        width=displayMetrics.widthPixels;
        line0=findViewById(R.id.line0);
        line1= findViewById(R.id.line1);
        line2= findViewById(R.id.line2);
        line3= findViewById(R.id.line3);
        line4= findViewById(R.id.line4);
        line5= findViewById(R.id.line5);
        line6= findViewById(R.id.line6);
        line7= findViewById(R.id.line7);
        line8= findViewById(R.id.line8);
        line9= findViewById(R.id.line9);
        line10=findViewById(R.id.line10);
        line11=findViewById(R.id.line11);
        line12=findViewById(R.id.line12);
        line13=findViewById(R.id.line13);
        // Requests garbage collection and then empties this activity's MemoryCache. The same pair
        // of steps is repeated twice more while views are loaded.
        System.gc();
        Runtime.getRuntime().gc();
        clearCache();
        imgabout = findViewById(R.id.imgabout);
        img1 =  findViewById(R.id.stopadds);
        // Stores 2 under "orderConsultNo" before opening the consult page, which tells it this row
        // was tapped rather than line10, which stores 1. apply updates the in-memory prefs at
        // once, so the next screen sees the value even before the disk write ends.
        line11.setOnClickListener(view -> {
            SharedPreferences orderConsultPref = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
            SharedPreferences.Editor orderConsultEditor = orderConsultPref.edit();
            orderConsultEditor.putInt("orderConsultNo", 2);
            orderConsultEditor.apply();
            Intent in=new Intent(MainActivity.this, Contact_Dietician_page.class);
            startActivity(in);
        });
        // Shares a plain-text recommendation through the system chooser.
        // FLAG_ACTIVITY_NEW_DOCUMENT lets the share target open as its own entry in recents.
        line13.setOnClickListener(view -> {
            // share app link
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            i.putExtra(Intent.EXTRA_SUBJECT, "High BP Hypertension Diet Help");
            String sAux = "Hey! I recommend this App for patient having High BP.Click this link to download now! "+" \n\n ";
            sAux = sAux + "https://play.google.com/store/apps/details?id=com.high.blood.pressure.hypertension.diet.tips";
            i.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(i, "Share link!"));
        });
        pro1=findViewById(R.id.pro1);
        pro2=findViewById(R.id.pro2);
        pro3=findViewById(R.id.pro3);
        pro4=findViewById(R.id.pro4);
        pro5=findViewById(R.id.pro5);
        pro6=findViewById(R.id.pro6);
        pro7=findViewById(R.id.pro7);
        System.gc();
        Runtime.getRuntime().gc();
        clearCache();
        imgpro1 =findViewById(R.id.imgpro1);
        imgpro2 =findViewById(R.id.imgpro2);
        imgpro3 =findViewById(R.id.imgpro3);
        imgpro4 =findViewById(R.id.imgpro4);
        imgpro5 =findViewById(R.id.imgpro5);
        imgpro6 =findViewById(R.id.imgpro6);
        imgpro7 =findViewById(R.id.imgpro7);
        icon1 =findViewById(R.id.icon1);
        icon2 =findViewById(R.id.icon2);
        icon3 =findViewById(R.id.icon3);
        icon4 =findViewById(R.id.icon4);
        icon5 =findViewById(R.id.icon5);
        icon6 =findViewById(R.id.icon6);
        icon7 =findViewById(R.id.icon7);

        icon1.setImageResource(R.drawable.icon1);
        icon2.setImageResource(R.drawable.icon2);
        icon3.setImageResource(R.drawable.icon3);
        icon4.setImageResource(R.drawable.icon4);
        icon5.setImageResource(R.drawable.icon5);
        icon6.setImageResource(R.drawable.icon6);
        icon7.setImageResource(R.drawable.icon7);

        imgpro1.setImageResource(R.drawable.pro);
        imgpro2.setImageResource(R.drawable.pro);
        imgpro3.setImageResource(R.drawable.pro);
        imgpro4.setImageResource(R.drawable.pro);
        imgpro5.setImageResource(R.drawable.pro);
        imgpro6.setImageResource(R.drawable.pro);
        imgpro7.setImageResource(R.drawable.pro);

        pro1.setText("Sample Diet Plan for High BP");
        pro2.setText("7 Days Diet Plan for High BP");
        pro3.setText("Foods to Eat");
        pro4.setText("Foods to Avoid");
        pro5.setText("Tips to Control High BP");
        pro6.setText("Home Remedies for High Blood Pressure");
        pro7.setText("Yoga Poses for Hypertension");
        System.gc();
        Runtime.getRuntime().gc();
        clearCache();
        linearads1=findViewById(R.id.linearads1);
        // All three ad containers start hidden. Any later display is left to AdMethod.ShowAds
        // through linearads3.
        linearads1.setVisibility(View.GONE);
        linearads2=findViewById(R.id.linearads2);
        linearads2.setVisibility(View.GONE);
        linearads3 = findViewById(R.id.linearads3);
        linearads3.setVisibility(View.GONE);
        // The network test that follows overwrites this result. The final value depends only on
        // connectivity: connected gives 0 and offline gives 2, whatever check held.
        if(check==false)
        {
            exitno = 2;
        }
        else
        {
            exitno=0;
        }
        if (isNetworkConnected()){
            exitno = 0;
        }
        else{
            exitno = 2;
        }
        // Ads are requested only while the stop-ads product has not been bought.
        if(check){
            showAds();
        }
        appname=getResources().getString(R.string.app_name);
         line12.setOnClickListener(view -> startActivity(new Intent(getApplicationContext(),Aboutus.class)));
         findViewById(R.id.line14).setOnClickListener(view -> startActivity(new Intent(MainActivity.this,Choose_Bussiness_support.class)));
        findViewById(R.id.linearpro).setOnClickListener(view -> startActivity(new Intent(MainActivity.this,Unlock_pro_features.class)));
         line0.setOnClickListener(view -> startActivity(new Intent(MainActivity.this,BMI.class)));
         imgabout.setOnClickListener(view -> startActivity(new Intent(MainActivity.this,Aboutus.class)));
         // Placeholder listener used until product details arrive. While pro is locked it only
         // sets k to 1 and starts no purchase. Once unlocked it opens the topic and passes its
         // position 1 as the "key" extra.
         pro1.setOnClickListener(view -> {
            if (check1) {
                try {
                    k=1;
                } catch (IllegalStateException e) {
                    Log.e("A", "ERROR" + e);
                    Toast.makeText(MainActivity.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                }
            } else {
                Intent i = new Intent(MainActivity.this, DailyDiet.class);
                i.putExtra("key", 1);
                startActivity(i);
            }
        });
         // Same placeholder pattern for the second pro topic, which passes key 2 when unlocked.
         pro2.setOnClickListener(view -> {
            if (check1) {
                try {
                    k=1;

                } catch (IllegalStateException e) {
                    Log.e("A", "ERROR" + e);
                    Toast.makeText(MainActivity.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                }
            } else {
                Intent i = new Intent(MainActivity.this, SevenDays.class);
                i.putExtra("key", 2);
                startActivity(i);
            }
        });
         // Same placeholder pattern for the third pro topic, which passes key 3.
         pro3.setOnClickListener(view -> {
            if (check1) {

                try {
                    k=1;

                    } catch (IllegalStateException e) {
                    Log.e("A", "ERROR" + e);
                    Toast.makeText(MainActivity.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                }
            } else {
                Intent i = new Intent(MainActivity.this, Food_to_eat_oldpro.class);
                i.putExtra("key", 3);
                startActivity(i);
            }
        });
         // Same placeholder pattern for the fourth pro topic, which passes key 4.
         pro4.setOnClickListener(view -> {
            if (check1) {

                try {
                    k=1;


                    } catch (IllegalStateException e) {
                    Log.e("A", "ERROR" + e);
                    Toast.makeText(MainActivity.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                }
            } else {
                Intent i = new Intent(MainActivity.this, Food_to_avoid_oldpro.class);
                i.putExtra("key", 4);
                startActivity(i);
            }
        });
         // Same placeholder pattern for the fifth pro topic, which passes key 5.
         pro5.setOnClickListener(view -> {
            if (check1) {

                try {
                    k=1;

                } catch (IllegalStateException e) {
                    Log.e("A", "ERROR" + e);
                    Toast.makeText(MainActivity.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                }
            } else {
                Intent i = new Intent(MainActivity.this, Top_ways_to_low_bp_newpro.class);
                i.putExtra("key", 5);
                startActivity(i);
            }
        });
        // Same placeholder pattern for the sixth pro topic, which passes key 6.
        pro6.setOnClickListener(view -> {
            if (check1) {

                try {
                    k=1;

                    } catch (IllegalStateException e) {
                    Log.e("A", "ERROR" + e);
                    Toast.makeText(MainActivity.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                }
            } else {
                Intent i = new Intent(MainActivity.this, Natural_remedies_to_low_bp_oldpro.class);
                i.putExtra("key", 6);
                startActivity(i);
            }
        });
        // Same placeholder pattern for the seventh pro topic, which passes key 7.
        pro7.setOnClickListener(view -> {
           if (check1) {

               try {
                   k=1;
                   } catch (IllegalStateException e) {
                   Log.e("A", "ERROR" + e);
                   Toast.makeText(MainActivity.this, "Please add your google account", Toast.LENGTH_SHORT).show();
               }
           } else {
               Intent i = new Intent(MainActivity.this,Yoga_Pose_pro.class);
               i.putExtra("key", 7);
               startActivity(i);
           }
       });

        // Each free topic row bumps the persisted rate counter and sets the ads delay flag before
        // opening its screen. Nothing here blocks a row.
        line1.setOnClickListener(view -> {
            rate_sharedpref(); // this function increases the rate count
            ads_pref(); // this function sets the ads delay flag
            Intent intent=new Intent(MainActivity.this,Activity1.class);
            startActivity(intent);
        });

        line2.setOnClickListener(view -> {
            rate_sharedpref(); // this function increases the rate count
            ads_pref(); // this function sets the ads delay flag
            Intent intent=new Intent(MainActivity.this,Activity2.class);
            startActivity(intent);
        });

        line3.setOnClickListener(view -> {
            rate_sharedpref(); // this function increases the rate count
            ads_pref(); // this function sets the ads delay flag
            Intent intent=new Intent(MainActivity.this,Activity3.class);
            startActivity(intent);
        });

        line4.setOnClickListener(view -> {
            rate_sharedpref(); // this function increases the rate count
            ads_pref(); // this function sets the ads delay flag
            Intent intent=new Intent(MainActivity.this,Activity4.class);
            startActivity(intent);
        });

        line5.setOnClickListener(view -> {
            rate_sharedpref(); // this function increases the rate count
            ads_pref(); // this function sets the ads delay flag
            Intent intent=new Intent(MainActivity.this,Activity5.class);
            startActivity(intent);
        });

        line6.setOnClickListener(view -> {
            rate_sharedpref(); // this function increases the rate count
            ads_pref(); // this function sets the ads delay flag
            Intent intent=new Intent(MainActivity.this,Activity6.class);
            startActivity(intent);
        });

        line7.setOnClickListener(view -> {
            rate_sharedpref(); // this function increases the rate count
            ads_pref(); // this function sets the ads delay flag
            Intent intent=new Intent(MainActivity.this,Tips_to_control_high_bp.class);
            startActivity(intent);
        });


        line8.setOnClickListener(view -> {
            rate_sharedpref();
            ads_pref();
            Intent intent=new Intent(MainActivity.this,Complications_of_hbp.class);
            startActivity(intent);
        });



        // Stores 1 under "orderConsultNo" so the consult page can tell this entry apart from
        // line11, which stores 2.
        line10.setOnClickListener(view -> {
           SharedPreferences orderConsultPref = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
           SharedPreferences.Editor orderConsultEditor = orderConsultPref.edit();
           orderConsultEditor.putInt("orderConsultNo", 1);
           orderConsultEditor.apply();
           Intent i=new Intent(MainActivity.this, Contact_Dietician_page.class);
           startActivity(i);
       });
       // Until product details load, tapping the stop-ads button only marks k as 2. loadAllSKUs
       // later replaces this listener with one that starts the purchase.
       img1.setOnClickListener(view -> k=2);
        line9.setOnClickListener(view -> {
            rate_sharedpref();
            ads_pref();
            Intent intent=new Intent(MainActivity.this,Strategies_to_low_bp.class);
            startActivity(intent);
        });

    }

    /**
     * Runs after onCreate and again whenever the user returns, so purchases made on other screens
     * take effect here. Flags, counters and visibility are re-read from prefs.
     */
    @Override
    public void onStart() {
        super.onStart();
        pref1 = getSharedPreferences("payment", MODE_PRIVATE);
        check = pref1.getBoolean("stop_add", true);
        // unlock
        sp1= getSharedPreferences("unlock", MODE_PRIVATE);
        check1 = sp1.getBoolean("pro", true);
        sharedPreferences = getSharedPreferences("delay", MODE_PRIVATE);
        flag = sharedPreferences.getInt("ads", 0);
        if (!check1) {
            proLayout.setVisibility(View.GONE);
            proDivider.setVisibility(View.GONE);
        }
        else {
            proLayout.setVisibility(View.VISIBLE);
            proDivider.setVisibility(View.VISIBLE);
        }
        // Clearing each badge image with resource 0 removes the pro markers once pro is unlocked.
        // They are set again only in onCreate.
        if(!check1){
            imgpro1 .setImageResource(0);
            imgpro2 .setImageResource(0);
            imgpro3 .setImageResource(0);
            imgpro4 .setImageResource(0);
            imgpro5 .setImageResource(0);
            imgpro6 .setImageResource(0);
            imgpro7 .setImageResource(0);

        }
        pref = getSharedPreferences("My Pref", MODE_PRIVATE);
        // This is the only place rate is loaded. onStart always runs before a row can be tapped,
        // so rate_sharedpref starts from the stored value.
        rate = pref.getInt("key", 0);
        // Unlike onCreate, here exitno is 0 only when ads are still on and a network is present.
        // Every other case gives 2.
        if(check==true && isNetworkConnected()){
            exitno=0;
        } else{
            exitno=2;
        }
        linearads1.setVisibility(View.GONE);
        linearads2.setVisibility(View.GONE);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network. Any non-null network
        // counts as online, even one that is still connecting.
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Opens the welcome screen instead of calling super, so back never finishes this activity and
     * a new welcome screen is pushed on each press.
     */
    @Override
    public void onBackPressed()
    {
        Intent i = new Intent(MainActivity.this, Welcome_screen.class);
        startActivity(i);
    }

    public void clearCache() {
        memoryCache.clear();
    }

    /**
     * Raises rate by one per call and stops at 3, and the trailing block writes the result every
     * time. Trace from 0: the first branch writes 1 and the tail writes 1 again. From 2 only the
     * tail writes 3. From 3 no branch matches and 3 is written again.
     */
    public void rate_sharedpref() {
        if(rate ==0){
        rate =1;
        pref = getSharedPreferences("My Pref", MODE_PRIVATE);
        // Storing integer
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("key", rate);
        editor.apply();
        }
        else if (rate ==1) {
        rate =2;
        pref = getSharedPreferences("My Pref", MODE_PRIVATE);
        // Storing integer
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("key", rate);
        editor.apply();
    }
        else if (rate ==2) {
            rate =3;

    }
        pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                // Storing integer
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();

    }

    /**
     * Sets the "ads" delay flag to 1 on the first call and persists it. Later calls do nothing
     * while flag is already 1.
     */
    public void ads_pref() {
        if(flag==0){
            flag =1;
            sharedPreferences = getSharedPreferences("delay", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("ads", flag);

            editor.apply();
        }
    }

    /**
     * Checks the flag again even though onCreate already tested it, so any other caller also skips
     * ads once they are bought.
     */
    public void showAds(){
        if(check) {
            frameLayout = findViewById(R.id.fl_adplaceholder);
            AdMethod.ShowAds(MainActivity.this, frameLayout, linearads3);
        }
    }


    /**
     * enablePendingPurchases lets the library accept purchases that finish later. Those purchases
     * reach onPurchasesUpdated in a non-PURCHASED state and are skipped by handlePurchase.
     */
    private void setupBillingClient() {
        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Product details are queried only on a successful setup. Any other result leaves
                // the placeholder click listeners in place.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    loadAllSKUs();
                }
            }
            // The disconnect callback is empty, so nothing reconnects here. A later call on
            // mBillingClient after a drop depends on the library's own handling.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }


    /**
     * Called by the billing library with the result of a purchase flow. On OK or already-owned,
     * the flag named by k is written as false and mirrored in the static field. Cancellation only
     * logs, and other codes change nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            // purchases can be null even when the response is OK, so it is checked before the
            // loop.
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);}
            }

            // The flag chosen by k is cleared on any OK response, after handlePurchase has seen
            // each purchase. Example: tapping img1 sets k to 2, so "stop_add" becomes false and
            // check follows.
            if(k==2){
                if(check){
                    SharedPreferences.Editor editor = pref1.edit();
                    editor.putBoolean("stop_add", false);
                    editor.apply();
                    check=false;
                }

            }
            else if(k==1){
                if(check1){
                    SharedPreferences.Editor editor = sp1.edit();
                    editor.putBoolean("pro", false);
                    editor.apply();
                    check1=false;
                }

            }

            // Once both products are owned, both prefs are written false again. The files are
            // reopened through getSharedPreferences here rather than through the held editors.
            if(check==false && check1==false){
            pref1 = getSharedPreferences("payment", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref1.edit();
            editor.putBoolean("stop_add", false);
            editor.apply();

            sp1= getSharedPreferences("unlock", MODE_PRIVATE);
            SharedPreferences.Editor editor1 = sp1.edit();
            editor1.putBoolean("pro", false);
            editor1.apply();}

        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Log.d("a","a");
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Item already owned: unlock the same way as a completed purchase.

            if(k==2){
                if(check){
                    SharedPreferences.Editor editor = pref1.edit();
                    editor.putBoolean("stop_add", false);
                    editor.apply();
                    check=false;
                }

            }
            else if(k==1){
                if(check1){
                    SharedPreferences.Editor editor = sp1.edit();
                    editor.putBoolean("pro", false);
                    editor.apply();
                    check1=false;
                }

            }

            if(check==false && check1==false){
                pref1 = getSharedPreferences("payment", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref1.edit();
                editor.putBoolean("stop_add", false);
                editor.apply();

                sp1= getSharedPreferences("unlock", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = sp1.edit();
                editor1.putBoolean("pro", false);
                editor1.apply();}
        }
    }

    /**
     * Acts only on PURCHASED entries. It records an id, shows the success dialog and consumes the
     * item. Consuming makes the product buyable again.
     */
    void handlePurchase(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            recentOrderId = purchase.getOrderId();
            // Some purchases carry no order id, so the purchase token is used as the identifier
            // instead.
            if (recentOrderId == null || recentOrderId.isEmpty())
                recentOrderId = purchase.getPurchaseToken();

            paymentSuccessDailog();

            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            // Runs when consumption completes. On OK it writes the flag chosen by k again without
            // touching check or check1, and it reads k at that moment, not at purchase time.
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    Log.i("ContentValues", billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        if(k==2){
                            if (check) {

                                SharedPreferences.Editor editor = pref1.edit();
                                editor.putBoolean("stop_add", false);
                                editor.apply();
                            }

                        }
                        else if(k==1){
                            if(check1){
                                SharedPreferences.Editor editor = sp1.edit();
                                editor.putBoolean("pro", false);
                                editor.apply();
                            }

                        }
                    }
                }
            };
            mBillingClient.consumeAsync(consumeParams, listener);

        }
    }

    /**
     * show must come before setContentView, because an AlertDialog builds its window content only
     * once it is shown. Calling them in the other order would leave the custom layout replaced.
     */
    private void paymentSuccessDailog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setContentView(R.layout.successful_pay_dialog);
        alertDialog.setCancelable(true);
        TextView Text1 = alertDialog.findViewById(R.id.Text1);
        Button ContinueButton = alertDialog.findViewById(R.id.ContinueButton);

        // Text1 is hidden, so the dialog shows only the rest of the layout and the Continue
        // button.
        Text1.setVisibility(View.GONE);

        // Continue dismisses the dialog before opening ProFeatures, so the dialog does not outlive
        // this screen.
        ContinueButton.setOnClickListener(v -> {
            alertDialog.dismiss();
            Intent intent = new Intent(MainActivity.this, ProFeatures.class);
            startActivity(intent);
        });
    }

    /**
     * Asks for both in-app product ids in one query. When the result is OK and non-null, it
     * replaces the placeholder listeners on img1 and the seven pro rows with ones that launch the
     * matching purchase flow.
     */
    public void loadAllSKUs() {
        List<String> skuList = new ArrayList<>();
        skuList.add("stop.ads");
        skuList.add("unlock.pro");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {

                            // Uses the entry at index 0 for the stop-ads purchase and sets k to 2
                            // first so the result clears "stop_add". Any exception is caught and
                            // printed.
                            img1.setOnClickListener(v -> {
                                try {
                                    k = 2;
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetailsList.get(0))
                                            .build();
                                    mBillingClient.launchBillingFlow(MainActivity.this, flowParams);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });

                            // While pro is locked, each pro row sets k to 1 and buys the entry at
                            // index 1. Only IllegalStateException is caught, which shows an
                            // account prompt. When unlocked, the row opens its topic as the
                            // placeholder did.
                            pro1.setOnClickListener(v -> {
                                if (check1) {
                                    try {
                                        k = 1;
                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetailsList.get(1))
                                                .build();
                                        mBillingClient.launchBillingFlow(MainActivity.this, flowParams);
                                    } catch (IllegalStateException e) {
                                        Log.e("A", "ERROR" + e);
                                        Toast.makeText(MainActivity.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    Intent i = new Intent(MainActivity.this, DailyDiet.class);
                                    i.putExtra("key", 1);
                                    startActivity(i);
                                }
                            });
                            // Same purchase-or-open logic for the second pro topic, with key 2.
                            pro2.setOnClickListener(v -> {
                                if (check1) {
                                    try {
                                        k = 1;
                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetailsList.get(1))
                                                .build();
                                        mBillingClient.launchBillingFlow(MainActivity.this, flowParams);
                                    } catch (IllegalStateException e) {
                                        Log.e("A", "ERROR" + e);
                                        Toast.makeText(MainActivity.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    Intent i = new Intent(MainActivity.this, SevenDays.class);
                                    i.putExtra("key", 2);
                                    startActivity(i);
                                }
                            });

                            // Same purchase-or-open logic for the third pro topic, with key 3.
                            pro3.setOnClickListener(v -> {
                                if (check1) {

                                    try {
                                        k = 1;
                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetailsList.get(1))
                                                .build();
                                        mBillingClient.launchBillingFlow(MainActivity.this, flowParams);
                                    } catch (IllegalStateException e) {
                                        Log.e("A", "ERROR" + e);
                                        Toast.makeText(MainActivity.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Intent i = new Intent(MainActivity.this, Food_to_eat_oldpro.class);
                                    i.putExtra("key", 3);
                                    startActivity(i);
                                }
                            });
                            // Same purchase-or-open logic for the fourth pro topic, with key 4.
                            pro4.setOnClickListener(v -> {
                                if (check1) {

                                    try {
                                        k = 1;
                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetailsList.get(1))
                                                .build();
                                        mBillingClient.launchBillingFlow(MainActivity.this, flowParams);

                                    } catch (IllegalStateException e) {
                                        Log.e("A", "ERROR" + e);
                                        Toast.makeText(MainActivity.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    Intent i = new Intent(MainActivity.this, Food_to_avoid_oldpro.class);
                                    i.putExtra("key", 4);
                                    startActivity(i);
                                }
                            });

                            // Same purchase-or-open logic for the fifth pro topic, with key 5.
                            pro5.setOnClickListener(v -> {
                                if (check1) {

                                    try {
                                        k = 1;
                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetailsList.get(1))
                                                .build();
                                        mBillingClient.launchBillingFlow(MainActivity.this, flowParams);
                                    } catch (IllegalStateException e) {
                                        Log.e("A", "ERROR" + e);
                                        Toast.makeText(MainActivity.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    Intent i = new Intent(MainActivity.this, Top_ways_to_low_bp_newpro.class);
                                    i.putExtra("key", 5);
                                    startActivity(i);
                                }
                            });

                            // Same purchase-or-open logic for the sixth pro topic, with key 6.
                            pro6.setOnClickListener(v -> {
                                if (check1) {

                                    try {
                                        k = 1;
                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetailsList.get(1))
                                                .build();
                                        mBillingClient.launchBillingFlow(MainActivity.this, flowParams);
                                    } catch (IllegalStateException e) {
                                        Log.e("A", "ERROR" + e);
                                        Toast.makeText(MainActivity.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    Intent i = new Intent(MainActivity.this, Natural_remedies_to_low_bp_oldpro.class);
                                    i.putExtra("key", 6);
                                    startActivity(i);
                                }
                            });
                            // Same purchase-or-open logic for the seventh pro topic, with key 7.
                            pro7.setOnClickListener(v -> {
                                if (check1) {

                                    try {
                                        k=1;
                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetailsList.get(1))
                                                .build();
                                        mBillingClient.launchBillingFlow(MainActivity.this, flowParams);
                                    } catch (IllegalStateException e) {
                                        Log.e("A", "ERROR" + e);
                                        Toast.makeText(MainActivity.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    Intent i = new Intent(MainActivity.this, Yoga_Pose_pro.class);
                                    i.putExtra("key", 7);
                                    startActivity(i);
                                }
                            });


                        }

                    }
                });

    }

    /**
     * Starts a 60-second countdown that ticks each second and stores the newest timer in the
     * static field. Being static, it can be started from any screen without an instance.
     */
    public static void ShowAdsTimer() {
        countDownTimer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Adds one so a partial second still counts. For example, 59990 ms left converts
                // to 59 whole seconds and stores 60, while 400 ms converts to 0 and stores 1.
                ShowAdsRemaining = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)+1;
                Log.e("Abc", "Time:-" + ShowAdsRemaining);
            }

            public void onFinish() {
                // On finish the count is set to 0, the value that means no countdown is running.
                ShowAdsRemaining = 0;
            }

        }.start();
    }
}
