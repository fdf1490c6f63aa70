// Stand-in for a Play services ads internal (the annotation on m and mediation.y): empty.
package com.google.android.gms.internal.ads;

public @interface ph {
}
