// Stand-in for a Play services ads internal (the delegate of BaseAdView): empty, with only the member AdView calls.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.VideoController;

public class A {
    public VideoController i() {
        return null;
    }
}
