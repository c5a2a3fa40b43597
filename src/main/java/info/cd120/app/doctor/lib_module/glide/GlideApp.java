/*
 * Gives a typed Glide entry point that returns the GlideRequests manager for a context.
 */
package info.cd120.app.doctor.lib_module.glide;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideApp {

    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
