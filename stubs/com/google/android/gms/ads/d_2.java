// Stand-in for a Play services ads internal (the request type i takes): empty, with only the member i calls.
package com.google.android.gms.ads;

public class d_2 {
    public Object a() {
        return null;
    }
}
