// Stand-in for a Play services ads internal (the annotation on VideoController and mediation.y): empty.
package com.google.android.gms.internal.ads;

public @interface ph {
}
