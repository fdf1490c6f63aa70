// Stand-in for a Play services ads internal (base of f_2): empty, with only the members f_2 uses.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.A;

public class g_2 {
    protected A a;

    public g_2(Context context, int type) {
    }
}
