/*
 * Stores and reads strings and booleans in one private SharedPreferences file shared by all
 * callers. Writes use apply(), so they reach disk asynchronously, while a read right after a write
 * already sees the new value.
 */
package info.cd120.app.doctor.lib_module.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    public static void saveString(Context context, String key, String content){
        getEditor(context).putString(key, content).apply();
    }

    public static String getString(Context context, String key, String def){
        return getSharedPreferences(context).getString(key, def);
    }

    public static void putBoolean(Context c, String key, boolean b) {
        getEditor(c).putBoolean(key, b).apply();
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBoolean(Context c, String key) {
        return getSharedPreferences(c).getBoolean(key, false);
    }

    private static SharedPreferences getSharedPreferences(Context context){
        return context.getSharedPreferences("info.cd120.app.doctor.sharepreference", Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context){
        return getSharedPreferences(context).edit();
    }
}
