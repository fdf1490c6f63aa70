// Stand-in for Play services ads: the base ad view (base of AdView), empty, with only the members AdView uses.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.A;

public class BaseAdView {
    protected A a;

    public BaseAdView(Context context, int type) {
    }
}
