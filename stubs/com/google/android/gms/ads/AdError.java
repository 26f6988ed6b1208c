// Stand-in for AdMob's AdError (see AdRequest).
package com.google.android.gms.ads;

public class AdError {
}
