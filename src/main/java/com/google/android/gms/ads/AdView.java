/*
 * Extends BaseAdView with 0 passed to its constructor and checks the context afterwards;
 * getVideoController gives null while the inherited field a is null, otherwise a.i().
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.A;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context, 0);
        Preconditions.checkNotNull(context, "Context cannot be null");
    }

    public final VideoController getVideoController() {
        A a = this.a;
        return a != null ? a.i() : null;
    }
}
