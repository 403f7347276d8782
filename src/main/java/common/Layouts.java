/*
 * Seven R.layout ids as static final ints: the gallery, grid, fullscreen viewer, favourites and
 * settings screens, the wallpaper preview dialog, and the cell GridImageAdapter inflates.
 */
package common;

import com.pribenix.FashionIllustrations.R;

/** The app's layout resource ids, under the names its code uses. */
public final class Layouts {
    public static final int activityGallery = R.layout.activity_gallery;
    public static final int activityGrid = R.layout.activity_grid;
    public static final int activity_fullscreen_image = R.layout.activity_fullscreen_image;
    public static final int dialog_wallpaper_preview = R.layout.dialog_wallpaper_preview;
    public static final int activityFavorites = R.layout.activity_favorites;
    public static final int activitySettings = R.layout.activity_settings;
    public static final int item_image = R.layout.item_image;
}
