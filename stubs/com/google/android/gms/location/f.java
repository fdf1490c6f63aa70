// Stand-in for Play services location: gives the fused location client.
package com.google.android.gms.location;

import android.content.Context;

public class f {
    public static b_2 a(Context context) {
        return new b_2(context);
    }
}
