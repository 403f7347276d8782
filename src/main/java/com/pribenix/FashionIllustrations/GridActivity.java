package com.pribenix.FashionIllustrations;

import B.f_2;

import app.AdUnits;
import app.ImageItem;
import app.Ids;
import app.Layouts;
import app.Menus;
import app.Strings;

import grid.GridImageAdapter;

import K.U_2;
import K.w0_2;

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
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;

import d1.g_2;
import d1.h_2;
import d1.i_2;
import d1.l_2;
import d1.m_2;
import d1.t_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GridActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private FrameLayout adContainer;
    private i_2 adView;
    private GridImageAdapter adapter;
    private List imageList;
    private int gridColumns;
    private int openImageCount = 0;
    private q1.a_2 interstitialAd;
    /**
     * The grid is refreshed only when the launched screen reports RESULT_OK; other outcomes leave
     * it as it is.
     */
    private final c.c_2 favoritesLauncher =
            registerForActivityResult(new d.c_2(),
                    result -> {
                        if (result.d() == RESULT_OK) {
                            refreshGrid(); // Refresh the grid adapter
                        }
                    });

    /**
     * Banner width in dp is the container pixel width divided by screen density, truncated.
     * Example: 1080 px at density 2.75 gives 392. Before layout the container width is 0, so the
     * full physical screen width is used instead.
     */
    private h_2 getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getRealMetrics(outMetrics);

        float widthPixels = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();

        // If the ad container hasn't been measured yet, use the default width
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / widthPixels);
        return h_2.a(this, adWidth); // Adjust width dynamically
    }

    /**
     * adContainer must already be assigned here. removeAllViews keeps a repeated call from
     * stacking banners in the container.
     */
    private void setupBannerAd() {
        adView = new i_2(this);
        adView.setAdUnitId(AdUnits.banner);

        adView.setAdSize(getAdSize()); // Adjusts size dynamically

        adContainer.removeAllViews(); // Ensure only one ad at a time
        adContainer.addView(adView);

        // Create an ad request.
        g_2 adRequest = new g_2.a_2().g();

        // Start loading the ad in the background.
        adView.b(adRequest);
    }

    private void loadImages() {
        try {
            loadImagesFrom("");
        } catch (IOException e) {
            Log.e("ImageLoadError", "Error loading images from assets recursively", e);
        }
    }

    /**
     * Uses the same scan as the gallery: depth first, top-level names skipped by full-path match,
     * empty directories treated as files, and a case-sensitive .jpg/.png check. An IOException
     * ends the scan with partial results.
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
     * Keeps at most one interstitial in interstitialAd. A failed load clears the field, so
     * showInterstitialAd only logs. After dismissal the next ad is requested, so one is loaded
     * ahead for each cycle of seven opens.
     */
    private void loadInterstitialAd() {
        g_2 adRequest = new g_2.a_2().g();
        q1.a_2.b(
                this,
                AdUnits.interstitial,
                adRequest,
                new q1.b_2() {
                    @Override
                    public void a(@NonNull m_2 adError) {
                        interstitialAd = null;
                        Log.d("TAG", "Ad failed to load.");
                    }

                    @Override
                    public void b(Object ad) {
                        onInterstitialLoaded((q1.a_2) ad);
                    }

                    public void onInterstitialLoaded(@NonNull q1.a_2 ad) {
                        interstitialAd = ad;
                        Log.i(TAG, "onAdLoaded");
                        ad.c(
                                new l_2() {
                                    @Override
                                    public void b() {
                                        // Called when the ad is dismissed; load the next one.
                                        loadInterstitialAd();
                                    }

                                    @Override
                                    public void c(@NonNull d1.b_2 adError) {
                                        Log.d("TAG", "The ad failed to show.");
                                    }

                                    @Override
                                    public void e() {
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                    }
                });
    }

    private void refreshGrid() {
        adapter.i();
    }

    /** Tag for the {@link Log}. */
    private static final String TAG = "FadeMove";
    // Allows other activities to notify about opened images
    public static void notifyImageOpened(Context context) {
        // Only a GridActivity context is counted. Any other context is ignored without notice.
        if (context instanceof GridActivity) {
            ((GridActivity) context).incrementOpenCount();
        }
    }
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.e(GridActivity.this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * When the stored count reaches 7, the interstitial is tried and the count goes back to 0
     * whether or not an ad was ready, so a missed ad waits for the next seven opens. Both writes
     * use one editor with asynchronous apply, and the final 0 is what remains in
     * OpenImageCountPrefs.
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
        U_2.y0(rootLayout, (v, insets) -> {
            // Get system bar insets


            f_2 systemBars = null;
            systemBars = insets.f(w0_2.n_2.e() | w0_2.n_2.a());

            // Set top padding for toolbar (below status bar)
            View toolbar = findViewById(Ids.toolbar);
            toolbar.setPadding(toolbar.getPaddingLeft(), systemBars.b, toolbar.getPaddingRight(), toolbar.getPaddingBottom());

            // Set bottom padding for ad container (above navigation bar)
            View adContainer = findViewById(Ids.adContainer);
            adContainer.setPadding(adContainer.getPaddingLeft(), adContainer.getPaddingTop(),
                    adContainer.getPaddingRight(), systemBars.d);
            return insets;
        });


        // Find the toolbar view inside the inflated layout.
        Toolbar toolbar = findViewById(Ids.toolbar);
        setTitle(Strings.title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().r(true);
            getSupportActionBar().s(true);
        }

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });

        recyclerView = findViewById(Ids.gridRecyclerView);

        SharedPreferences prefs = getSharedPreferences("settings_prefs", MODE_PRIVATE);
        // The default of 3 matches the one read in onResume. Keeping them equal stops the first
        // resume from rebuilding the layout manager.
        gridColumns = prefs.getInt("grid_columns", 3);

        recyclerView.setLayoutManager(new GridLayoutManager(this, gridColumns));
        // Must exist before the intent items or the asset scan are added to it.
        imageList = new ArrayList<>();

        // If passed through intent, use that. Otherwise, load from assets
        ArrayList<ImageItem> passedImages = (ArrayList<ImageItem>) getIntent().getSerializableExtra("imageList");
        // A list passed in the intent takes precedence. A null or empty list is treated as no
        // list, and the assets are scanned instead.
        if (passedImages != null && !passedImages.isEmpty()) {
            imageList.addAll(passedImages);
        } else {
            loadImages();
        }

        adapter = new GridImageAdapter(this, imageList);
        recyclerView.setAdapter(adapter);
        SharedPreferences pref = getSharedPreferences("OpenImageCountPrefs", MODE_PRIVATE);
        openImageCount = pref.getInt("OpenImageCount", 0);

        loadInterstitialAd();

        // Log the Mobile Ads SDK version.
        Log.d(TAG, "Google Mobile Ads SDK Version: " + MobileAds.a());

        MobileAds.c(
                new t_2.a_2()
                        .a()
        );
        // Assigned before the post because setupBannerAd and getAdSize read this field. Posting
        // defers them past the current pass, so the container has usually been measured by then.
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
            adView.a(); // Destroy banner ad
        }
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
            favoritesLauncher.a(intent);
            return true;
        }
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
        if (adView != null) {
            adView.c(); // Pause ad
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = getSharedPreferences("settings_prefs", MODE_PRIVATE);
        int currentColumns = prefs.getInt("grid_columns", 3);
        // The column setting may change while this activity is paused. The layout manager is
        // replaced only when the count differs from the one in use.
        if (currentColumns != gridColumns) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, currentColumns));
            gridColumns = currentColumns;
        }
        if (adView != null) {
            adView.d(); // Resume ad
        }
        // Runs on every resume, including the first one right after onCreate.
        refreshGrid();
    }
}
