/*
 * Receives the billing service bind callbacks and keeps the helper's service field in step: set on
 * connect, cleared on disconnect, so the helper sees null whenever no connection is up.
 */
package app.monetization;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import app.compass.util.AppUtil;
import app.vending.billing.api.BillingService;

/** Connection to the billing service.
 *
 */
class BillingConnection implements ServiceConnection {
  final BillingHelper billingHelper;

  BillingConnection(BillingHelper helper) {
    billingHelper = helper;
  }

  // Service connected.
  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    billingHelper.service = BillingService.Stub.asInterface(service);
    AppUtil.logTrace("connected");

    // test billing: verify user purchase in service
    final Handler handler = new Handler();
    // Verifies the purchase 100 ms later on this thread's looper, once the service field is set.
    handler.postDelayed((Runnable) () -> billingHelper.verifyPurchase(), 100);
  }

  // Service disconnected.
  @Override
  public void onServiceDisconnected(ComponentName name) {
    billingHelper.service = null;
    AppUtil.logTrace("disconnected");
  }
}
