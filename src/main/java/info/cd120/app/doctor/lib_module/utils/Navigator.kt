/*
 * Starts an activity at once while the app is in the foreground, or holds one pending Intent until
 * AppLifeMonitor reports that the app is in the foreground again. Registration with the monitor
 * happens once, when the object is first used.
 */
package info.cd120.app.doctor.lib_module.utils

import android.app.Application
import android.content.Intent
import info.cd120.app.doctor.lib_module.base.BaseApplication

object Navigator : AppLifeMonitor.Callback {
    private val context: Application by lazy { BaseApplication.context }

    /**
     * Holds only one pending Intent: a later tryOrLater call replaces an earlier one that has not
     * started yet.
     */
    private var pendingIntent: Intent? = null

    init {
        AppLifeMonitor.get().register(this)
    }

    fun tryOrLater(intent: Intent) {
        pendingIntent = intent
        val monitor = AppLifeMonitor.get()
        if (monitor.isAppForeground()) {
            start()
        }
    }

    private fun start() {
        // Adds NEW_TASK because the activity is started from the application context, not from an
        // activity. Clearing the field afterwards stops a later foreground event from starting it
        // again.
        pendingIntent?.let {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(it)
            pendingIntent = null
        }
    }

    override fun onAppForeground() = start()

    override fun onAppBackground() = Unit

}
