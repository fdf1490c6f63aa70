// Stand-in for a Play services ads internal (a listener type InterstitialAd takes): empty.
package com.google.android.gms.ads.f;

public interface a_2 {
}
