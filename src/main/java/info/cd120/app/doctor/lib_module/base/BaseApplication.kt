/*
 * Application class that stores itself in a companion `context` and tracks whether the whole app
 * is in the foreground through `ProcessLifecycleOwner`. It runs the IM, database,
 * notification-channel and badge setup only in the main process. `context` is assigned before the
 * process check, which reads it.
 */
package info.cd120.app.doctor.lib_module.base

import android.app.Application
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ProcessLifecycleOwner
import android.content.Context
import android.os.Build
import android.support.multidex.MultiDex
import android.util.Log

import info.cd120.app.doctor.lib_module.db.HytDatabase
import info.cd120.app.doctor.lib_module.im.IM
import info.cd120.app.doctor.lib_module.utils.ActivityStackManager
import info.cd120.app.doctor.lib_module.utils.BadgerHelper
import info.cd120.app.doctor.lib_module.utils.Globals
import info.cd120.app.doctor.lib_module.utils.NotificationMgr

import kotlin.properties.Delegates

open class BaseApplication : Application(), LifecycleObserver {

    companion object {
        /**
         * Reading this before `onCreate` assigns it throws `IllegalStateException`.
         */
        var context: Application by Delegates.notNull()

        //app是否在前台
        private var isForeground = false

        /**
         * Reflects the last process-wide start or stop event, so it stays false until the first
         * `ON_START` arrives.
         */
        fun isForeground(): Boolean {
            return isForeground
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed in `attachBaseContext` so that classes in secondary dex files can be loaded
        // before `onCreate` runs.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        //app处于栈顶和后台的全局回调
        registerActivityLifecycleCallbacks(ActivityStackManager.ActivityLifecycleListener())
        // Other processes of the app skip this block, so they get no IM, database, channel or
        // badge setup.
        if (Globals.isMainProcess(context)) {
            Log.d("HIDTAG", Build.MANUFACTURER)
            IM.init(this)
            //初始化数据库
            HytDatabase.init(this)
            NotificationMgr.initNotificationChannel(this)
            //移除未读数
            BadgerHelper.clear(this)
        }
    }

    //在应用处于后台时被调用
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        // `ProcessLifecycleOwner` sends `ON_STOP` only after the app's last activity has stopped,
        // not for each single activity.
        isForeground = false
    }

    //在应用从后台到前台时被调用
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        isForeground = true
    }
}
