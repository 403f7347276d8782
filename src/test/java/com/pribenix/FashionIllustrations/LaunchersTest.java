/*
 * Robolectric tests for the gallery and grid launchers: the list they send to the viewer, the
 * shared open counter that brings an interstitial, the grid's use of a passed list, the favourites
 * round trip and its effect on the marks, and the banner on each screen. Each test starts
 * activities through TestSupport and reads results from the started intents, the preferences and
 * the log, with Glide reset afterwards.
 */
package com.pribenix.FashionIllustrations;

import static com.pribenix.FashionIllustrations.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import common.FavoritesManager;
import common.Ids;
import common.ImageItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import ads.BannerView;

@RunWith(RobolectricTestRunner.class)
public class LaunchersTest {
    @After
    public void tearDown() {
        com.bumptech.glide.Glide.tearDown();
    }

    @Test
    public void eachLauncherListsTheAssetImagesAndATapOpensTheViewerOnIt() throws Exception {
        for (Class<? extends Activity> launcher : List.of(GalleryActivity.class, GridActivity.class)) {
            Activity activity = start(launcher, null);
            // For both launchers alike, index 1 must travel as the position extra and the whole
            // asset list as imageList.
            Intent opened = tap(activity, 1);
            assertEquals(FullscreenImage.class.getName(), opened.getComponent().getClassName());
            assertEquals(1, opened.getIntExtra("position", -1));
            // Nested folders are walked; the framework's top-level images/ and webkit/ and the
            // test assets' db_images/ are skipped; geoid_map's files and extensions/upper.JPG are
            // not .jpg or .png.
            assertEquals(ASSET_IMAGES, paths(opened));
        }
    }

    @Test
    public void everySeventhOpenShowsAnInterstitialAndTheCountIsShared() throws Exception {
        Activity gallery = start(GalleryActivity.class, null);
        for (int i = 0; i < 3; i++) tap(gallery, 0);
        assertEquals(3, openCount());
        Activity grid = start(GridActivity.class, null);
        for (int i = 0; i < 3; i++) tap(grid, 0);
        assertEquals(6, openCount());
        // Three gallery opens and then three grid opens give 6 with no ad; the seventh open shows
        // the ad and the stored count returns to 0.
        assertFalse(adShown());
        tap(grid, 0);
        assertTrue(adShown());
        assertEquals(0, openCount());
    }

    private static int openCount() {
        // Reads the counter directly from OpenImageCountPrefs; -1 means the key was never written,
        // which fails any count assertion.
        return app().getSharedPreferences("OpenImageCountPrefs", 0).getInt("OpenImageCount", -1);
    }

    private static boolean adShown() {
        // The interstitial is detected only through its log line under the tag TAG.
        return ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.equals("The ad was shown."));
    }

    @Test
    public void gridShowsAPassedListAndFallsBackToTheAssetsForAnEmptyOne() throws Exception {
        ArrayList<ImageItem> passed = new ArrayList<>(List.of(new ImageItem("sketches/green.jpg")));
        // A non-empty imageList is shown as given, while an empty one makes the grid fall back to
        // the scanned assets.
        Activity grid = start(GridActivity.class, new Intent().putExtra("imageList", passed));
        assertEquals(List.of("sketches/green.jpg"), paths(tap(grid, 0)));
        grid = start(GridActivity.class, new Intent().putExtra("imageList", new ArrayList<ImageItem>()));
        assertEquals(ASSET_IMAGES, paths(tap(grid, 0)));
    }

    @Test
    public void favouritesScreenListsTheFavouritesAndItsResultRefreshesTheMarks() throws Exception {
        for (Class<? extends Activity> launcher : List.of(GalleryActivity.class, GridActivity.class)) {
            Activity activity = start(launcher, null);
            // The later wait on cell 1 relies on that cell being dresses/red.jpg, whose mark must
            // start hidden.
            waitUntil(() -> list(activity).getChildCount() > 0);
            View mark = list(activity).getChildAt(1).findViewById(Ids.favorite_mark);
            assertEquals(View.GONE, mark.getVisibility());

            clickMenuItem(activity, launcher == GridActivity.class ? Ids.gridFavorites : Ids.galleryFavorites);
            // The favourites screen is started for a result, and its intent is reused both to
            // start the screen and to deliver the result back.
            Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
            // The favourite is added after the menu click but before the screen starts, so the
            // screen's onResume lists it.
            new FavoritesManager(activity).addFavorite("dresses/red.jpg");
            FavoritesActivity favorites = start(FavoritesActivity.class, intent);
            assertEquals(List.of("dresses/red.jpg"), paths(tap(favorites, 0)));
            favorites.getOnBackPressedDispatcher().onBackPressed();
            assertTrue(favorites.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(favorites).getResultCode());

            // Delivering RESULT_OK is what makes the launcher rebuild its marks, and the wait
            // polls until cell 1 shows its mark.
            shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
            waitUntil(() -> list(activity).getChildAt(1).findViewById(Ids.favorite_mark).getVisibility() == View.VISIBLE);
            // The favourite is removed again so the next launcher starts with none and its GONE
            // check holds.
            new FavoritesManager(activity).removeFavorite("dresses/red.jpg");
        }
    }

    @Test
    public void eachScreenGetsABannerOnceItsContainerIsLaidOut() throws Exception {
        ArrayList<ImageItem> images = new ArrayList<>(List.of(new ImageItem("dresses/red.jpg")));
        // The viewer needs only a one-item imageList to start.
        Activity[] screens = {start(GalleryActivity.class, null), start(GridActivity.class, null),
                start(FullscreenImage.class, new Intent().putExtra("imageList", images))};
        int[] containers = {Ids.bannerContainer, Ids.adContainer, Ids.ad_view_container};
        for (int i = 0; i < screens.length; i++) {
            ViewGroup container = screens[i].findViewById(containers[i]);
            // Each screen's own container must hold exactly one child, and it must be a
            // BannerView.
            assertEquals(1, container.getChildCount());
            assertTrue(container.getChildAt(0) instanceof BannerView);
        }
    }
}
