/*
 * A bottom dialog that lets the user take a photo or pick one from the gallery through
 * ImageFetcher. When an image arrives, it closes and passes the image path to an optional
 * callback.
 */
package info.cd120.app.doctor.view

import android.support.v4.app.FragmentActivity
import android.widget.FrameLayout
import android.widget.TextView

import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.utils.image.ImageCallback
import info.cd120.app.doctor.utils.image.ImageFetcher

class PictureDialog(context: FragmentActivity) : BottomDialog(context), ImageCallback {

    val activity: FragmentActivity = context
    private var callback: ((String) -> Unit)? = null
    override fun getLayoutId() = R.layout.picture_dialog

    override fun init() {
        findViewById<TextView>(R.id.cancel_btn).setOnClickListener { dismiss() }
        findViewById<FrameLayout>(R.id.camera).setOnClickListener { ImageFetcher.get(activity).capture(this) }
        findViewById<FrameLayout>(R.id.gallery).setOnClickListener { ImageFetcher.get(activity).pick(this) }
    }

    /**
     * Returns this so the call can be chained; without a callback the chosen path is dropped.
     */
    fun setCallback(callback: (String) -> Unit): PictureDialog {
        this.callback = callback
        return this
    }

    /**
     * Called by ImageFetcher, since this dialog is passed as the ImageCallback.
     */
    override fun handleImage(path: String) {
        dismiss()
        callback?.invoke(path)
    }
}
