/*
 * Helpers shared by the Robolectric tests that start activities through their full lifecycle,
 * search view trees, tap list cells and toolbar menu items, and build or read the
 * "imageList"/"position" extras that open the viewer. Glide decodes on its own threads and posts
 * results back to the main looper, so waitUntil drains that looper and polls a condition, sleeping
 * 5 ms between tries and failing after 10 seconds. tap and waitForImages build on waitUntil.
 * viewerIntent and paths are the two ends of the same extra, so a test can build what a screen
 * would send and check what another screen sent.
 */
package com.pribenix.FashionIllustrations;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import common.Ids;
import common.ImageItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** Starts screens as Android does, and runs the main looper while Glide works on its own threads. */
final class TestSupport {
    /** The images under src/main/assets, in the order the scan finds them. */
    static final List<String> ASSET_IMAGES =
            List.of("dresses/evening/blue.png", "dresses/red.jpg", "sketches/green.jpg", "sketches/yellow.png");

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible; the idle afterwards runs
        // whatever those steps posted to the main looper before the test looks at the screen.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static RecyclerView list(Activity activity) {
        // The search is depth first from the decor view, so the first RecyclerView in child order
        // wins; it gives null if the screen has none.
        return find(activity.getWindow().getDecorView(), RecyclerView.class);
    }

    /** Taps the cell at position, as a user does, and returns the intent it starts. */
    static Intent tap(Activity activity, int position) throws InterruptedException {
        // Holders exist only after layout and binding, so this polls first; the holder is looked
        // up again below because the lambda's result is not kept.
        waitUntil(() -> list(activity).findViewHolderForAdapterPosition(position) != null);
        list(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
        // Takes a started intent off the shadow's record, giving null if the click started
        // nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the viewer on the images at paths, at position. */
    static Intent viewerIntent(List<String> paths, int position) {
        ArrayList<ImageItem> images = new ArrayList<>();
        for (String path : paths) images.add(new ImageItem(path));
        // The ArrayList goes in as a Serializable extra, which is how paths casts it back.
        return new Intent(app(), FullscreenImage.class).putExtra("imageList", images).putExtra("position", position);
    }

    /** Clicks an item of the screen's toolbar menu, as a user does. */
    static void clickMenuItem(Activity activity, int id) {
        Toolbar toolbar = activity.findViewById(Ids.toolbar);
        // performIdentifierAction gives false when no item has that id or nothing handled it, so a
        // missing item fails the test instead of passing silently.
        if (!toolbar.getMenu().performIdentifierAction(id, 0)) throw new AssertionError("no menu item " + id);
    }

    /** The paths of the "imageList" extra that opens the viewer. */
    @SuppressWarnings("unchecked")
    static List<String> paths(Intent intent) {
        // With no "imageList" extra this throws a NullPointerException, and any other extra type
        // fails the cast.
        return ((List<ImageItem>) intent.getSerializableExtra("imageList")).stream()
                .map(ImageItem::getPath).collect(Collectors.toList());
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time; idling before each check delivers callbacks posted from
        // background threads, which would otherwise never run on the paused main looper.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            // The condition is tested before the deadline, so one that turns true on the last pass
            // still passes.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(5);
        }
    }

    /** Waits until every ImageView under root that Glide fills shows a picture. */
    static void waitForImages(View root) throws InterruptedException {
        // The find check is needed because allLoaded is true for a tree with no ImageView at all.
        waitUntil(() -> find(root, ImageView.class) != null && allLoaded(root));
    }

    private static boolean allLoaded(View view) {
        // Any drawable counts as loaded, whatever set it.
        if (view instanceof ImageView) return ((ImageView) view).getDrawable() != null;
        if (!(view instanceof ViewGroup)) return true;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (!allLoaded(group.getChildAt(i))) return false;
        }
        return true;
    }

    static <T extends View> T find(View view, Class<T> type) {
        // A matching view is returned before its children are searched, so an outer match wins
        // over a nested one.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
