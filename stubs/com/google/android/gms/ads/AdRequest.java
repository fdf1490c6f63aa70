// Stand-in for Play services ads: an ad request.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    /** What the request hands to the interstitial's delegate; nothing here. */
    public Object a() {
        return null;
    }

    public static final class Builder {
        /**
         * Ignores the device id.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
