/*
 * Keeps the grid cells and tap handling but takes the mark from the flag already set on each
 * ImageItem instead of a fresh store lookup, and reports each open to a hosting GalleryActivity
 * after the base open has run.
 */
package images;

import android.content.Context;

import com.pribenix.FashionIllustrations.GalleryActivity;

import common.ImageItem;

import grid.GridImageAdapter;

import java.util.List;

/** The gallery's rows: a grid cell's view and tap, the favourite mark as the item carries it, opens counted by the gallery. */
public class ImageAdapter extends GridImageAdapter {
    public ImageAdapter(Context context, List<ImageItem> images) {
        super(context, images);
    }

    @Override
    protected boolean isFavorite(ImageItem item) {
        return item.isFavorite();
    }

    @Override
    protected void open(int position) {
        super.open(position);
        // The instanceof check means any other host gets only the base class's behaviour.
        if (context instanceof GalleryActivity) {
            ((GalleryActivity) context).incrementOpenCount();
        }
    }
}
