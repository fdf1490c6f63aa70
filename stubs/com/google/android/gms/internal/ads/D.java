// Stand-in for a Play services ads internal (the delegate of InterstitialAd): serves no ad; each load
// reports no fill. Only the members InterstitialAd calls.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.f.a_2;
import com.google.android.gms.ads.f.d;

public class D {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    public D(Context context) {
    }

    /** Tells the listener, on the main looper, that no ad was found (error 3). */
    public void a(Object request) {
        handler.post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(3);
            }
        });
    }

    public boolean b() {
        return false;
    }

    public void c() {
    }

    public void a(AdListener listener) {
        adListener = listener;
    }

    public void a(bea listener) {
    }

    public void b(boolean enabled) {
    }

    public void a(String adUnitId) {
    }

    public void a(d listener) {
    }

    public void a(a_2 listener) {
    }

    public Bundle a() {
        return null;
    }

    public void a(boolean enabled) {
    }
}
