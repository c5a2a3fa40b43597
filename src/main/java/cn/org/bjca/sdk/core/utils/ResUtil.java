/*
 * Resolves resource ids at run time from a name and a type through getIdentifier. Every lookup
 * searches the host app's own package.
 */
package cn.org.bjca.sdk.core.utils;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the host app's package.
 */
public final class ResUtil {

    private static int get(Context context, String name, String type) {
        // Returns 0 when no resource of that name and type exists, and 0 is never a valid id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return get(context, name, "string");
    }

    public static int getAnimId(Context context, String name) {
        return get(context, name, "anim");
    }

    public static int getMipmapId(Context context, String name) {
        return get(context, name, "mipmap");
    }
}
