/*
 * Static wrapper over one private SharedPreferences file. init binds the file through the
 * application context, and every reader and writer afterwards uses the shared prefs field. Readers
 * return a fixed default for a missing key ("", false or 0), and put picks the typed setter from
 * the value's runtime type. put, remove and clear each commit synchronously before returning.
 */
package cn.org.bjca.sdk.core.v3.manage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file (the one the older set wrote too); init must run first.
 */
public final class PrefStore {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("yiWangXinData", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs.getString(key, "");
    }

    public static String get(String key) {
        return getString(key);
    }

    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public static long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, Integer included, is stored as its String.valueOf text. An Integer 5
            // therefore reads back through getString as "5", and a null value is stored as the
            // text "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.commit();
    }

    public static void remove(String key) {
        prefs.edit().remove(key).commit();
    }

    public static void clear() {
        prefs.edit().clear().commit();
    }
}
