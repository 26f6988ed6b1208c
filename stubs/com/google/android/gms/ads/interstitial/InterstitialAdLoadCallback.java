// Stand-in for AdMob's InterstitialAdLoadCallback (see AdRequest).
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
