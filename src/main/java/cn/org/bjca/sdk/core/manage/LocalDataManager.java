/*
 * Persists SDK settings in a private SharedPreferences file, reached through a weakly held
 * application context that init must set first. Until then, every getter returns its fallback and
 * every save is silently dropped. Strings pass through RSAUtil.encode on the way in and
 * RSAUtil.decode on the way out. Booleans and numbers are stored as they are, and other objects
 * are stored as Gson JSON. init also runs three nested migrations that move data from an older
 * preferences file and other sources into the current file, and they record flags that they check
 * before running again.
 */
package cn.org.bjca.sdk.core.manage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.inner.bean.BusinessBean;
import cn.org.bjca.sdk.core.inner.bean.UserInnerBean;
import cn.org.bjca.sdk.core.utils.RSAUtil;
import cn.org.bjca.wsecx.outter.WSecurityEnginePackage;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.Map;

public class LocalDataManager {

    /**
     * Held weakly and only as the application context, so the store keeps no Activity alive. It is
     * set by the first init call and never replaced, so once the context is collected the store
     * becomes unavailable.
     */
    private static WeakReference<Context> mContextRef;

    /**
     * Name of the older preferences file. It is read only by the migrations and cleared by
     * Compatible341Migration.
     */
    private static final String DATA_FILE_OLD_341 = "ywqData";
    /**
     * Name of the current preferences file, used by every public getter and setter.
     */
    private static final String DATA_FILE_NEW_341 = "yiWangXinData";

    /**
     * Only the first call stores the context, initialises the security engine and runs
     * StampMigration; every call then runs UserIdMigration and Compatible341Migration. The order
     * matters: StampMigration writes its flag into the old file before Compatible341Migration
     * copies the whole old file across and clears it. A null context throws on the first call.
     */
    public static void init(Context context) {
        if (mContextRef == null) {
            mContextRef = new WeakReference<>(context.getApplicationContext());

            WSecurityEnginePackage.init(mContextRef.get());

            StampMigration.migrate();
        }

        // UserIdMigration relies on the engine initialised above and on msspId already being in
        // the current file, because SignetManager.getCert reads it from there.
        UserIdMigration.migrate();

        Compatible341Migration.migrate();
    }

    /**
     * Returns null when init has not run or the context has been collected, so callers must check.
     */
    private static SharedPreferences getOldPreferences() {
        return mContextRef != null && mContextRef.get() != null ?
                mContextRef.get().getApplicationContext().getSharedPreferences(DATA_FILE_OLD_341, Context.MODE_PRIVATE) :
                null;
    }

    private static SharedPreferences getPreferences() {
        return mContextRef != null && mContextRef.get() != null ?
                mContextRef.get().getApplicationContext().getSharedPreferences(DATA_FILE_NEW_341, Context.MODE_PRIVATE) :
                null;
    }

