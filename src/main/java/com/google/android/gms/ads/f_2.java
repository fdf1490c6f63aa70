package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.common.internal.s;
import com.google.android.gms.internal.ads.A;

public final class f_2 extends g_2 {
    public f_2(Context context) {
        // The context is checked for null only after the superclass has already received it.
        super(context, 0);
        s.a(context, "Context cannot be null");
    }

    public final m getVideoController() {
        A a = this.a;
        // Returns null when no delegate is held.
        return a != null ? a.i() : null;
    }
}
