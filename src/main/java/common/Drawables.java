/*
 * Four R.drawable ids copied into static final fields: two favourite icons and the play and pause
 * icons.
 */
package common;

import com.pribenix.FashionIllustrations.R;

/** The app's drawable resource ids, under the names its code uses. */
public final class Drawables {
    public static final int ic_favorite = R.drawable.ic_favorite;
    public static final int ic_favorite_border = R.drawable.ic_favorite_border;
    public static final int ic_play = R.drawable.ic_play;
    public static final int ic_pause = R.drawable.ic_pause;
}
