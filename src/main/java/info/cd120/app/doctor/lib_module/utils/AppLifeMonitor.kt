package info.cd120.app.doctor.lib_module.utils

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ProcessLifecycleOwner

/**
 * Tells its callbacks when the whole app comes to the foreground or goes to the background.
 */
class AppLifeMonitor private constructor() : LifecycleObserver {
    interface Callback {
        fun onAppForeground()
        fun onAppBackground()
    }

    private val callbacks = mutableListOf<Callback>()

    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    fun register(callback: Callback) {
        callbacks.add(callback)
    }

    fun isAppForeground() = ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() = callbacks.toList().forEach { it.onAppForeground() }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() = callbacks.toList().forEach { it.onAppBackground() }

    companion object {
        private val instance by lazy { AppLifeMonitor() }

        fun get() = instance
    }
}
