// Stand-in for a Play services ads internal (the delegate of g_2): empty, with only the member f_2 calls.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.m;

public class A {
    public m i() {
        return null;
    }
}
