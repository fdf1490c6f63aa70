// Stand-in for a Play services ads internal (the video controller delegate of VideoController): empty, with only the member VideoController calls.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface q {
    void a(Z callbacks) throws RemoteException;
}
