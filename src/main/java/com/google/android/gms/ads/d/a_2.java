/*
 * Seven int constants for other code to use. Being static final literals, they are compile-time
 * constants that get copied into the classes that read them.
 */
package com.google.android.gms.ads.d;

public final class a_2 {
    public static final int s1 = 2131558616;
    public static final int s2 = 2131558617;
    public static final int s3 = 2131558618;
    public static final int s4 = 2131558619;
    public static final int s5 = 2131558620;
    public static final int s6 = 2131558621;
    public static final int s7 = 2131558622;
}
