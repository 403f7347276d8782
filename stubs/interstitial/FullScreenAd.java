/* Stand-in for the ad SDK (not served here; ad services are not rebuilt): the members the app calls, showing no ads. */
package interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ads.AdLoadRequest;
import ads.FullScreenCallback;

/** An interstitial that is shown and dismissed at once. */
public final class FullScreenAd {
    private FullScreenCallback callback;

    /** Hands a new ad to the callback later, on the main looper, never inside this call. */
    public static void load(Context context, String adUnitId, AdLoadRequest request, FullScreenAdLoadCallback callback) {
        // Every load succeeds: the context, ad unit id and request are ignored, and
        // onAdFailedToLoad is never called.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new FullScreenAd()));
    }

    public void setFullScreenCallback(FullScreenCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        // Both callbacks run inside show, one after the other, with no screen opened; with no
        // callback set, show does nothing.
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
    }
}
