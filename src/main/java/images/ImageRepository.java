/*
 * Walks the asset tree depth-first from the root, collecting every file whose name ends in .jpg or
 * .png, then gives each its stored favourite state in one pass. An IOException from any listing is
 * logged and ends the walk, so the caller gets whatever was found up to that point.
 */
package images;

import android.content.Context;
import android.util.Log;

import common.FavoritesManager;
import common.ImageItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Every .jpg and .png under assets, by the activities' own scan rules, marked favourite or not. */
public final class ImageRepository {
    /**
     * Matched against the full path, so only these top-level folders are skipped; a nested folder
     * with the same name is still walked.
     */
    private static final List<String> SKIPPED =
            List.of("images", "webkit", "db_images", "x_db_img", "y_db_img", "z_db_img");

    public static List<ImageItem> getImages(Context context) {
        List<ImageItem> images = new ArrayList<>();
        try {
            scan(context, "", images);
        } catch (IOException e) {
            Log.e("ImageLoadError", "Error loading images from assets recursively", e);
        }
        FavoritesManager favoritesManager = new FavoritesManager(context);
        for (ImageItem image : images) {
            image.setFavorite(favoritesManager.isFavorite(image.getPath()));
        }
        return images;
    }

    private static void scan(Context context, String path, List<ImageItem> images) throws IOException {
        String[] fileNames = context.getAssets().list(path);
        if (fileNames == null) return;
        for (String fileName : fileNames) {
            String fullPath = path.isEmpty() ? fileName : path + "/" + fileName;
            if (SKIPPED.contains(fullPath)) continue;
            String[] subFiles = context.getAssets().list(fullPath);
            // A name that lists entries is treated as a folder, while an empty folder and a file
            // both list nothing and fall to the extension test, which is case-sensitive, so
            // upper.JPG is left out.
            if (subFiles != null && subFiles.length > 0) {
                scan(context, fullPath, images);
            } else if (fileName.endsWith(".jpg") || fileName.endsWith(".png")) {
                images.add(new ImageItem(fullPath));
            }
        }
    }
}
