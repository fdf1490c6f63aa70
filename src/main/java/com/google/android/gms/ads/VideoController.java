/*
 * Holds a delegate in b and callbacks in c, and links them in either order. Callbacks set before a
 * delegate arrives are stored and handed over when a(q) supplies one. Every read and write of b
 * and c happens under the lock object a.
 */
package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.Kl;
import com.google.android.gms.internal.ads.Z;
import com.google.android.gms.internal.ads.ph;
import com.google.android.gms.internal.ads.q;

@ph
public final class VideoController {
    private q b;
    private VideoLifecycleCallbacks c;
    private final Object a = new Object();

    /**
     * Every method is empty, so a subclass overrides only the events it needs.
     */
    public static class VideoLifecycleCallbacks {
        public void a() {
        }

        public void onVideoMute(boolean isMuted) {
        }

        public void b() {
        }

        public void c() {
        }

        public void d() {
        }
    }

    public final void a(q delegate) {
        synchronized (this.a) {
            this.b = delegate;
            if (this.c != null) {
                // Re-enters the same lock, which Java monitors allow, to hand the stored callbacks
                // to the new delegate.
                setVideoLifecycleCallbacks(this.c);
            }
        }
    }

    public final q a() {
        q current;
        synchronized (this.a) {
            current = this.b;
        }
        return current;
    }

    public final void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        // Null is rejected before the lock is taken, so c never becomes null. A RemoteException
        // from the delegate goes to Kl.b, and the callbacks stay stored.
        Preconditions.checkNotNull(callbacks, "VideoLifecycleCallbacks may not be null.");
        synchronized (this.a) {
            this.c = callbacks;
            if (this.b == null) {
                return;
            }
            try {
                this.b.a(new Z(callbacks));
            } catch (RemoteException e) {
                Kl.b("Unable to call setVideoLifecycleCallbacks on video controller.", e);
            }
        }
    }
}
