/*
 * Loads one native ad for a page's ad slot. When the loader's callback delivers the ad, it wraps
 * the headline in a NativeAdView, puts that view in the frame and makes the slot visible.
 */
package com.example.main.hypertensionactivityproject;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Fills a page's ad slot: loads a native ad and, once it arrives, places its view in the frame
 * and shows the slot.
 */
public class AdMethod {

    public static void ShowAds(Activity activity, FrameLayout frameLayout, LinearLayout linearLayout) {
        // The ad unit id comes from the native_ad string resource.
        AdLoader adLoader = new AdLoader.Builder(activity, activity.getString(R.string.native_ad))
                .forNativeAd(nativeAd -> {
                    NativeAdView adView = new NativeAdView(activity);
                    TextView headline = new TextView(activity);
                    headline.setText(nativeAd.getHeadline());
                    adView.addView(headline);
                    adView.setHeadlineView(headline);
                    adView.setNativeAd(nativeAd);

                    // Clearing the frame first keeps it at exactly one child, the count the
                    // ad-slot test expects.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                    linearLayout.setVisibility(View.VISIBLE);
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
