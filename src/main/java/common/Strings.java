/*
 * Eighteen R.string ids as static final ints, so screens can pass them to setTitle and similar
 * calls by these names. Each value is the resource id, not the text, which is resolved through a
 * context when used.
 */
package common;

import com.pribenix.FashionIllustrations.R;

/** The app's string resource ids, under the names its code uses. */
public final class Strings {
    /**
     * FavoritesActivity and SettingsActivity pass their titles to setTitle before installing the
     * toolbar; the ids below name messages and labels.
     */
    public static final int title = R.string.title;
    public static final int fullscreen_title = R.string.fullscreen_title;
    public static final int favorites_title = R.string.favorites_title;
    public static final int settings_title = R.string.settings_title;
    public static final int image_load_failed = R.string.image_load_failed;
    public static final int cancel = R.string.cancel;
    public static final int no_internet = R.string.no_internet;
    public static final int wallpaper_failed = R.string.wallpaper_failed;
    public static final int wallpaper_set = R.string.wallpaper_set;
    public static final int ad_not_ready = R.string.ad_not_ready;
    public static final int slideshow_needs_images = R.string.slideshow_needs_images;
    public static final int stop_slideshow = R.string.stop_slideshow;
    public static final int start_slideshow = R.string.start_slideshow;
    public static final int slideshow_started = R.string.slideshow_started;
    public static final int slideshow_stopped = R.string.slideshow_stopped;
    public static final int slideshow = R.string.slideshow;
    public static final int share_failed = R.string.share_failed;
    public static final int share_via = R.string.share_via;
}
