// Stand-in for a Play services ads internal (the log VideoController calls): empty.
package com.google.android.gms.internal.ads;

public final class Kl {
    public static void b(String message, Throwable t) {
    }
}
