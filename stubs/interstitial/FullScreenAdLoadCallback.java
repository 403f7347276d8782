/* Stand-in for the ad SDK (not served here; ad services are not rebuilt): the members the app calls, showing no ads. */
package interstitial;

import ads.AdLoadError;

public interface FullScreenAdLoadCallback {
    void onAdLoaded(FullScreenAd ad);

    /**
     * Never called here, because FullScreenAd.load always succeeds.
     */
    void onAdFailedToLoad(AdLoadError error);
}
