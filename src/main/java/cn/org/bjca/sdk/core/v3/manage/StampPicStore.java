/*
 * Keeps the signature stamp picture in the private preferences file yiwangxinStamp under the key
 * stampPic, behind a lazily created singleton. init must run first: it records the application
 * context used by the context-free methods. It also runs a one-time move of a stamp kept in
 * PrefStore into this file. Reads return an empty string when nothing is stored.
 */
package cn.org.bjca.sdk.core.v3.manage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.utils.RSAUtil;

public class StampPicStore {
    private static StampPicStore instance;
    private Context appContext;

    /**
     * Until this runs, appContext is null, so getStampPic, setStampPic, hasStoredStampPic and
     * clearStampPic cannot reach the preferences.
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
        migrateLegacyStampPic(appContext);
    }

    public static StampPicStore getInstance() {
        if (instance == null) {
            synchronized (StampPicStore.class){
                if (instance == null) {
                    instance = new StampPicStore();
                }
            }
        }
        return instance;
    }

    public void saveStampPic(Context context, String value) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("stampPic", value);
        // commit writes synchronously, so a read made right after sees the new value.
        editor.commit();
    }

    public void setStampPic(String value) {
        saveStampPic(appContext, value);
    }

    public String getStampPic() {
        return readStampPic(appContext);
    }

    private SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("yiwangxinStamp", Context.MODE_PRIVATE);
    }

    public String readStampPic(Context context) {
        SharedPreferences prefs =  getPrefs(context);
        return prefs.getString("stampPic", "");
    }

    public void clearStampPic() {
        SharedPreferences sharedPreferences = getPrefs(appContext);
        if (sharedPreferences != null) {
            // Clears every key in the file, including the migration flag.
            sharedPreferences.edit().clear().commit();
        }
    }

    public boolean hasStoredStampPic() {
        return hasStampPic(appContext);
    }

    public boolean hasStampPic(Context context) {
        return !TextUtils.isEmpty(readStampPic(context));
    }

    private void migrateLegacyStampPic(Context context) {
        SharedPreferences sharedPreferences = getPrefs(context);
        // The flag lives in the same file, so the migration runs once unless that file is cleared.
        boolean done = sharedPreferences.getBoolean("stampPicHadDealError", false);
        if (!done) {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putBoolean("stampPicHadDealError", true);

            // An existing stamp is kept; the legacy value is copied in only when none is stored.
            if (!hasStoredStampPic()) {
                String stamp = PrefStore.get("stampPic");
                if (!TextUtils.isEmpty(stamp)) {
                    String raw = RSAUtil.decode(stamp);
                    // If decoding yields an empty string, the legacy value is stored as is.
                    String cache = TextUtils.isEmpty(raw) ? stamp : raw;
                    editor.putString("stampPic", cache);
                }
            }

            // The flag and the copied value are committed together, before the legacy key is
            // removed.
            editor.commit();

            PrefStore.remove("stampPic");
        }
    }
}