    /**
     * Dispatches on the runtime type so each value lands in the matching typed slot. A String goes
     * through saveString and is therefore encoded, while any other object, such as a Set from
     * getAll, is stored as unencoded Gson JSON. A null value writes nothing and leaves any
     * existing entry in place.
     */
    public static void save(String key, Object value) {
        SharedPreferences sp = getPreferences();

        if (value != null) {
            if (value instanceof Boolean) {
                LocalDataManager.saveBoolean(key, Boolean.valueOf(value.toString()));
            } else if (value instanceof String) {
                saveString(key, String.valueOf(value));
            } else if (value instanceof Integer) {
                LocalDataManager.saveInteger(key, Integer.parseInt(String.valueOf(value)));
            } else if (value instanceof Long) {
                LocalDataManager.saveLong(key, Long.parseLong(String.valueOf(value)));
            } else if (value instanceof Float) {
                LocalDataManager.saveFloat(key, Float.parseFloat(String.valueOf(value)));
            } else {
                String jsonStr = new Gson().toJson(value);
                if (sp != null) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(key, jsonStr);
                    editor.commit();
                }
            }
        }
    }

    /**
     * Stores the encoded form of value, so it must be read back with getString rather than with a
     * raw SharedPreferences lookup. commit writes synchronously on the calling thread.
     */
    public static void saveString(String key, String value) {
        SharedPreferences sp = getPreferences();

        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, encodeString(value));
            editor.commit();
        }
    }

    /**
     * Reads the stored text and reverses encodeString. A missing key or a missing store feeds an
     * empty string to decodeString instead of returning null.
     */
    public static String getString(String key) {
        SharedPreferences sp = getPreferences();
        String str = decodeString(sp == null ? "" : sp.getString(key, ""));

        return str;
    }

    /**
     * -1 stands for both an absent key and a missing store, so callers cannot tell either from a
     * stored -1.
     */
    public static int getInt(String key) {
        SharedPreferences sp = getPreferences();
        int ret = -1;

        if (sp != null) {
            ret = sp.getInt(key, -1);
        }

        return ret;
    }

    /**
     * Returns false for an absent key or a missing store, the same as a stored false.
     */
    public static boolean getBoolean(String key) {
        SharedPreferences sp = getPreferences();
        boolean ret = false;

        if (sp != null) {
            ret = sp.getBoolean(key, false);
        }

        return ret;
    }

    public static void saveBoolean(String key, boolean value) {
        SharedPreferences sp = getPreferences();

        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public static boolean get(String key, boolean defValue) {
        SharedPreferences sp = getPreferences();
        boolean ret = false;

        if (sp != null) {
            ret = sp.getBoolean(key, defValue);
        }

        return ret;
    }

    public static void saveInteger(String key, int value) {
        SharedPreferences sp = getPreferences();

        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public static void saveFloat(String key, float value) {
        SharedPreferences sp = getPreferences();

        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putFloat(key, value);
            editor.commit();
        }
    }

    public static void saveLong(String key, long value) {
        SharedPreferences sp = getPreferences();

        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    public static int get(String key, int defValue) {
        SharedPreferences sp = getPreferences();

        return sp == null ? -1 : sp.getInt(key, defValue);
    }

    /**
     * Returns the result of commit, or false when no store is available, so callers can tell
     * whether the removal was written.
     */
    public static boolean remove(String key) {
        SharedPreferences sp = getPreferences();
        boolean committed = false;

        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            committed = editor.commit();
        }

        return committed;
    }

    /**
     * Empties only the current file; the old file is not touched here.
     */
    public static void clear() {
        SharedPreferences sp = getPreferences();

        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();
        }
    }

    /**
     * Single point where stored strings are transformed; saveString and getString rely on this
     * pair and decodeString staying inverse.
     */
    static String encodeString(String str) {
        return RSAUtil.encode(str);
    }

    static String decodeString(String str) {
        return RSAUtil.decode(str);
    }

    // Derives the userId from the stored certificate when old data has an msspId but no userId.
    static final class UserIdMigration {
        /**
         * Checks userId and msspId in the old file but writes the derived userId to the current
         * file through save, so it is stored encoded. Nothing happens if the old file is missing,
         * already has a userId, has no msspId, or no certificate is found. The openId passes
         * through inner b.a.b before saving.
         */
        private static void migrate() {
            SharedPreferences sharedPreferences = getOldPreferences();

            String userId = sharedPreferences != null ? sharedPreferences.getString("userId", "") : "";
            String msspId = sharedPreferences != null ? sharedPreferences.getString("msspId", "") : "";

            if (TextUtils.isEmpty(userId) && !TextUtils.isEmpty(msspId)) {
                // getCert looks up msspId in the current store, not the value read from the old
                // file above.
                String certStr = SignetManager.getCert(mContextRef.get());
                if (!TextUtils.isEmpty(certStr)) {
                    String openId = SignetManager.getOpenIdByCert(mContextRef.get(), certStr);
                    String encodedId = cn.org.bjca.sdk.core.inner.b.a.b(openId);
                    save("userId", encodedId);
                }
            }
        }
    }

    // Copies legacy user, business and stamp data into the current store once.
    static final class StampMigration {

        /**
         * Runs only when the old file exists and its hadCompatible flag is unset. It copies values
         * into the current file through save, skipping empty ones, and then marks the old file.
         * The flag is set even when the copy found nothing to move.
         */
        private static void migrate() {
            SharedPreferences sharedPreferences = getOldPreferences();

            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();

                boolean had_compatible = sharedPreferences.getBoolean("hadCompatible", false);

                if (!had_compatible) {
                    String appId = b.d(mContextRef.get());
                    String msspId = b.c(mContextRef.get());

                    UserInnerBean user = b.b(mContextRef.get());

                    String stampValue = user.getStampValue();
                    String stampPic = user.getStampPic();

                    String businessStr = b.a(mContextRef.get());
                    if (businessStr != null) {
                        Gson gson = new Gson();
                        // The raw business JSON is kept under cookie, then parsed only to lift its
                        // stampType into a key of its own.
                        save("cookie", businessStr);

                        BusinessBean businessBean = gson.fromJson(businessStr, BusinessBean.class);
                        String stampType = businessBean.getStampType();

                        if (!TextUtils.isEmpty(stampType)) {
                            save("stampType", stampType);
                        }
                    }

                    if (!TextUtils.isEmpty(stampValue)) {
                        save("stamp", stampValue);
                    }

                    if (!TextUtils.isEmpty(msspId)) {
                        save("msspId", msspId);
                    }

                    if (!TextUtils.isEmpty(appId)) {
                        save("appId", appId);
                    }

                    if (!TextUtils.isEmpty(stampPic)) {
                        save("stampPic", stampPic);
                    }
                }

                // Written to the old file, which Compatible341Migration later copies into the
                // current file and clears.
                editor.putBoolean("hadCompatible", true);
                editor.commit();
            }
        }
    }

    // Moves every entry of the old preferences file into the new one, then clears the old file.
    static final class Compatible341Migration {

        /**
         * Guarded by hadCompatible341 in the current file. Every old entry is rewritten through
         * save, so Strings get encoded and Sets become JSON. The flag is saved before the old file
         * is cleared, and apply performs the clear asynchronously.
         */
        static void migrate() {
            boolean had_compatible = getPreferences().getBoolean("hadCompatible341", false);

            if (!had_compatible) {
                SharedPreferences sharedPreferences = getOldPreferences();

                Map<String, ?> data = sharedPreferences.getAll();
                for (Map.Entry<String, ?> entry : data.entrySet()) {
                    save(entry.getKey(), entry.getValue());
                }

                save("hadCompatible341", true);

                sharedPreferences.edit().clear().apply();
            }
        }
    }
}
