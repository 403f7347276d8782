/*
 * Binds each ImageItem to an inflated cell: Glide loads the asset image, and the favourite mark is
 * shown or hidden by isFavorite, which here asks the favourites store on every bind. A tap sends
 * the whole list and the tapped position to FullscreenImage, then tells GridActivity an image was
 * opened. isFavorite and open are protected and context and images are visible to subclasses, so a
 * subclass can change where the mark comes from and add work after opening.
 */
package grid;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pribenix.FashionIllustrations.FullscreenImage;
import com.pribenix.FashionIllustrations.GridActivity;

import common.FavoritesManager;
import common.Ids;
import common.ImageItem;
import common.Layouts;

import java.util.ArrayList;
import java.util.List;

/** Grid cells, one image each with its favourite mark; a tap opens the viewer on the whole list. */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.Holder> {
    protected final Context context;
    protected final List<ImageItem> images;
    private final FavoritesManager favoritesManager;

    public GridImageAdapter(Context context, List<ImageItem> images) {
        this.context = context;
        this.images = images;
        favoritesManager = new FavoritesManager(context);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(Layouts.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String path = images.get(position).getPath();
        Glide.with(context).load("file:///android_asset/" + path).into(holder.image);
        // The store is read on each bind, so a rebound cell's mark follows the stored favourites,
        // not the item's own flag.
        holder.favoriteMark.setVisibility(isFavorite(images.get(position)) ? View.VISIBLE : View.GONE);
        // The position is read when the click happens, not captured at bind time, so a cell that
        // has moved since binding opens its current item.
        holder.itemView.setOnClickListener(v -> open(holder.getAdapterPosition()));
    }

    protected boolean isFavorite(ImageItem item) {
        return favoritesManager.isFavorite(item.getPath());
    }

    protected void open(int position) {
        // The list is copied into an ArrayList so the extra is Serializable; tapping the second
        // cell sends position 1 together with every item.
        context.startActivity(new Intent(context, FullscreenImage.class)
                .putExtra("imageList", new ArrayList<>(images))
                .putExtra("position", position));
        GridActivity.notifyImageOpened(context);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /** Frees the decoded images that Glide keeps in memory. */
    public void release() {
        Glide.get(context).clearMemory();
    }

    /**
     * The two image views are looked up once, when the cell is inflated, so binds need no
     * findViewById.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView favoriteMark;

        public Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(Ids.image);
            favoriteMark = itemView.findViewById(Ids.favorite_mark);
        }
    }
}
