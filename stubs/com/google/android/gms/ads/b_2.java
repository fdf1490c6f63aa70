// Stand-in for a Play services ads internal (the listener type i takes): empty.
package com.google.android.gms.ads;

public abstract class b_2 {
}
