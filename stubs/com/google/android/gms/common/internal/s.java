// Stand-in for a Play services internal (the check that i, m and f_2 call): empty.
package com.google.android.gms.common.internal;

public final class s {
    public static void a(Object reference, Object message) {
    }
}
