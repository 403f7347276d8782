/*
 * Shows the images as a grid whose column count comes from the "settings_prefs" value
 * grid_columns. It uses a list passed in the launching intent or, failing that, one scanned from
 * the assets. An adaptive banner is built once the ad container has been laid out, and an
 * interstitial is preloaded and requested again after each dismissal. Each call to
 * incrementOpenCount, made directly or through notifyImageOpened, advances a count stored in
 * "OpenImageCountPrefs" and tries the interstitial every seventh time. onResume reapplies a
 * changed column count and redraws the grid, while the banner's pause, resume and destroy follow
 * the activity lifecycle.
 */
package com.pribenix.FashionIllustrations;

import androidx.core.graphics.Insets;

import common.AdUnits;
import common.ImageItem;
import common.Ids;
import common.Layouts;
import common.Menus;
import common.Strings;

import grid.GridImageAdapter;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GridActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private FrameLayout adContainer;
    private BannerView adView;
    private GridImageAdapter adapter;
    private List imageList;
    /**
     * Column count the current layout manager was built with; onResume compares it with the saved
     * setting to detect a change.
     */
    private int gridColumns;
    private int openImageCount = 0;
    private FullScreenAd interstitialAd;
    /**
     * Registered as a field initializer so it exists before the activity is started; only
     * RESULT_OK triggers a redraw.
     */
    private final ActivityResultLauncher<Intent> favoritesLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == RESULT_OK) {
                            refreshGrid(); // Refresh the grid adapter
                        }
                    });

    /**
     * Converts the container width from pixels to dp for an adaptive banner. Before layout,
     * getWidth returns 0, so the full display width from getRealMetrics is used instead. For
     * example, 1080 px at density 2.625 gives 411.4, which is truncated to 411 dp.
     */
    private BannerSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getRealMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();

        // If the ad container hasn't been measured yet, use the default width
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return BannerSize.adaptiveForWidth(this, adWidth); // Adjust width dynamically
    }

    private void setupBannerAd() {
        adView = new BannerView(this);
        adView.setAdUnitId(AdUnits.BANNER_ID);

        adView.setAdSize(getAdSize()); // Adjusts size dynamically

        // Clearing first keeps a single banner in the container if this runs more than once.
        adContainer.removeAllViews(); // Ensure only one ad at a time
        adContainer.addView(adView);

        // Create an ad request.
        AdLoadRequest adRequest = new AdLoadRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    private void loadImages() {
        try {
            loadImagesFrom("");
        } catch (IOException e) {
            Log.e("ImageLoadError", "Error loading images from assets recursively", e);
        }
    }

    /**
     * Same depth-first assets walk as in GalleryActivity. An entry with children is scanned
     * recursively, and a childless entry is added only if its name ends in .jpg or .png. The
     * excluded names are matched against the whole path, so only top-level folders with those
     * names are skipped.
     */
    private void loadImagesFrom(String path) throws IOException {
        String[] fileNames = getAssets().list(path);
        if (fileNames != null) {
            for (String fileName : fileNames) {
                // Get full path relative to assets root
                String fullPath = path.isEmpty() ? fileName : path + "/" + fileName;

                if (!fullPath.equals("images")
                        && !fullPath.equals("webkit")
                        && !fullPath.equals("db_images")
                        && !fullPath.equals("x_db_img")
                        && !fullPath.equals("y_db_img")
                        && !fullPath.equals("z_db_img")) {
                    String[] subFiles = getAssets().list(fullPath);
                    if (subFiles != null && subFiles.length > 0) {
                        // It's a directory, scan recursively
                        loadImagesFrom(fullPath);
                    } else {
                        // It's a file, check extension
                        if (fileName.endsWith(".jpg") || fileName.endsWith(".png")) {
                            imageList.add(new ImageItem(fullPath));
                        }
                    }
                }
            }
        }
    }


    /**
     * Requests an interstitial asynchronously, and interstitialAd keeps its old value until a
     * callback fires. A failure sets it to null so that showInterstitialAd skips showing, while a
     * success stores the ad and attaches the full-screen callback.
     */
    private void loadInterstitialAd() {
        AdLoadRequest adRequest = new AdLoadRequest.Builder().build();
        FullScreenAd.load(
                this,
                AdUnits.INTERSTITIAL_ID,
                adRequest,
                new FullScreenAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull AdLoadError adError) {
                        interstitialAd = null;
                        Log.d("TAG", "Ad failed to load.");
                    }

                    @Override
                    public void onAdLoaded(@NonNull FullScreenAd ad) {
                        onInterstitialLoaded(ad);
                    }

                    public void onInterstitialLoaded(@NonNull FullScreenAd ad) {
                        interstitialAd = ad;
                        Log.i(TAG, "onAdLoaded");
                        ad.setFullScreenCallback(
                                new FullScreenCallback() {
                                    // Each dismissal requests another ad, so one is normally ready
                                    // by the next seventh open.
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when the ad is dismissed; load the next one.
                                        loadInterstitialAd();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdShowError adError) {
                                        Log.d("TAG", "The ad failed to show.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                    }
                });
    }

    /**
     * Rebinds the items from the list the adapter already holds; imageList itself is not
     * rescanned.
     */
    private void refreshGrid() {
        adapter.notifyDataSetChanged();
    }

    /** Tag for the {@link Log}. */
    private static final String TAG = "FadeMove";
    // Allows other activities to notify about opened images
    public static void notifyImageOpened(Context context) {
        if (context instanceof GridActivity) {
            ((GridActivity) context).incrementOpenCount();
        }
    }
    /**
     * If no ad has loaded yet, nothing is shown, and incrementOpenCount still resets the count, so
     * that round passes without an ad.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(GridActivity.this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * Adds one and persists it; at 7, the interstitial is attempted and the field and stored value
     * reset to 0. Starting from a stored 6, this call tries the ad, writes 7 and then 0, and the
     * last apply leaves 0. The preference key is shared with GalleryActivity.
     */
    public void incrementOpenCount() {
        openImageCount++;
        SharedPreferences pref = getSharedPreferences("OpenImageCountPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putInt("OpenImageCount", openImageCount);
        editor.apply();
        if (openImageCount >= 7) {
            showInterstitialAd();
            openImageCount = 0;
            editor.putInt("OpenImageCount", 0);
            editor.apply();
        }
    }


    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enable edge-to-edge display
        EdgeToEdge.enable(this);

        setContentView(Layouts.activityGrid);

        // Apply window insets to handle system bars properly
        View rootLayout = findViewById(Ids.gridRoot);
        // Reads the union of the system bar and cutout insets, pads only the toolbar's top and the
        // ad container's bottom, and returns the insets unconsumed so child views still receive
        // them.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> {
            // Get system bar insets


            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());

            // Set top padding for toolbar (below status bar)
            View toolbar = findViewById(Ids.toolbar);
            toolbar.setPadding(toolbar.getPaddingLeft(), systemBars.top, toolbar.getPaddingRight(), toolbar.getPaddingBottom());

            // Set bottom padding for ad container (above navigation bar)
            View adContainer = findViewById(Ids.adContainer);
            adContainer.setPadding(adContainer.getPaddingLeft(), adContainer.getPaddingTop(),
                    adContainer.getPaddingRight(), systemBars.bottom);
            return insets;
        });


        // Find the toolbar view inside the inflated layout.
        Toolbar toolbar = findViewById(Ids.toolbar);
        setTitle(Strings.title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Back always finishes this screen; the toolbar's up arrow is routed through this
        // dispatcher in onOptionsItemSelected.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });

        recyclerView = findViewById(Ids.gridRecyclerView);

        SharedPreferences prefs = getSharedPreferences("settings_prefs", MODE_PRIVATE);
        // Defaults to 3 columns when the setting has never been saved.
        gridColumns = prefs.getInt("grid_columns", 3);

        recyclerView.setLayoutManager(new GridLayoutManager(this, gridColumns));
        imageList = new ArrayList<>();

        // If passed through intent, use that. Otherwise, load from assets
        ArrayList<ImageItem> passedImages = (ArrayList<ImageItem>) getIntent().getSerializableExtra("imageList");
        if (passedImages != null && !passedImages.isEmpty()) {
            imageList.addAll(passedImages);
        } else {
            loadImages();
        }

        // The adapter keeps imageList, and refreshGrid and onDestroy rely on it being assigned
        // here.
        adapter = new GridImageAdapter(this, imageList);
        recyclerView.setAdapter(adapter);
        SharedPreferences pref = getSharedPreferences("OpenImageCountPrefs", MODE_PRIVATE);
        openImageCount = pref.getInt("OpenImageCount", 0);

        // Preloaded at creation so an ad may be ready before the seventh open.
        loadInterstitialAd();

        // Log the Mobile Ads SDK version.
        Log.d(TAG, "Google Mobile Ads SDK Version: " + MobileAds.getVersion());

        MobileAds.setRequestConfiguration(
                new AdsConfiguration.Builder()
                        .build()
        );
        // The field must be assigned before the posted setupBannerAd runs, because getAdSize reads
        // its width. Posting defers the banner until after layout, so that width is normally
        // measured.
        adContainer = findViewById(Ids.adContainer);
        adContainer.post(this::setupBannerAd);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menus.grid, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy(); // Destroy banner ad
        }
        // The adapter is assigned unconditionally in onCreate and is released here before
        // super.onDestroy.
        adapter.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }

        if (item.getItemId() == Ids.gridFavorites) {
            // Handle favorites menu item
            Intent intent = new Intent(this, FavoritesActivity.class);
            favoritesLauncher.launch(intent);
            return true;
        }
        // SettingsActivity is started without a result; any column change is picked up in
        // onResume.
        if (item.getItemId() == Ids.settings) {
            // Handle settings menu item
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause, mirroring onResume, where it resumes after
        // super.onResume.
        if (adView != null) {
            adView.pause(); // Pause ad
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = getSharedPreferences("settings_prefs", MODE_PRIVATE);
        int currentColumns = prefs.getInt("grid_columns", 3);
        // This also runs just after onCreate, when the values match and nothing changes. If the
        // setting is changed from 3 to 4 in SettingsActivity, returning here builds a new
        // GridLayoutManager with 4 columns.
        if (currentColumns != gridColumns) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, currentColumns));
            gridColumns = currentColumns;
        }
        if (adView != null) {
            adView.resume(); // Resume ad
        }
        refreshGrid();
    }
}
