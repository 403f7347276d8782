/* Stand-in for the ad SDK (not served here; ad services are not rebuilt): the members the app calls, showing no ads. */
package ads;

import android.content.Context;

public final class BannerSize {
    final int widthDp;
    final int heightDp;

    private BannerSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** A banner as wide as asked, 50 dp high. */
    public static BannerSize adaptiveForWidth(Context context, int widthDp) {
        // The context is ignored and the height is fixed here, whereas an adaptive banner's height
        // is worked out from the width and the device.
        return new BannerSize(widthDp, 50);
    }
}
