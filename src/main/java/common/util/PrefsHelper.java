/*
 * Thin wrappers over private SharedPreferences files reached through App.getContext(). Each call
 * looks up the file by name, then either reads one key with a default or writes it and commits
 * asynchronously with apply(). Reads see a written value at once, because apply() updates the
 * in-memory copy before the disk write finishes.
 */
package common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.Pair;

import com.vr.model.App;

/**
 * Named SharedPreferences: the first argument is the file name.
 */
public class PrefsHelper {

    private static SharedPreferences prefs(String file) {
        return App.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String file, String key) {
        return prefs(file).getBoolean(key, false);
    }

    /**
     * "" when absent.
     */
    public static String getString(String file, String key) {
        return getString(file, key, "");
    }

    public static String getString(String file, String key, String def) {
        return prefs(file).getString(key, def);
    }

    public static int getInt(String file, String key) {
        return getInt(file, key, 0);
    }

    public static int getInt(String file, String key, int def) {
        return prefs(file).getInt(key, def);
    }

    public static void put(String file, String key, boolean value) {
        prefs(file).edit().putBoolean(key, value).apply();
    }

    public static void put(String file, String key, String value) {
        prefs(file).edit().putString(key, value).apply();
    }

    public static void put(String file, String key, int value) {
        prefs(file).edit().putInt(key, value).apply();
    }

    @SafeVarargs
    public static void putPairs(String file, Pair<String, String>... pairs) {
        // One editor holds all pairs, so they are written in a single apply(). A later pair with
        // the same key overwrites an earlier one, and passing no pairs still calls apply().
        SharedPreferences.Editor editor = prefs(file).edit();
        for (Pair<String, String> pair : pairs) {
            editor.putString(pair.first, pair.second);
        }
        editor.apply();
    }
}
