/*
 * Robolectric tests that drive real activities through their lifecycles. One checks that the
 * favourites screen drops an image unfavourited in the viewer when it resumes; the other checks
 * that picker changes in settings reach the grid's column count and the slideshow's timing.
 * Helpers such as start, tap, paths and clickMenuItem come from TestSupport.
 */
package com.pribenix.FashionIllustrations;

import static com.pribenix.FashionIllustrations.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import common.FavoritesManager;
import common.Ids;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesSettingsTest {
    @After
    public void tearDown() {
        // Glide keeps process-wide state, so it is torn down after each test to keep it from
        // carrying into the next.
        com.bumptech.glide.Glide.tearDown();
    }

    @Test
    public void anImageUnfavouritedInTheViewerHasLeftTheFavouritesOnResume() throws Exception {
        new FavoritesManager(app()).addFavorite("dresses/red.jpg");
        new FavoritesManager(app()).addFavorite("sketches/green.jpg");
        ActivityController<FavoritesActivity> favorites = Robolectric.buildActivity(FavoritesActivity.class).setup();
        // Tapping cell 1 opens the viewer with the whole sorted list, red before green.
        Intent opened = tap(favorites.get(), 1);
        assertEquals(List.of("dresses/red.jpg", "sketches/green.jpg"), paths(opened));
        // Pausing first mirrors the real order, so the later resume runs onResume's reload.
        favorites.pause();
        FullscreenImage viewer = start(FullscreenImage.class, opened);
        // The viewer is on position 1, sketches/green.jpg, so this click removes that favourite
        // and only red is left after the resume.
        clickMenuItem(viewer, Ids.action_favorite);
        viewer.getOnBackPressedDispatcher().onBackPressed();
        favorites.resume();
        assertEquals(List.of("dresses/red.jpg"), paths(tap(favorites.get(), 0)));
    }

    private static void choose(SettingsActivity settings, int picker, int value) {
        NumberPicker numbers = settings.findViewById(picker);
        // Both pickers must start at the default 3; the listener is called by hand because setting
        // the value in code does not notify it.
        assertEquals(3, numbers.getValue());
        numbers.setValue(value);
        shadowOf(numbers).getOnValueChangeListener().onValueChange(numbers, 3, value);
    }

    @Test
    public void settingsChangeTheGridColumnsOnResumeAndTheSlideshowDelay() {
        ActivityController<GridActivity> grid = Robolectric.buildActivity(GridActivity.class).setup();
        assertEquals(3, ((GridLayoutManager) list(grid.get()).getLayoutManager()).getSpanCount());
        grid.pause();
        SettingsActivity settings = start(SettingsActivity.class, null);
        choose(settings, Ids.gridColumnsPicker, 5);
        choose(settings, Ids.slideshowDurationPicker, 5);
        grid.resume();
        assertEquals(5, ((GridLayoutManager) list(grid.get()).getLayoutManager()).getSpanCount());

        // Starting on position 1 makes the slideshow's step to 2 visible.
        FullscreenImage viewer = start(FullscreenImage.class, viewerIntent(ASSET_IMAGES, 1));
        ViewPager2 pager = viewer.findViewById(Ids.view_pager);
        clickMenuItem(viewer, Ids.action_slideshow);
        // With duration 5, the page is still 1 after 4.9 s and has reached 2 by 5.1 s, which pins
        // the delay to 5 seconds within 0.2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(2, pager.getCurrentItem());
    }
}
