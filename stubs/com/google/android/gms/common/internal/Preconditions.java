// Stand-in for Play services' argument checks (the check that InterstitialAd, VideoController and AdView call): empty.
package com.google.android.gms.common.internal;

public final class Preconditions {
    /**
     * Null passes here; Play services throws.
     */
    public static void checkNotNull(Object reference, Object message) {
    }
}
