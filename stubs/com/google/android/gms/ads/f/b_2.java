// Stand-in for a Play services ads internal (the item type of f.d): empty.
package com.google.android.gms.ads.f;

public class b_2 {
}
