package app.monetization;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import app.compass.util.AppUtil;
import app.vending.billing.api.BillingService;

import com.soltavan.compass.R;
import com.soltavan.compass.activity.MainActivity;
import com.soltavan.compass.app.App;

import java.util.ArrayList;

/** Used for connections to the billing module.
 *
 */
public class BillingHelper {
  /**
   * Used when connected to the billing service.
   */
  public BillingService service;

  /**
   * Used when connecting to the billing service.
   */
  public ServiceConnection connection;

  /**
   * Main application context.
   */
  private Context context;

  /** Creates a new instance.
   *
   */
  public BillingHelper(Context context) {
    // The connection and context must be set before binding, because bindBillingService uses both.
    connection = new BillingConnection(this);
    this.context = context;
    bindBillingService();
  }

  /**
   * Verifies if the purchase was made.
   *
   * @return true if the user already bought it.
   */
  private boolean hasProPurchase() {
    try {
      final Bundle bQueryPurchases =
          service.getPurchases(3, context.getPackageName(), "inapp", null);
      // A response code of 0 means the query succeeded. Any other code yields false.
      if (bQueryPurchases.getInt("RESPONSE_CODE") == 0) {
        final ArrayList<String> ownedItems =
            bQueryPurchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
        final ArrayList<String> purchaseDataList =
            bQueryPurchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        final ArrayList<String> signatureList =
            bQueryPurchases.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        final String continuationToken = bQueryPurchases.getString("INAPP_CONTINUATION_TOKEN");

        // If any of the three lists is missing, the result is false.
        if (ownedItems != null && purchaseDataList != null && signatureList != null) {
          AppUtil.logTrace("ownedItems size:%d", ownedItems.size());
          for (int purchase = 0; purchase < purchaseDataList.size(); ++purchase) {
            final String purchaseData = purchaseDataList.get(purchase);
            final String signature = signatureList.get(purchase);

            // Returns on the first item whose SKU equals R.string.sku_pro_upgrade. This must name
            // the same product as the SKU passed to getBuyIntent.
            if (ownedItems.get(purchase).compareTo(context.getString(R.string.sku_pro_upgrade)) == 0) {
              AppUtil.logError("billQueryPurchaseTest true");
              return true;
            }
          }
        }
      }
    }
    catch (Exception e) {
      // Any failure, including a null service before connection, is logged and treated as not
      // purchased.
      AppUtil.logError(e.getMessage());
    }

    return false;
  }

  /**
   * Shows the purchase view if the purchase is missing, else marks it as bought.
   */
  final void verifyPurchase() {
    try {
      // test billing: verify user purchase in service
      if (!hasProPurchase()) {
        AppUtil.logDebug("billTest fail");
        ((Activity) context).runOnUiThread(() -> ((MainActivity) context).showView(R.id.view_purchase));
      } else {
        AppUtil.logDebug("billTest success");
        App.getInstance().isSunVisible = true;
      }
    }
    catch (Exception ex) {
      AppUtil.logError(ex.getMessage());
    }
  }

  /**
   * Used to bind the application with the billing service.
   */
  private void bindBillingService() {
    Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
    // Limits the intent to that package so it targets a single service app.
    intent.setPackage("com.android.vending");
    context.bindService(intent, connection, (Context.BIND_AUTO_CREATE));
  }

  /**
   * Used to unbind the application from the billing service.
   */
  public void unbindBillingService() {
    // Unbinds only while a service is connected.
    if (service != null) {
      ((Activity) context).unbindService(connection);
    }
  }

  /**
   * Used to open the purchase bill so the user can make a purchase.
   */
  public void purchasePro() {
    try {
      AppUtil.logTrace("billPurchase");
      // The arguments are API version, package, SKU, type and the developer payload string.
      Bundle billBuyIntent = service.getBuyIntent(3, context.getPackageName(), "pro_upgrade", "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzK");
      PendingIntent pendingIntent = billBuyIntent.getParcelable("BUY_INTENT");
      // The result returns to the activity with request code 1001. The three zeros are the intent
      // flag mask, flag values and extra flags.
      if (pendingIntent != null) {
        ((Activity) context).startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), (Integer.valueOf(0)), (Integer.valueOf(0)), (Integer.valueOf(0)));
      }
    }
    catch (Exception ex) {
      AppUtil.logError(ex.getMessage());
    }
  }
}
