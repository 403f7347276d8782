/*
 * Three R.menu ids as static final ints, named for the gallery, grid and fullscreen viewer.
 */
package common;

import com.pribenix.FashionIllustrations.R;

/** The app's menu resource ids, under the names its code uses. */
public final class Menus {
    public static final int gallery = R.menu.gallery;
    public static final int grid = R.menu.grid;
    public static final int menu_fullscreen_image = R.menu.menu_fullscreen_image;
}
