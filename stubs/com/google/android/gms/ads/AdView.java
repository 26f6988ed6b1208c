// Stand-in for AdMob's banner AdView (see AdRequest); the app only declares fields of this type.
package com.google.android.gms.ads;

public class AdView {
}
