/*
 * Replaces the native list call from SDK 35 on, keeping only the first path segment of each entry
 * and dropping repeats, so entries a/b/c.png, a/d.png and e.png come back as a and e.png.
 */
package com.pribenix.FashionIllustrations;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.Arrays;

/**
 * Host fix: Robolectric's AssetManager.list gives every file below a folder ("a/b/c.png"), where
 * Android gives the folder's own entries ("a"). The app's asset scan is written for Android's.
 */
@Implements(value = AssetManager.class, minSdk = 35)
public class AndroidAssetListing extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] files = ShadowArscAssetManager10.nativeList(ptr, path);
        // A null listing stays null, so the scan's own null check still applies.
        return files == null ? null : Arrays.stream(files).map(f -> f.split("/")[0]).distinct().toArray(String[]::new);
    }
}
