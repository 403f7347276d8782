/*
 * Serializable so that lists of items can travel as an intent extra; the path is fixed at
 * construction, while the favourite flag starts false and may change later.
 */
package common;

import java.io.Serializable;

/** One asset image, by its path under assets, and whether it is a favourite. */
public class ImageItem implements Serializable {
    private final String path;
    private boolean favorite;

    public ImageItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
