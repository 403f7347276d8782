/*
 * Lets the user pick two integers, the grid's column count and the slideshow duration, with number
 * pickers whose every change is written straight to the settings_prefs file. The toolbar, inset
 * and back handling match the favourites screen, except that no result is set. Nothing is handed
 * back to the caller, and the new values exist only in the preferences.
 */
package com.pribenix.FashionIllustrations;

import androidx.core.graphics.Insets;

import common.Ids;
import common.Layouts;
import common.Strings;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.NumberPicker;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class SettingsActivity extends AppCompatActivity {
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(Layouts.activitySettings);

        View rootLayout = findViewById(Ids.settingsRoot);
        // The top inset, cutouts included, pads the toolbar, and the bottom inset pads the root so
        // the pickers clear the navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            View toolbar = findViewById(Ids.toolbar);
            toolbar.setPadding(toolbar.getPaddingLeft(), systemBars.top, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), systemBars.bottom);
            return insets;
        });

        Toolbar toolbar = findViewById(Ids.toolbar);
        setTitle(Strings.settings_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });

        // The same preferences and defaults that GridActivity and FullscreenImage read.
        prefs = getSharedPreferences("settings_prefs", MODE_PRIVATE);
        // Columns range from 1 to 10 and the duration from 1 to 9, both counted from the minimum
        // of 1 that bindPicker sets.
        bindPicker(Ids.gridColumnsPicker, "grid_columns", 10);
        bindPicker(Ids.slideshowDurationPicker, "slideshow_duration", 9);
    }

    /** Shows the stored value, from 1 up to max, and saves each change at once. */
    private void bindPicker(int id, String key, int max) {
        NumberPicker picker = findViewById(id);
        picker.setMinValue(1);
        picker.setMaxValue(max);
        // An absent key shows 3, so on a fresh install both pickers open at 3.
        picker.setValue(prefs.getInt(key, 3));
        // The listener is attached after setValue, so the initial display is never written back;
        // apply stores the value without waiting on disk, so no save step is needed.
        picker.setOnValueChangedListener((p, oldValue, newValue) -> prefs.edit().putInt(key, newValue).apply());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow takes the same path as system back, which only finishes.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
