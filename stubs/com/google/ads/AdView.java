// Stand-in for the ad SDK's banner view: an empty view that main can build, load and place in
// AdsLayout. It shows no ads and reaches no ad service.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

  /**
   * adSize and adUnitId are ignored here; the SDK's view keeps them.
   */
  public AdView(Activity activity, AdSize adSize, String adUnitId) {
    super(activity);
  }

  public void loadAd(AdRequest request) {
  }
}
