/*
 * Displays images in a vertical RecyclerView list, with a banner ad loaded through AdsHelper, laid
 * out edge to edge. onCreate pads the toolbar and ad container from the window insets, wires the
 * toolbar and back handling, scans the app assets into imageList, and then builds an ImageAdapter
 * from ImageRepository.getImages. Returning from the favorites screen with RESULT_OK rebuilds the
 * adapter. An image-open counter lives in the "OpenImageCountPrefs" preferences under the same key
 * GridActivity uses, so both screens share one count.
 */
package com.pribenix.FashionIllustrations;

import androidx.core.graphics.Insets;

import common.ImageItem;
import common.Ids;
import common.Layouts;
import common.Menus;
import common.Strings;

import ads.AdsHelper;

import images.ImageAdapter;
import images.ImageRepository;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends AppCompatActivity {
    private List imageList;
    private ImageAdapter adapter;
    private int openImageCount = 0;
    /**
     * Registered as a field initializer so the launcher exists before the activity reaches
     * STARTED, which registerForActivityResult requires; any result code other than RESULT_OK
     * leaves the current list as it is.
     */
    private final ActivityResultLauncher<Intent> favoritesLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == RESULT_OK) {
                            setupAdapter(); // Refresh your adapter data
                        }
                    });

    private void loadImages() {
        try {
            loadImagesFrom("");
        } catch (IOException e) {
            Log.e("ImageLoadError", "Error loading images from assets recursively", e);
        }

    }
    /**
     * Walks the assets tree depth first, starting from "" for the root. An entry counts as a
     * directory when listing it returns at least one name, so an empty folder is treated like a
     * file and kept only if its name ends in .jpg or .png. For example, "looks" with child "a.png"
     * gives fullPath "looks/a.png", which is added. The exclusions match whole paths, so only
     * top-level folders with those names are skipped, and the extension test is case sensitive, so
     * "A.JPG" is ignored.
     */
    private void loadImagesFrom(String path) throws IOException {
        String[] fileNames = getAssets().list(path);
        if (fileNames != null) {
            for (String fileName : fileNames) {
                // Get full path relative to assets root
                String fullPath = path.isEmpty() ? fileName : path + "/" + fileName;
                // Skip unwanted directories and non-image files

                if (!fullPath.equals("images")
                        && !fullPath.equals("webkit")
                        && !fullPath.equals("db_images")
                        && !fullPath.equals("x_db_img")
                        && !fullPath.equals("y_db_img")
                        && !fullPath.equals("z_db_img")) {
                    String[] subFiles = getAssets().list(fullPath);
                    if (subFiles != null && subFiles.length > 0) {
                        // It's a directory, scan recursively (this is rough; better check for files)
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
     * Creates a new ImageAdapter from a fresh ImageRepository.getImages call and swaps it into the
     * RecyclerView; this is how a favorites result updates the list.
     */
    private void setupAdapter() {
        List images = ImageRepository.getImages(this);

        adapter = new ImageAdapter(this, images);
        RecyclerView recyclerView = findViewById(Ids.imageRecyclerView);
        recyclerView.setAdapter(adapter);
    }
    private void setupBannerAd() {
        LinearLayout adContainer = findViewById(Ids.bannerContainer);
        AdsHelper.loadBanner(this, adContainer);
    }


    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enable edge-to-edge display
        EdgeToEdge.enable(this);

        setContentView(Layouts.activityGallery);


        // Apply window insets to handle system bars properly
        View rootLayout = findViewById(Ids.galleryRoot);
        // The listener reads the union of the system bar and display cutout insets, so a cutout
        // deeper than the status bar still pushes the toolbar down. Only the toolbar's top padding
        // and the ad container's bottom padding change, and returning the insets unconsumed lets
        // child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> {
// Get system bar insets


            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());

            // Set top padding for toolbar (below status bar)
            View toolbar = findViewById(Ids.toolbar);
            toolbar.setPadding(toolbar.getPaddingLeft(), systemBars.top, toolbar.getPaddingRight(), toolbar.getPaddingBottom());

            // Set bottom padding for ad container (above navigation bar)
            View adContainer = findViewById(Ids.galleryAdContainer);
            adContainer.setPadding(adContainer.getPaddingLeft(), adContainer.getPaddingTop(),
                    adContainer.getPaddingRight(), systemBars.bottom);
            return insets;
        });

        Toolbar toolbar = findViewById(Ids.toolbar);
        setTitle(Strings.title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }

        // The enabled callback makes back always finish this screen; the toolbar's up arrow in
        // onOptionsItemSelected routes through the same dispatcher.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });
        setupBannerAd();
        RecyclerView recyclerView = findViewById(Ids.imageRecyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false));
        // Must be created before loadImages, because loadImagesFrom adds to this list directly.
        imageList = new ArrayList<>();

        loadImages();

        List images = ImageRepository.getImages(this);

        adapter = new ImageAdapter(this, images);
        recyclerView.setAdapter(adapter);
        // Restores the count saved by earlier opens so it carries on across activity instances.
        SharedPreferences pref = getSharedPreferences("OpenImageCountPrefs", MODE_PRIVATE);
        openImageCount = pref.getInt("OpenImageCount", 0);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menus.gallery, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        if (item.getItemId() == Ids.galleryFavorites) {
            // Handle favorites menu item
            Intent intent = new Intent(this, FavoritesActivity.class);
            favoritesLauncher.launch(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Adds one and persists it at once; on reaching 7, both the field and the stored value drop
     * back to 0. With a stored 6, the call writes 7 and then 0, and the later apply leaves 0.
     */
    public void incrementOpenCount() {
        openImageCount++;
        SharedPreferences pref = getSharedPreferences("OpenImageCountPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putInt("OpenImageCount", openImageCount);
        editor.apply();
        if (openImageCount >= 7) {
            openImageCount = 0;
            editor.putInt("OpenImageCount", 0);
            editor.apply();

        }
    }
}
