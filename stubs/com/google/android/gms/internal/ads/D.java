// Stand-in for a Play services ads internal (the delegate of i): empty, with only the members i calls.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.f.a_2;
import com.google.android.gms.ads.f.d;

public class D {
    public D(Context context) {
    }

    public void a(Object request) {
    }

    public boolean b() {
        return false;
    }

    public void c() {
    }

    public void a(b_2 listener) {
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
