// Stand-in for a Play services ads internal (the item type of mediation.y): empty.
package com.google.android.gms.ads.b.c;

public class b_2 {
}
