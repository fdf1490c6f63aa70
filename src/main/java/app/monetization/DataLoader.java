package app.monetization;

import android.content.Context;

import app.compass.util.AppUtil;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.soltavan.compass.R;
import com.soltavan.compass.activity.MainActivity;

/** Loads and shows the interstitial ad.
 *
 */
public class DataLoader {
  /**
   * Interstitial object with the creation and management of ads full screen.
   */
  public InterstitialAd interstitial;

  /**
   * Activity context executing the functions.
   */
  private Context context;

  /**
   * Activity that shows the ads.
   */
  MainActivity activity;

  /** Creates a new instance.
   *
   */
  public DataLoader(Context context) {
    this.context = context;
    // context must be a MainActivity, or this cast throws. The ad starts loading at construction.
    activity = (MainActivity) context;
    initAds();
  }

  /**
   * Initializes and loads the interstitial ad.
   */
  public void initAds() {
    // Initialize a new interstitial ad.
    MobileAds.initialize(context, context.getString(R.string.app_id));

    interstitial = new InterstitialAd(context);
    interstitial.setAdUnitId(context.getString(R.string.ad_unit_id_full));
    AdRequest.Builder builder = new AdRequest.Builder();
    // Devices with these IDs are sent test ads rather than live ones.
    builder.addTestDevice("035099360D472FB9ADFF39B5E961B346");
    builder.addTestDevice("91E5FA50B012B93F0F9386A3206615CC");
    builder.addTestDevice("FBFBC1FBCB4929C0100D44D39EE2E9A1");
    builder.addTestDevice("BCE656BB4A5CDA7E6909F9F0601CB3B1");
    builder.addTestDevice("19AE026A6587FC7FD2A076CB9CFBF36A");
    // Loading is asynchronous. The result arrives through InterstitialAdListener.
    interstitial.loadAd(builder.build());

    // Creates a new listener in order to reveal ad errors.
    interstitial.setAdListener(new InterstitialAdListener(this));
  }

  /**
   * Shows full-screen interstitial ad.
   */
  public void showInterstitial() {
    try {
      // Shows only an already loaded ad. Otherwise it logs and does not retry.
      if (interstitial.isLoaded()) {
        interstitial.show();
      } else {
        AppUtil.logError("TAG", "The interstitial wasn't loaded yet.");
      }
    }
    catch (Exception e) {
      AppUtil.logError(e.getMessage());
    }
  }
}
