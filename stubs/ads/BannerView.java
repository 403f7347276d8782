/* Stand-in for the ad SDK (not served here; ad services are not rebuilt): the members the app calls, showing no ads. */
package ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/** A plain grey strip of the banner's size. */
public class BannerView extends View {
    private String adUnitId;
    private AdLoadRequest request;

    public BannerView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(BannerSize size) {
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (size.widthDp * density), (int) (size.heightDp * density)));
    }

    public void loadAd(AdLoadRequest request) {
        // Only keeps the request: nothing is fetched, drawn or reported, so the grey strip never
        // changes.
        this.request = request;
    }

    /**
     * Empty here, as is resume; the ad unit id is stored but never used.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        request = null;
    }
}
