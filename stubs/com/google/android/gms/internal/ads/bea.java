// Stand-in for a Play services ads internal (a listener type D takes): empty.
package com.google.android.gms.internal.ads;

public interface bea {
}
