/*
 * Shows the stored favourite images as a three-column grid whose cells come from the shared grid
 * adapter. onCreate sets up the edge-to-edge insets, the toolbar with its up arrow and the back
 * handling, and only creates the FavoritesManager and the list; onResume then builds a fresh,
 * sorted list of ImageItems from the stored paths and swaps in a new adapter. Because back and up
 * both just finish, the RESULT_OK set in onCreate is what every caller receives.
 */
package com.pribenix.FashionIllustrations;

import androidx.core.graphics.Insets;

import common.FavoritesManager;
import common.Ids;
import common.ImageItem;
import common.Layouts;
import common.Strings;

import grid.GridImageAdapter;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FavoritesActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private FavoritesManager favoritesManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(Layouts.activityFavorites);

        View rootLayout = findViewById(Ids.favoritesRoot);
        // Cutouts count with the system bars, so a notch also pushes the toolbar down; the top
        // inset goes to the toolbar and the bottom one to the root, each keeping its other
        // paddings.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            View toolbar = findViewById(Ids.toolbar);
            toolbar.setPadding(toolbar.getPaddingLeft(), systemBars.top, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), systemBars.bottom);
            return insets;
        });

        Toolbar toolbar = findViewById(Ids.toolbar);
        // The title is set before setSupportActionBar, so the toolbar picks it up when it becomes
        // the action bar.
        setTitle(Strings.favorites_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The screens that open this one rebuild their favourite marks on RESULT_OK.
        setResult(RESULT_OK);
        // Back only finishes; because the result is already set, system back and the up arrow both
        // return RESULT_OK.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });

        favoritesManager = new FavoritesManager(this);
        recyclerView = findViewById(Ids.favoritesRecyclerView);
        // The column count here is fixed at 3 and does not follow the grid_columns setting.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so an image unfavourited in the viewer has left the grid.
        List<String> paths = new ArrayList<>(favoritesManager.getFavorites());
        // The set is copied into a list because a HashSet has no order; sort(null) uses natural
        // String order, so dresses/red.jpg comes before sketches/green.jpg.
        paths.sort(null);
        List<ImageItem> favorites = new ArrayList<>();
        for (String path : paths) {
            ImageItem item = new ImageItem(path);
            // Each item is marked favourite outright, with no per-path store lookup, since every
            // path came from the store.
            item.setFavorite(true);
            favorites.add(item);
        }
        // A new adapter replaces the old one on each resume rather than updating it; an empty
        // store gives an empty grid.
        recyclerView.setAdapter(new GridImageAdapter(this, favorites));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through the dispatcher, so it takes the same finish path as system
        // back.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
