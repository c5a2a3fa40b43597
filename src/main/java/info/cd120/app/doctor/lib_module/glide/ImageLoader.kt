/*
 * Starts Glide requests that load a possibly null URL into an ImageView, with overloads taking a
 * placeholder as a resource id, as a Drawable, or none; a given placeholder also serves as the
 * error image.
 */
package info.cd120.app.doctor.lib_module.glide

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

object ImageLoader {

    fun loadImage(ctx: Context, url: String?, placeHolder: Int, iv: ImageView) {
        GlideApp.with(ctx)
            .load(url)
            .placeholder(placeHolder)
            .error(placeHolder)
            .placeholder(placeHolder)
            .into(iv)
    }

    fun loadImage(ctx: Context, url: String?, placeHolder: Drawable, iv: ImageView) {
        GlideApp.with(ctx)
            .load(url)
            .placeholder(placeHolder)
            .error(placeHolder)
            .placeholder(placeHolder)
            .into(iv)
    }

    /**
     * No placeholder or error image is set here, so the view keeps Glide's defaults while loading
     * and on failure.
     */
    fun loadImage(ctx: Context, url: String?, iv: ImageView) {
        GlideApp.with(ctx)
            .load(url)
            .into(iv)
    }
}
