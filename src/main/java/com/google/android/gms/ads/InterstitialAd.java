/*
 * Forwards each call to one D instance built from the context and holds no other state. loadAd
 * passes adRequest.a() rather than the request itself, so adRequest must not be null.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.f.d;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.D;
import com.google.android.gms.internal.ads.bea;

public final class InterstitialAd {
    private final D a;

    public InterstitialAd(Context context) {
        this.a = new D(context);
        Preconditions.checkNotNull(context, "Context cannot be null");
    }

    public final void loadAd(AdRequest adRequest) {
        this.a.a(adRequest.a());
    }

    public final boolean isLoaded() {
        return this.a.b();
    }

    public final void show() {
        this.a.c();
    }

    public final void setAdListener(AdListener adListener) {
        this.a.a(adListener);
        // The listener is always passed once. If it also implements bea it is passed again as a
        // bea, a null listener is passed again as a null bea, and a non-null listener of another
        // type skips the second call.
        if (adListener != null && (adListener instanceof bea)) {
            this.a.a((bea) adListener);
        } else if (adListener == null) {
            this.a.a((bea) null);
        }
    }

    public final void b(boolean enabled) {
        this.a.b(true);
    }

    public final void setAdUnitId(String adUnitId) {
        this.a.a(adUnitId);
    }

    public final void a(d listener) {
        this.a.a(listener);
    }

    public final void a(com.google.android.gms.ads.f.a_2 listener) {
        this.a.a(listener);
    }

    public final Bundle a() {
        return this.a.a();
    }

    public final void a(boolean autoPlayEnabled) {
        this.a.a(autoPlayEnabled);
    }
}
