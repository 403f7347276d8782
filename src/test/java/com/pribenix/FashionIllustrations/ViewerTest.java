/*
 * Robolectric tests of the FullscreenImage viewer, driven through its intent extras, toolbar menu
 * and pager as a user would. They check paging and titles, the favourite heart, sharing through a
 * chooser, the wallpaper choices and preview, the timed slideshow and when interstitial ads
 * appear. The no-internet cases are made by giving the active network empty capabilities. An ad
 * counts as shown when the log line "The ad was shown." appears under the tag "TAG". Glide is torn
 * down after each test so its singleton does not carry into the next test.
 */
package com.pribenix.FashionIllustrations;

import static com.pribenix.FashionIllustrations.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import ads.AdShowError;
import ads.FullScreenCallback;

import common.Drawables;
import common.FavoritesManager;
import common.Ids;
import common.ImageItem;
import common.Strings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    @After
    public void tearDown() {
        com.bumptech.glide.Glide.tearDown();
    }

    private static FullscreenImage open(int position) {
        // The four ASSET_IMAGES give positions 0 to 3 as blue, red, green and yellow, which the
        // titles and page numbers below rely on.
        return start(FullscreenImage.class, viewerIntent(ASSET_IMAGES, position));
    }

    private static ViewPager2 pager(Activity viewer) {
        return viewer.findViewById(Ids.view_pager);
    }

    private static void turnTo(Activity viewer, int page) {
        // Passing false jumps straight to the page with no scroll animation; the idle delivers the
        // page-change callbacks before the next assertion.
        pager(viewer).setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Activity viewer) {
        return ((TextView) viewer.findViewById(Ids.image_title)).getText().toString();
    }

    private static void waitForToast(Activity activity, int text) throws InterruptedException {
        waitUntil(() -> activity.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void noNetwork() {
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        // An empty NetworkCapabilities has no transports or capabilities, including internet, and
        // the viewer then answers with the no_internet toast, as the tests below show.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
    }

    private static boolean adShown() {
        // Matches the exact message, so another log line under the same tag does not count.
        return ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.equals("The ad was shown."));
    }

    @Test
    public void pagesFromPositionTitledByFileNameAndClosesWithoutImages() {
        FullscreenImage viewer = open(1);
        assertEquals(1, pager(viewer).getCurrentItem());
        // The title is the file name without folder or extension: "dresses/red.jpg" shows "red".
        assertEquals("red", title(viewer));
        turnTo(viewer, 0);
        assertEquals("blue", title(viewer));

        // A missing imageList extra and an empty list must both make the viewer finish inside
        // onCreate.
        for (Intent intent : List.of(new Intent(app(), FullscreenImage.class), viewerIntent(List.of(), 0))) {
            ActivityController<FullscreenImage> controller = Robolectric.buildActivity(FullscreenImage.class, intent).create();
            assertTrue(controller.get().isFinishing());
            controller.destroy();
        }
    }

    @Test
    public void theHeartFlipsTheFavouriteAndItsIconFollowsThePage() {
        FullscreenImage viewer = open(1);
        // The MenuItem is kept so its icon can be checked again after paging; getCreatedFromResId
        // tells which drawable resource was set.
        MenuItem heart = ((Toolbar) viewer.findViewById(Ids.toolbar)).getMenu().findItem(Ids.action_favorite);
        clickMenuItem(viewer, Ids.action_favorite);
        assertTrue(new FavoritesManager(viewer).isFavorite("dresses/red.jpg"));
        assertEquals(Drawables.ic_favorite, shadowOf(heart.getIcon()).getCreatedFromResId());
        // Green on page 2 is not a favourite, so the outline shows; back on page 1 the filled
        // heart returns, so the icon follows the page and not the last click.
        turnTo(viewer, 2);
        assertEquals(Drawables.ic_favorite_border, shadowOf(heart.getIcon()).getCreatedFromResId());
        turnTo(viewer, 1);
        assertEquals(Drawables.ic_favorite, shadowOf(heart.getIcon()).getCreatedFromResId());
        clickMenuItem(viewer, Ids.action_favorite);
        assertFalse(new FavoritesManager(viewer).isFavorite("dresses/red.jpg"));
        assertEquals(Drawables.ic_favorite_border, shadowOf(heart.getIcon()).getCreatedFromResId());
    }

    @Test
    public void shareWritesTheImageAndOffersItThroughAChooserOrSaysThereIsNoInternet() throws Exception {
        FullscreenImage viewer = open(2);
        clickMenuItem(viewer, Ids.action_share);
        // The chooser appears only after background work, so the test polls; peek leaves the
        // intent queued for the get below.
        waitUntil(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content URI under the app's provider authority, and the text
        // ends with the app's package as an id parameter.
        assertEquals("com.pribenix.FashionIllustrations.provider", image.getAuthority());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.pribenix.FashionIllustrations"));
        // The shared bitmap is written under the cache directory and must not be empty.
        assertTrue(new File(viewer.getCacheDir(), "shared_images/shared_images.png").length() > 0);

        noNetwork();
        clickMenuItem(viewer, Ids.action_share);
        waitForToast(viewer, Strings.no_internet);
        // When offline, only the toast appears and no chooser is started.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    /**
     * Dialog items, as these tests use them: 0 sets home, 1 sets lock, 2 sets both, 3 opens the
     * preview.
     */
    private static AlertDialog chooseWallpaperItem(Activity viewer, int item) {
        clickMenuItem(viewer, Ids.action_set_wallpaper);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        return dialog;
    }

    @Test
    public void homeLockAndBothSetTheCurrentImageWithTheirFlags() throws Exception {
        FullscreenImage viewer = open(0);
        WallpaperManager wallpapers = WallpaperManager.getInstance(viewer);
        chooseWallpaperItem(viewer, 1);
        waitUntil(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK) != null);
        waitForToast(viewer, Strings.wallpaper_set);
        // Setting lock only leaves the home wallpaper unset.
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));

        turnTo(viewer, 1);
        chooseWallpaperItem(viewer, 0);
        waitUntil(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        Bitmap lock = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK);
        // Home is set from another page, so its bitmap differs and the earlier lock bitmap stays
        // in place.
        assertNotSame(lock, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));

        turnTo(viewer, 2);
        chooseWallpaperItem(viewer, 2);
        // The wait compares by identity: choosing both replaces the lock bitmap, and the same
        // Bitmap object goes to both flags.
        waitUntil(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK) != lock);
        assertSame(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK), shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));

        noNetwork();
        // When offline, the wallpaper item only toasts no_internet.
        clickMenuItem(viewer, Ids.action_set_wallpaper);
        waitForToast(viewer, Strings.no_internet);
    }

    @Test
    public void previewShowsTheImageWithAClockUntilClosed() throws Exception {
        FullscreenImage viewer = open(0);
        AlertDialog choices = chooseWallpaperItem(viewer, 3);
        // The preview becomes the latest dialog only once it is built; the identity check waits
        // for that change.
        waitUntil(() -> ShadowDialog.getLatestDialog() != choices);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) preview.findViewById(Ids.preview_image)).getDrawable());
        String clock = ((TextView) preview.findViewById(Ids.preview_clock)).getText().toString();
        // Accepts both a 24-hour "9:05" and a 12-hour "9:05 PM", whichever the default clock
        // format gives.
        assertTrue(clock, clock.matches("\\d{1,2}:\\d{2}( [AP]M)?"));
        preview.findViewById(Ids.preview_close).performClick();
        assertFalse(preview.isShowing());
    }

    @Test
    public void slideshowStepsEveryStoredDurationUpToNineSecondsAndWraps() {
        // A stored 12 seconds is capped at nine: at 8.9 s the pager has not moved, and at 9.1 s it
        // has. The 0 is MODE_PRIVATE.
        app().getSharedPreferences("settings_prefs", 0).edit().putInt("slideshow_duration", 12).apply();
        FullscreenImage viewer = open(3);
        clickMenuItem(viewer, Ids.action_slideshow);
        assertEquals(viewer.getString(Strings.slideshow_started), ShadowToast.getTextOfLatestToast());
        // While the slideshow runs, the title carries a " (Slideshow)" suffix.
        assertEquals("yellow (Slideshow)", title(viewer));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8900));
        assertEquals(3, pager(viewer).getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // From the last image, 3, the next step wraps round to 0.
        assertEquals(0, pager(viewer).getCurrentItem());
        clickMenuItem(viewer, Ids.action_slideshow);
        assertEquals(viewer.getString(Strings.slideshow_stopped), ShadowToast.getTextOfLatestToast());
        // Stopping removes the suffix, and the title shows the page the slideshow reached.
        assertEquals("blue", title(viewer));
    }

    @Test
    public void aDragPauseOrBackStopsTheSlideshowAndOneImageIsTooFew() {
        // Built by hand so the same activity can be paused and resumed.
        ActivityController<FullscreenImage> controller =
                Robolectric.buildActivity(FullscreenImage.class, viewerIntent(ASSET_IMAGES, 0)).setup();
        FullscreenImage viewer = controller.get();
        clickMenuItem(viewer, Ids.action_slideshow);
        pager(viewer).beginFakeDrag();
        // The title without its suffix shows that the drag stopped the slideshow.
        assertEquals("blue", title(viewer));
        pager(viewer).endFakeDrag();

        clickMenuItem(viewer, Ids.action_slideshow);
        controller.pause();
        // Pausing stops it too; the resume restores the activity for the next case.
        assertEquals("blue", title(viewer));
        controller.resume();

        clickMenuItem(viewer, Ids.action_slideshow);
        viewer.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("blue", title(viewer));
        // Back stops the slideshow and still leaves the screen.
        assertTrue(viewer.isFinishing());

        FullscreenImage single = start(FullscreenImage.class, viewerIntent(List.of("dresses/red.jpg"), 0));
        clickMenuItem(single, Ids.action_slideshow);
        // With a single image the slideshow refuses to start and toasts instead.
        assertEquals(single.getString(Strings.slideshow_needs_images), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interstitialOnTheTwentiethPageChangeKeepsTheSlideshowRunning() {
        // Opened past the first image: at the first image ViewPager2 reports the page once on layout.
        FullscreenImage viewer = open(1);
        // From page 1, (1 + change) % 4 visits 2, 3, 0, 1 and so on, so every call is a real page
        // change; after 19 of them the pager is on page 0 and no ad has shown.
        for (int change = 1; change <= 19; change++) turnTo(viewer, (1 + change) % 4);
        assertFalse(adShown());
        clickMenuItem(viewer, Ids.action_slideshow);
        // With no stored duration the steps come 3 s apart: the first, from page 0 to red, is
        // change 20 and shows the ad, and the second reaches green with the suffix still on, so
        // the slideshow kept running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(adShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("green (Slideshow)", title(viewer));
    }

    @Test
    public void anAdThatFailsToShowIsReplacedForTheNextTrigger() throws Exception {
        FullscreenImage viewer = open(1);
        // Reads the private interstitialAd field and the callback the viewer set on it, to report
        // a failed show that the ad class here never reports itself.
        Object ad = field(viewer, "interstitialAd");
        ((FullScreenCallback) field(ad, "callback")).onAdFailedToShowFullScreenContent(new AdShowError());
        // The idle lets a replacement ad, whose load arrives through a posted callback, be
        // delivered before paging starts.
        shadowOf(Looper.getMainLooper()).idle();
        for (int change = 1; change <= 20; change++) turnTo(viewer, (1 + change) % 4);
        assertTrue(adShown());
    }

    /**
     * getDeclaredField looks only at the runtime class, not its superclasses, so the field must be
     * declared there.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void interstitialOnTheSixthWallpaperSet() throws Exception {
        FullscreenImage viewer = open(1);
        // Each set is awaited through a growing toast count; the check at the top of each pass
        // shows that five sets bring no ad, and the check after the loop shows that the sixth
        // does.
        for (int set = 1; set <= 6; set++) {
            assertFalse(adShown());
            int toasts = ShadowToast.shownToastCount();
            chooseWallpaperItem(viewer, 0);
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        }
        assertTrue(adShown());
    }

    @Test
    public void backAndUpLeaveEachScreen() {
        List<Class<? extends ComponentActivity>> screens = List.of(GalleryActivity.class, GridActivity.class,
                FullscreenImage.class, FavoritesActivity.class, SettingsActivity.class);
        for (Class<? extends ComponentActivity> screen : screens) {
            // Every screen gets the viewer's intent with only its class changed, so the viewer has
            // the images it needs to stay open.
            Intent intent = viewerIntent(ASSET_IMAGES, 0).setClass(app(), screen);
            ComponentActivity up = start(screen, intent);
            // The shadow's clickMenuItem reports whether the item was handled; android.R.id.home
            // is the toolbar's up arrow.
            assertTrue(shadowOf(up).clickMenuItem(android.R.id.home));
            assertTrue(up.isFinishing());
            // A fresh instance is used for back, since the first one is already finishing.
            ComponentActivity back = start(screen, intent);
            back.getOnBackPressedDispatcher().onBackPressed();
            assertTrue(back.isFinishing());
        }
    }
}
