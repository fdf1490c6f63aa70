// Stand-in for a Play services ads internal (the callback wrapper m makes): empty.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.m;

public class Z {
    public Z(m.a_2 callbacks) {
    }
}
