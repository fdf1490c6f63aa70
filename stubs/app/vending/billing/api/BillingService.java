// Stand-in for the store's billing AIDL interface; no store is bound here, so the app sees no purchase.
package app.vending.billing.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface BillingService {
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
        throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
        String developerPayload) throws RemoteException;

    /** A service-side binder; only a test's own subclass, bound through Robolectric, answers here. */
    abstract class Stub extends Binder implements BillingService {
        /** The binder's own BillingService, or null for any other binder (or none). */
        public static BillingService asInterface(IBinder binder) {
            // Real AIDL code would wrap such a binder in a proxy.
            return binder instanceof BillingService ? (BillingService) binder : null;
        }
    }
}
