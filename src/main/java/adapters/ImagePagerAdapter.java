/*
 * Supplies a pager with full-screen pages, each a bare ImageView built in code rather than
 * inflated, into which Glide loads the list entry's asset file. The list is kept by reference, so
 * the item count and each bound image come from the caller's list. release clears Glide's memory
 * cache for the whole context, not only this adapter's images.
 */
package adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import common.ImageItem;

import java.util.List;

/** The viewer's pages, one asset image a page. */
public class ImagePagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<ImageItem> images;

    public ImagePagerAdapter(Context context, List<ImageItem> images) {
        this.context = context;
        this.images = images;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView page = new ImageView(context);
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the page
        // needs no view lookups, so the holder carries nothing beyond itemView.
        return new RecyclerView.ViewHolder(page) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Glide.with(context).load("file:///android_asset/" + images.get(position).getPath()).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /** Frees the decoded images that Glide keeps in memory. */
    public void release() {
        Glide.get(context).clearMemory();
    }
}
