/*
 * The banner is built inside the posted task, then it replaces whatever the container held, and
 * only then is its ad requested.
 */
package ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import common.AdUnits;

/** Puts a banner as wide as the screen into a container, once the container is laid out. */
public final class AdsHelper {
    public static void loadBanner(Activity activity, LinearLayout container) {
        container.post(() -> {
            BannerView adView = new BannerView(activity);
            adView.setAdUnitId(AdUnits.BANNER_ID);
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            // Screen width is converted to dp, e.g. 1080 px at density 2.75 gives 392.7, truncated
            // to 392 by the cast.
            adView.setAdSize(BannerSize.adaptiveForWidth(activity, (int) (metrics.widthPixels / metrics.density)));
            container.removeAllViews();
            container.addView(adView);
            adView.loadAd(new AdLoadRequest.Builder().build());
        });
    }
}
