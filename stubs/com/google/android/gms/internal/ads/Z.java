// Stand-in for a Play services ads internal (the callback wrapper VideoController makes): empty.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.VideoController;

public class Z {
    public Z(VideoController.VideoLifecycleCallbacks callbacks) {
    }
}
