/*
 * Shows a swipeable full-screen pager of asset images passed in by intent, with a title, favorite
 * toggling, sharing, wallpaper setting and preview, a timed slideshow, and banner and interstitial
 * ads. onCreate reads the image list and start position, syncs each item's favorite flag from
 * FavoritesManager, wires the pager and starts ad loading; menu actions then act on the pager's
 * current item. Share, preview and wallpaper actions each decode the current asset into a Bitmap
 * with Glide and do their work in its callback. Slideshow state lives in slideshowRunning and a
 * main-thread Handler, and is stopped on drag, pause, back and destroy. One counter, advanced by
 * page changes and successful wallpaper sets, decides when an interstitial is shown.
 */
package com.pribenix.FashionIllustrations;

import androidx.core.graphics.Insets;

import common.AdUnits;
import common.Drawables;
import common.FavoritesManager;
import common.Ids;
import common.ImageItem;
import common.Layouts;
import common.Menus;
import common.Strings;

import adapters.ImagePagerAdapter;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.MobileAds;

import ads.AdLoadError;
import ads.AdLoadRequest;
import ads.AdShowError;
import ads.AdsConfiguration;
import ads.BannerSize;
import ads.BannerView;
import ads.FullScreenCallback;

import interstitial.FullScreenAd;
import interstitial.FullScreenAdLoadCallback;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class FullscreenImage extends AppCompatActivity {

    private ViewPager2 viewPager;
    /**
     * The adapter is built over the same list object held in images, so favorite flags changed on
     * these items are seen by the pager pages after a refresh.
     */
    private ImagePagerAdapter adapter;
    private List<ImageItem> images;
    private FavoritesManager favoritesManager;
    private SharedPreferences settingsPrefs;
    private BannerView adView;
    private FrameLayout adContainer;
    /**
     * Holds the last loaded interstitial; it is null until a load succeeds and again after each
     * dismissal, failed show or failed load.
     */
    private FullScreenAd interstitialAd;

    private MenuItem favoriteMenuItem;
    private TextView titleView;

    private MenuItem slideshowMenuItem;
    /**
     * Shared by page changes and wallpaper sets, so both kinds of action count toward the next
     * interstitial.
     */
    private int interstitialCounter = 0;

    /**
     * Bound to the main looper so slideshow steps can touch the pager and views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean slideshowRunning = false;
    /**
     * Captures slideshowRunning at the moment an interstitial is shown, so the ad's dismiss or
     * failure callback can restart the slideshow.
     */
    private boolean resumeSlideshowAfterAd = false;

    /**
     * Each run advances one page and, while the slideshow is still on, schedules itself again;
     * stopSlideshowMode ends the chain by clearing the flag and removing pending callbacks.
     */
    private final Runnable slideshowRunnable = new Runnable() {
        @Override
        public void run() {
            if (slideshowRunning && images != null && images.size() > 1) {
                // Wraps around to the first page, e.g. with 5 images, position 4 goes to (4 + 1) %
                // 5 = 0.
                int nextPosition = (viewPager.getCurrentItem() + 1) % images.size();
                viewPager.setCurrentItem(nextPosition, true);

                // The stored duration is read on each step, so a change in settings takes effect
                // from the next page; values above 9 seconds are capped to 9.
                int durationSeconds = settingsPrefs.getInt("slideshow_duration", 3);
                if (durationSeconds > 9) {
                    durationSeconds = 9;
                }

                long durationMillis = durationSeconds * 1000L;
                handler.postDelayed(this, durationMillis);
            }
        }
    };

    /**
     * Computes the adaptive banner width in density-independent pixels from the container's pixel
     * width.
     */
    private BannerSize getAdSize() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getRealMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();

        // The container reports 0 before it is laid out, so the full screen width is used in that
        // case.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Example: a 1080 px wide container on a density 2.75 screen gives (int)(1080 / 2.75) =
        // 392 dp.
        int adWidth = (int) (adWidthPixels / density);
        return BannerSize.adaptiveForWidth(this, adWidth);
    }

    /**
     * Replaces any banner already in the container with a new one sized to the current width, then
     * starts its load.
     */
    private void loadBannerAd() {
        adView = new BannerView(this);
        adView.setAdUnitId(AdUnits.BANNER_ID);
        adView.setAdSize(getAdSize());
        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdLoadRequest adRequest = new AdLoadRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Returns true only when an active network exists and reports Wi-Fi, cellular, Ethernet or
     * Bluetooth transport; any other transport, or no capabilities, counts as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) return false;
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        return capabilities != null && (
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
        );
    }

    /**
     * Loads an interstitial asynchronously; on success the ad is stored and given callbacks that
     * request the next ad whenever this one is dismissed or fails to show, so one ad is kept in
     * reserve.
     */
    public void loadInterstitialAd() {
        AdLoadRequest adRequest = new AdLoadRequest.Builder().build();
        FullScreenAd.load(this, AdUnits.INTERSTITIAL_ID, adRequest, new FullScreenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull FullScreenAd interstitialAd) {
                FullscreenImage.this.interstitialAd = interstitialAd;
                Log.i("FadeMove", "onAdLoaded");
                interstitialAd.setFullScreenCallback(new FullScreenCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        FullscreenImage.this.loadInterstitialAd();
                        FullscreenImage.this.interstitialAd = null;
                        Log.d("TAG", "The ad was dismissed.");
                        // Restarts the slideshow only if it was running when showInterstitialAd
                        // was called.
                        if (resumeSlideshowAfterAd) {
                            startSlideshowMode();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdShowError adError) {
                        // As on dismissal, a new ad is requested before the field is cleared.
                        FullscreenImage.this.loadInterstitialAd();
                        FullscreenImage.this.interstitialAd = null;
                        Log.d("TAG", "The ad failed to show.");
                        if (resumeSlideshowAfterAd) {
                            startSlideshowMode();
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdLoadError loadAdError) {
                Log.i("FadeMove", loadAdError.getMessage());
                // Leaves no ad stored, so the next showInterstitialAd call shows the not-ready
                // toast instead.
                interstitialAd = null;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(Layouts.activity_fullscreen_image);

        settingsPrefs = getSharedPreferences("settings_prefs", MODE_PRIVATE);

        // Caps a stored duration above 9 seconds and writes the capped value back, so settings
        // read later see at most 9.
        int durationSeconds = settingsPrefs.getInt("slideshow_duration", 3);

        if (durationSeconds > 9) {
            durationSeconds = 9;
            SharedPreferences.Editor editor = settingsPrefs.edit();
            editor.putInt("slideshow_duration", durationSeconds);
            editor.apply();
        }

        View rootLayout = findViewById(Ids.main);
        // With edge-to-edge drawing, the toolbar takes the top system bar and cutout inset as top
        // padding and the ad container takes the bottom inset as bottom padding, keeping both
        // clear of the bars.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> {
            Insets systemBarsAndCutout = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());

            View toolbar = findViewById(Ids.toolbar);
            toolbar.setPadding(
                    toolbar.getPaddingLeft(),
                    systemBarsAndCutout.top,
                    toolbar.getPaddingRight(),
                    toolbar.getPaddingBottom()
            );

            View adContainer = findViewById(Ids.ad_view_container);
            adContainer.setPadding(
                    adContainer.getPaddingLeft(),
                    adContainer.getPaddingTop(),
                    adContainer.getPaddingRight(),
                    systemBarsAndCutout.bottom
            );

            return insets;
        });

        Toolbar toolbar = findViewById(Ids.toolbar);
        setTitle(Strings.fullscreen_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The caller must pass the images as a serializable ArrayList under imageList and may pass
        // a start index under position, which defaults to 0.
        @SuppressWarnings("unchecked")
        ArrayList<ImageItem> imageList =
                (ArrayList<ImageItem>) getIntent().getSerializableExtra("imageList");
        int position = getIntent().getIntExtra("position", 0);

        // With no images there is nothing to show, so the activity closes before any pager, ad or
        // listener setup.
        if (imageList == null || imageList.isEmpty()) {
            finish();
            return;
        }

        images = imageList;

        favoritesManager = new FavoritesManager(this);
        // The listener is registered before the first sync, so later writes to the favorites store
        // also refresh the flags.
        favoritesManager.registerListener(preferenceListener);
        syncFavorites();

        loadInterstitialAd();

        viewPager = findViewById(Ids.view_pager);
        titleView = findViewById(Ids.image_title);
        adapter = new ImagePagerAdapter(this, images);
        viewPager.setAdapter(adapter);
        // Jumps without animation so the screen opens directly on the tapped image.
        viewPager.setCurrentItem(position, false);
        updateTitleText(position);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Only a user drag stops the slideshow; the slideshow's own smooth page changes go
                // through the settling state, not dragging, so they do not stop it.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING && slideshowRunning) {
                    stopSlideshowMode();
                }
            }

            @Override
            public void onPageSelected(int pos) {
                super.onPageSelected(pos);
                updateTitleText(pos);
                updateFavoriteMenuIcon(pos);

                // The counter rises on each selection while it is 18 or less; starting from 0,
                // selections 1 to 19 bring it to 19, and the 20th resets it to 0 and tries to show
                // an interstitial.
                int sessionThreshold = 18;
                if (interstitialCounter <= sessionThreshold) {
                    interstitialCounter++;
                } else {
                    interstitialCounter = 0;
                    showInterstitialAd();
                }
            }
        });

        MobileAds.setRequestConfiguration(new AdsConfiguration.Builder().build());

        adContainer = findViewById(Ids.ad_view_container);
        // Posting delays the banner load until after layout, so getAdSize can read the container's
        // real width.
        adContainer.post(() -> loadBannerAd());

        // Back stops the slideshow first so no pending step runs against the closing screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                stopSlideshowMode();
                finish();
            }
        });
    }

    /**
     * Sets every item's favorite flag from the favorites store, keyed by the item's asset path.
     */
    private void syncFavorites() {
        for (ImageItem img : images) {
            img.setFavorite(favoritesManager.isFavorite(img.getPath()));
        }
    }

    /**
     * Flips the in-memory flag and writes the same change to the store, then refreshes the toolbar
     * icon for this position.
     */
    private void toggleFavorite(int position) {
        ImageItem item = images.get(position);
        boolean isFav = item.isFavorite();
        item.setFavorite(!isFav);
        if (!isFav) {
            favoritesManager.addFavorite(item.getPath());
        } else {
            favoritesManager.removeFavorite(item.getPath());
        }
        updateFavoriteMenuIcon(position);
    }

    /**
     * Does nothing until the options menu has been created and favoriteMenuItem is set.
     */
    private void updateFavoriteMenuIcon(int position) {
        if (favoriteMenuItem != null) {
            boolean isFav = images.get(position).isFavorite();
            favoriteMenuItem.setIcon(isFav ? Drawables.ic_favorite : Drawables.ic_favorite_border);
        }
    }

    /**
     * Shows the file name without folder or extension, e.g. looks/red_dress.jpg gives red_dress,
     * with the slideshow label appended while a slideshow runs.
     */
    private void updateTitleText(int position) {
        if (titleView == null || images == null || position >= images.size()) return;
        String rawPath = images.get(position).getPath();
        String filename = rawPath.substring(rawPath.lastIndexOf('/') + 1, rawPath.lastIndexOf('.'));
        String displayText = slideshowRunning ? filename + " (" + getString(Strings.slideshow) + ")" : filename;
        titleView.setText(displayText);
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        // Leaving the screen always ends the slideshow; it is not resumed on return.
        stopSlideshowMode();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Stops ads, the slideshow and the adapter, and unregisters the favorites listener so the
     * store no longer calls back into this destroyed activity.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        stopSlideshowMode();
        if (adapter != null) {
            adapter.release();
        }
        if (favoritesManager != null) {
            favoritesManager.unregisterListener(preferenceListener);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menus.menu_fullscreen_image, menu);
        // Stores the favorite and slideshow items so later state changes can update their icons
        // and titles.
        favoriteMenuItem = menu.findItem(Ids.action_favorite);
        slideshowMenuItem = menu.findItem(Ids.action_slideshow);
        updateFavoriteMenuIcon(viewPager.getCurrentItem());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == Ids.action_set_wallpaper) {
            showWallpaperDialog();
            return true;
        } else if (id == Ids.action_favorite) {
            toggleFavorite(viewPager.getCurrentItem());
            return true;
        } else if (id == Ids.action_favorites) {
            startActivity(new Intent(this, FavoritesActivity.class));
            return true;
        } else if (id == Ids.action_share) {
            shareImage();
            return true;
        } else if (id == Ids.action_slideshow) {
            if (slideshowRunning) stopSlideshowMode();
            else startSlideshowMode();
            return true;
        } else if (id == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        } else if (item.getItemId() == Ids.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Decodes the current asset to a Bitmap, writes it as a PNG into the app cache and sends it
     * through a share chooser with a text line carrying a store link built from the package name.
     */
    private void shareImage() {
        int position = viewPager.getCurrentItem();
        String assetPath = images.get(position).getPath();

        Glide.with(this)
                .asBitmap()
                .load("file:///android_asset/" + assetPath)
                .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The network check runs after the bitmap is ready; offline, nothing
                            // is written and only a toast is shown.
                            if (isNetworkAvailable()) {
                                try {
                                    File cacheDir = new File(FullscreenImage.this.getCacheDir(),
                                            "shared_images");
                                    if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                                        Log.e("ShareImageError",
                                                "Failed to create directory for shared images");
                                        Toast.makeText(FullscreenImage.this, Strings.share_failed,
                                                Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    // Uses a single fixed file name, so each share overwrites the
                                    // previous image.
                                    File imageFile = new File(cacheDir, "shared_images.png");
                                    FileOutputStream fos = new FileOutputStream(imageFile);

                                    // PNG is lossless, so the quality value 100 has no effect on
                                    // the output.
                                    resource.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                    fos.close();

                                    // The authority is the package name plus .provider, which must
                                    // match a FileProvider declared with that authority for the
                                    // URI to resolve.
                                    Uri imageUri = FileProvider.getUriForFile(FullscreenImage.this,
                                            getApplicationContext().getPackageName() + ".provider",imageFile);

                                    String appPlayStoreLink =
                                            "Download it now on Google Play:\n" +
                                                    "https://play.google.com/store/apps/details?id=" +
                                                    getPackageName();

                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("image/png");
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, appPlayStoreLink);
                                    // Grants the receiving app read access to the content URI,
                                    // which it could not open otherwise.
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                    startActivity(Intent.createChooser(shareIntent,
                                            getString(Strings.share_via)));
                                } catch (IOException e) {

                                    Log.e("ShareImageError", "Failed to share image", e);
                                    Toast.makeText(FullscreenImage.this, Strings.share_failed,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(FullscreenImage.this, Strings.no_internet,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // No action needed on clear
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        Toast.makeText(FullscreenImage.this, Strings.image_load_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Offers four targets by list index: 0 home, 1 lock, 2 both, 3 preview; offline, only a toast
     * is shown.
     */
    private void showWallpaperDialog() {
        if (isNetworkAvailable()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Set Wallpaper")
                    .setItems(new CharSequence[]
                            {"Home Screen", "Lock Screen", "Both (Home & Lock)", "Preview"}, (dialog, which) -> {
                        switch (which) {
                            case 0 -> setWallpaper(WallpaperManager.FLAG_SYSTEM);
                            case 1 -> setWallpaper(WallpaperManager.FLAG_LOCK);
                            case 2 -> setWallpaper(
                                    WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
                            case 3 -> previewWallpaper();
                        }
                    })
                    .setNegativeButton(Strings.cancel, (dialog, which) -> dialog.dismiss());


            AlertDialog dialog = builder.create();
            // Not cancelable, so only Cancel or choosing an item closes the dialog.
            dialog.setCancelable(false);
            // The negative button exists only once the dialog is shown, so its color is set in the
            // show listener.
            dialog.setOnShowListener(d -> {
                Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTextColor(Color.RED);
            });

            dialog.show();
        } else{
            Toast.makeText(this, Strings.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On API 35 and above, tries the system wallpaper preview through a method looked up by
     * reflection at run time, passing the bitmap, no crop rectangle and both home and lock flags;
     * when the method is missing or the call fails, and on older versions, it falls back to the
     * in-app preview dialog.
     */
    private void previewWallpaper() {
        int position = viewPager.getCurrentItem();
        String assetPath = images.get(position).getPath();

        Glide.with(this)
                .asBitmap()
                .load("file:///android_asset/" + assetPath)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                                                @Nullable Transition<? super Bitmap> transition) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                            try {
                                WallpaperManager wallpaperManager =
                                        WallpaperManager.getInstance(FullscreenImage.this);
                                try {
                                    Method method =
                                            WallpaperManager.class.getMethod("startWallpaperPreview",
                                                    Bitmap.class,
                                                    android.graphics.Rect.class,
                                                    int.class
                                            );
                                    method.invoke(wallpaperManager,
                                            resource,
                                            null,
                                            WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK
                                    );

                                } catch (NoSuchMethodException e) {
                                    Log.e("WallpaperPreviewError", "startWallpaperPreview not found", e);
                                    showPreviewDialog(resource);

                                } catch (Exception e) {
                                    Log.e("WallpaperPreviewError", "Failed to start wallpaper preview", e);
                                    Toast.makeText(FullscreenImage.this, Strings.wallpaper_failed,
                                            Toast.LENGTH_SHORT).show();
                                    showPreviewDialog(resource);
                                }
                            } catch (Exception e) {
                                Log.e("WallpaperPreviewError",
                                        "Unexpected error", e);
                                showPreviewDialog(resource);
                            }
                        } else {
                            showPreviewDialog(resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // No action needed on clear
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        Toast.makeText(FullscreenImage.this, Strings.image_load_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Shows the bitmap in a full-screen transparent dialog with a live clock overlay to mimic a
     * lock screen.
     */
    private void showPreviewDialog(Bitmap bitmap) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View previewView = getLayoutInflater().inflate(Layouts.dialog_wallpaper_preview, null);
        builder.setView(previewView);

        ImageView previewImageView = previewView.findViewById(Ids.preview_image);
        TextView clockTextView = previewView.findViewById(Ids.preview_clock);
        Button closeButton = previewView.findViewById(Ids.preview_close);

        previewImageView.setImageBitmap(bitmap);
        updateClockView(clockTextView);

        // Refreshes the clock every second until the dialog is dismissed or closed; both paths
        // remove the callback so it stops repeating.
        Handler clockHandler = new Handler(Looper.getMainLooper());
        Runnable clockRunnable = new Runnable() {
            @Override
            public void run() {
                updateClockView(clockTextView);
                clockHandler.postDelayed(this, 1000);
            }
        };
        clockHandler.post(clockRunnable);

        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(d -> clockHandler.removeCallbacks(clockRunnable));
        dialog.show();

        android.view.WindowManager.LayoutParams layoutParams =
                dialog.getWindow().getAttributes();
        // Window size, background and flags are changed after show() so the dialog fills the whole
        // screen.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Lets the dialog window extend under the system bars, with a transparent navigation bar
        // so the image shows behind it.
        dialog.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                | android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        dialog.getWindow().setNavigationBarColor(Color.TRANSPARENT);

        // Pads the preview content by the system bar and cutout insets, keeping the clock and
        // close button clear of the bars while the image draws edge to edge.
        ViewCompat.setOnApplyWindowInsetsListener(previewView,(v, insets) -> {
            Insets systemBarsInsets =
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()
                            | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(systemBarsInsets.left,
                    systemBarsInsets.top,
                    systemBarsInsets.right,
                    systemBarsInsets.bottom);
            return insets;
        });

        closeButton.setOnClickListener(v -> {
            clockHandler.removeCallbacks(clockRunnable);
            dialog.dismiss();
        });
    }

    private void updateClockView(TextView clockTextView) {
        // Follows the device's 24-hour setting, e.g. 14:05 in 24-hour mode and 2:05 PM otherwise.
        String format = DateFormat.is24HourFormat(this) ? "HH:mm" : "h:mm a";
        clockTextView.setText(DateFormat.format(format, new java.util.Date()).toString());
    }

    /**
     * Decodes the current asset and applies it as wallpaper to the screens selected by flags; an
     * interstitial may follow a successful set.
     */
    private void setWallpaper(int flags) {
        int position = viewPager.getCurrentItem();
        String assetPath = images.get(position).getPath();

        Glide.with(this)
                .asBitmap()
                .load("file:///android_asset/" + assetPath)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(FullscreenImage.this);
                        try {
                            // Apply wallpaper (backup is always allowed)
                            wallpaperManager.setBitmap(resource, null, true, flags);
                            // Counts only successful sets; starting from 0, sets 1 to 5 raise the
                            // counter to 5 and the 6th resets it and tries to show an ad, though
                            // page changes advance the same counter.
                            if (interstitialCounter <= 4) {
                                interstitialCounter++;
                            } else {
                                interstitialCounter = 0;
                                showInterstitialAd();
                            }
                            Toast.makeText(FullscreenImage.this, Strings.wallpaper_set, Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            Log.e("WallpaperError", "Failed to set wallpaper", e);
                            Toast.makeText(FullscreenImage.this, Strings.wallpaper_failed, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // No action needed onClear
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        Toast.makeText(FullscreenImage.this, Strings.image_load_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Callers reset the counter before calling, so when no ad is loaded that turn is skipped and
     * counting starts over.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            resumeSlideshowAfterAd = slideshowRunning;
            interstitialAd.show(FullscreenImage.this);
        } else {
            Toast.makeText(FullscreenImage.this, Strings.ad_not_ready, Toast.LENGTH_SHORT).show();
        }
    }

    private void startSlideshowMode() {
        // A slideshow needs at least two images, matching the check in slideshowRunnable.
        if (images.size() <= 1) {
            Toast.makeText(this, Strings.slideshow_needs_images, Toast.LENGTH_SHORT).show();
            return;
        }

        // The running check keeps a second start from posting a second chain of steps.
        if (!slideshowRunning) {
            slideshowRunning = true;
            int durationSeconds = settingsPrefs.getInt("slideshow_duration", 3);
            if (durationSeconds > 9) {
                durationSeconds = 9;
            }
            long durationMs = durationSeconds * 1000L;
            // The first page change comes one full duration after starting, not immediately.
            handler.postDelayed(slideshowRunnable, durationMs);
            if (slideshowMenuItem != null) {
                slideshowMenuItem.setTitle(Strings.stop_slideshow);
                slideshowMenuItem.setIcon(Drawables.ic_pause);
            }
            updateTitleText(viewPager.getCurrentItem());
            Toast.makeText(this, Strings.slideshow_started, Toast.LENGTH_SHORT).show();
        }
    }

    private void stopSlideshowMode() {
        // Only acts while running, so the repeated calls from pause, back and destroy show no
        // extra toast.
        if (slideshowRunning) {
            slideshowRunning = false;
            handler.removeCallbacks(slideshowRunnable);
            if (slideshowMenuItem != null) {
                slideshowMenuItem.setTitle(Strings.start_slideshow);
                slideshowMenuItem.setIcon(Drawables.ic_play);
            }
            updateTitleText(viewPager.getCurrentItem());
            Toast.makeText(this, Strings.slideshow_stopped, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reacts only to changes of the favorite_images key: resyncs all flags, redraws the pager
     * pages and refreshes the toolbar icon.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener
            preferenceListener = (prefs, key) -> {
        if ("favorite_images".equals(key)) {
            syncFavorites();
            adapter.notifyDataSetChanged();
            updateFavoriteMenuIcon(viewPager.getCurrentItem());
        }
    };
}
