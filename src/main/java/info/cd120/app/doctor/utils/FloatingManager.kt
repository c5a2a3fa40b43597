/*
 * Moves a live VideoLayout out of its screen into an overlay window and back again. startFloating
 * wraps the layout in a frame, adds the frame to the WindowManager, and records the frame, the
 * layout and isFloating together. endFloating removes the frame, clears all three, and hands the
 * layout to a callback that reattaches it.
 */
package info.cd120.app.doctor.utils

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import info.cd120.app.doctor.lib_module.data.CallData
import info.cd120.app.doctor.online.ChattingActivity2
import info.cd120.app.doctor.view.VideoLayout

/**
 * Keeps a team call's video in a small window over other screens; a tap goes back to the chat.
 */
object FloatingManager {
    var isFloating = false
        private set
    private var window: FrameLayout? = null
    private var layout: VideoLayout? = null

    private fun windowManager(context: Context) = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    fun startFloating(data: CallData, videoLayout: VideoLayout) {
        // The application context keeps the window independent of the starting activity. The view
        // must be detached first, because a view that already has a parent cannot be added to
        // another.
        val context = videoLayout.context.applicationContext
        (videoLayout.parent as? ViewGroup)?.removeView(videoLayout)
        val frame = FrameLayout(context)
        frame.addView(videoLayout)
        frame.setOnClickListener { ChattingActivity2.launch(context, data) }
        val density = context.resources.displayMetrics.density
        // Drawing over other screens needs the overlay permission; from API 26 on, only
        // TYPE_APPLICATION_OVERLAY is accepted for it.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
        // The window is 100 by 178 dp, which is 300 by 534 px at density 3. Because it is not
        // focusable, key input still goes to the screen underneath.
        val params = WindowManager.LayoutParams((100 * density).toInt(), (178 * density).toInt(), type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT)
        params.gravity = Gravity.TOP or Gravity.END
        windowManager(context).addView(frame, params)
        window = frame
        layout = videoLayout
        isFloating = true
    }

    /** Takes the video back out of the window and hands it to the caller. */
    fun endFloating(callback: (VideoLayout) -> Unit) {
        val frame = window ?: return
        val videoLayout = layout!!
        windowManager(frame.context).removeView(frame)
        frame.removeView(videoLayout)
        window = null
        layout = null
        isFloating = false
        callback(videoLayout)
    }
}
