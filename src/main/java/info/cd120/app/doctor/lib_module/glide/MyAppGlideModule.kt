/*
 * Declares the app's Glide module, whose single option makes Glide keep its request on each image
 * view under R.id.image_tag, leaving the view's plain tag free.
 */
package info.cd120.app.doctor.lib_module.glide

import android.content.Context

import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.target.ViewTarget

import info.cd120.app.doctor.lib_module.R

@GlideModule
class MyAppGlideModule : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        ViewTarget.setTagId(R.id.image_tag)
    }
}
