/*
 * Copies the R.id values into plain static final ints, so screens and tests look up views and menu
 * items through these fields; each value is whatever the build's R class assigns.
 */
package common;

import com.pribenix.FashionIllustrations.R;

/** The app's id resource ids, under the names its code uses. */
public final class Ids {
    /**
     * Used by both FavoritesActivity and SettingsActivity, each looking it up inside its insets
     * listener and again to install the action bar.
     */
    public static final int toolbar = R.id.toolbar;
    public static final int galleryRoot = R.id.galleryRoot;
    public static final int imageRecyclerView = R.id.imageRecyclerView;
    /**
     * The banner test pairs bannerContainer with the gallery, adContainer with the grid and
     * ad_view_container with the viewer.
     */
    public static final int bannerContainer = R.id.bannerContainer;
    public static final int galleryAdContainer = R.id.galleryAdContainer;
    /**
     * galleryFavorites and gridFavorites are the menu items that open the favourites screen for a
     * result from the gallery and the grid.
     */
    public static final int galleryFavorites = R.id.galleryFavorites;
    public static final int gridRoot = R.id.gridRoot;
    public static final int gridRecyclerView = R.id.gridRecyclerView;
    public static final int adContainer = R.id.adContainer;
    public static final int gridFavorites = R.id.gridFavorites;
    public static final int settings = R.id.settings;
    public static final int main = R.id.main;
    /**
     * view_pager is the viewer's pager, whose current item the slideshow advances.
     */
    public static final int view_pager = R.id.view_pager;
    public static final int image_title = R.id.image_title;
    public static final int ad_view_container = R.id.ad_view_container;
    /**
     * Clicking action_favorite on a favourite removes it, and action_slideshow starts the
     * slideshow, as the tests use them.
     */
    public static final int action_favorite = R.id.action_favorite;
    public static final int action_slideshow = R.id.action_slideshow;
    public static final int action_set_wallpaper = R.id.action_set_wallpaper;
    public static final int action_favorites = R.id.action_favorites;
    public static final int action_share = R.id.action_share;
    public static final int action_settings = R.id.action_settings;
    public static final int preview_image = R.id.preview_image;
    public static final int preview_clock = R.id.preview_clock;
    public static final int preview_close = R.id.preview_close;
    /**
     * image and favorite_mark are looked up in each grid cell by GridImageAdapter.Holder.
     */
    public static final int image = R.id.image;
    public static final int favorite_mark = R.id.favorite_mark;
    /**
     * favoritesRoot and settingsRoot take their screens' bottom inset as padding.
     */
    public static final int favoritesRoot = R.id.favoritesRoot;
    public static final int favoritesRecyclerView = R.id.favoritesRecyclerView;
    public static final int settingsRoot = R.id.settingsRoot;
    /**
     * The pickers SettingsActivity binds to the grid_columns and slideshow_duration keys.
     */
    public static final int gridColumnsPicker = R.id.gridColumnsPicker;
    public static final int slideshowDurationPicker = R.id.slideshowDurationPicker;
}
