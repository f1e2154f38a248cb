package app.dorvemex.fast.free.velbenia.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps allowed package names as one string set in the default shared preferences, under a single
 * fixed key.
 */
public class AllowedPackageStore {

    private final String prefKey = "com.dorvemex.fast.free.velbenia";
    Context context;

    public AllowedPackageStore(Context c) {
        context = c;
    }

    /**
     * Add a packagename to the allowed packages
     *
     * @param packageName Package name to allow
     */
    void addPackage(String packageName) {
        // Copy, since the set returned by SharedPreferences must not be modified
        Set<String> pkgSet = new HashSet<>(loadPackages());
        // Adding a name that is already present leaves the set unchanged.
        pkgSet.add(packageName);
        saveSet(pkgSet);

    }

    public Set<String> loadPackages() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Returns an empty set when nothing has been saved. Callers must copy the result before
        // changing it.
        return prefs.getStringSet(prefKey, new HashSet<String>());
    }

    private void saveSet(Set<String> pkgSet) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putStringSet(prefKey, pkgSet);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        ed.apply();
    }


}
