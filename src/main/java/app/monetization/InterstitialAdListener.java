package app.monetization;

import app.compass.util.AppUtil;

import com.google.android.gms.ads.AdListener;

/** Logs the interstitial ad events and lets the activity go on
 * once the ad is loaded or there is none to show.
 *
 */
class InterstitialAdListener extends AdListener {
  /**
   * DataLoader class where the listener is initialized.
   */
  final DataLoader adManager;

  /**
   * Loads the events for the interstitial ad.
   *
   * @param manager the monetize class in charge of loading the ad.
   */
  InterstitialAdListener(DataLoader manager) {
    adManager = manager;
  }

  /**
   * Code to be executed when the ad is closed.
   */
  @Override
  public void onAdClosed() {
    AppUtil.logError("onAdClosed");
  }

  /**
   * Code to be executed when an ad request fails.
   */
  @Override
  public void onAdFailedToLoad(int errorCode) {
    // 3: no ad available
    if (errorCode == 3 && adManager.activity.pendingAdTask != null) {
      // Only "no ad" releases a waiting activity. Other error codes leave pendingAdTask pending.
      adManager.activity.cancelAdWait();
      adManager.activity.onFreeVersionReady();
    }
    AppUtil.logError("onAdFailedToLoad: %d", errorCode);
  }

  /**
   * Code to be executed when an impression is recorded.
   */
  @Override
  public void onAdImpression() {
    AppUtil.logError("onAdImpression");
  }

  /**
   * Code to be executed when the ad is clicked.
   */
  @Override
  public void onAdClicked() {
    AppUtil.logError("onAdClicked");
  }

  /**
   * Code to be executed when the user leaves the app.
   */
  @Override
  public void onAdLeftApplication() {
    AppUtil.logError("onAdLeftApplication");
  }

  /**
   * Code to be executed when an ad finishes loading.
   */
  @Override
  public void onAdLoaded() {
    // Acts only while the activity is waiting for an ad. The wait is cancelled before the free
    // version continues.
    if (adManager.activity.pendingAdTask != null) {
      adManager.activity.cancelAdWait();
      adManager.activity.onFreeVersionReady();
    }
    AppUtil.logError("onAdLoaded");
  }

  /**
   * Code to be executed when an ad opens an overlay that covers the screen.
   */
  @Override
  public void onAdOpened() {
    AppUtil.logError("onAdOpened");

  }
}
