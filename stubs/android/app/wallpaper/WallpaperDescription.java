/* Host stand-in: an API-36 class that Robolectric 4.18.1's WallpaperManager shadow names and android-all 15 lacks. */
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public final class WallpaperDescription {
    /**
     * Always an empty set here, where the platform class returns the crop hints the description
     * holds.
     */
    public SparseArray<Rect> getCropHints() {
        return new SparseArray<>();
    }
}
