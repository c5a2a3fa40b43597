/*
 * Holds app-wide helpers: a shared Gson, a lazily created LocalBroadcastManager bound to the
 * application context, dp conversion, and checks on the process, network and status bar. Most
 * methods are stateless wrappers around system services taken from the given Context.
 * getSmallBitmap makes two decoding passes: the first reads only the image size, and the second
 * decodes pixels at a power-of-two sample size.
 */
package info.cd120.app.doctor.lib_module.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.os.Process
import android.support.v4.content.LocalBroadcastManager
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.google.gson.Gson
import info.cd120.app.doctor.lib_module.base.BaseApplication

/**
 * Uses this view's own display metrics and truncates the result. At density 1.5, 10.5dp becomes
 * 15.75 and returns 15.
 */
fun View.dpToPx(dp: Float): Int {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()
}

/**
 * App-wide helpers.
 */
object Globals {
    val gson: Gson = Gson()

    /**
     * Created on first use, so BaseApplication.context must already be set by then.
     */
    val localBroadcastManager: LocalBroadcastManager by lazy { LocalBroadcastManager.getInstance(BaseApplication.context) }

    /** Truncates like View.dpToPx, using the system's display density. */
    fun dpToPx(dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics).toInt()

    fun isMainProcess(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // runningAppProcesses can be null, and this process may not be in the list. In both cases
        // name is null.
        val name = am.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
        // An unknown process name counts as the main process.
        return name == null || name == context.packageName
    }

    fun hideSoftInput(activity: Activity) {
        // With no focused view there is no window token to use, so the keyboard is left as it is.
        val view = activity.currentFocus ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun copyText(context: Context, text: String?) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("text", text))
    }

    fun getStatusBarHeight(context: Context): Int {
        // Looks up the platform's dimension resource by name at runtime, because it has no public
        // constant.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Returns 0 when the resource is not found, so callers get no offset rather than an
        // exception.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    fun isWifi(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the safe call gives null, which is not equal to TYPE_WIFI, so
        // the result is false.
        return cm.activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI
    }

    /** Decodes the picture at path scaled down by a power of two until it fits reqWidth x reqHeight. */
    fun getSmallBitmap(path: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // With inJustDecodeBounds set, this pass fills only outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.decodeFile(path, options)
        var sample = 1
        // The sample doubles only while both halved sides still reach the request. For 4000x3000
        // with a request of 1000x750: 2000x1500 fits, so sample is 2; 1000x750 fits, so sample is
        // 4; at sample 8, 500 is below 1000, so it stops at 4.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2
        }
        // Clears the bounds-only flag so the second decode returns a real bitmap.
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        return BitmapFactory.decodeFile(path, options)
    }
}
