// Stand-in for the ad SDK's ad request: main builds an empty one for AdView.loadAd.
package com.google.ads;

public class AdRequest {
}
