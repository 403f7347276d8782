/*
 * Wraps the favorites_prefs file, whose single string set holds the asset paths of favourite
 * images. Reads hand out a fresh HashSet, and every add or remove copies the set, changes the copy
 * and stores it back with apply, so the set the preferences returned is never edited in place.
 * Registered listeners hear changes to this file only.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/** The favourite images' asset paths, kept as one string set under "favorite_images". */
public class FavoritesManager {
    private static final String KEY = "favorite_images";
    private final SharedPreferences prefs;

    public FavoritesManager(Context context) {
        prefs = context.getSharedPreferences("favorites_prefs", Context.MODE_PRIVATE);
    }

    public Set<String> getFavorites() {
        // The set is copied because the one getStringSet returns must not be modified.
        return new HashSet<>(prefs.getStringSet(KEY, new HashSet<>()));
    }

    public boolean isFavorite(String path) {
        return prefs.getStringSet(KEY, new HashSet<>()).contains(path);
    }

    public void addFavorite(String path) {
        Set<String> favorites = getFavorites();
        favorites.add(path);
        prefs.edit().putStringSet(KEY, favorites).apply();
    }

    public void removeFavorite(String path) {
        Set<String> favorites = getFavorites();
        favorites.remove(path);
        prefs.edit().putStringSet(KEY, favorites).apply();
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
