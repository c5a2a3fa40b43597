/*
 * Receives each tick from Timer with its running time value.
 */
package info.cd120.app.doctor.utils

interface TimerCallback {
    fun onTick(timer: Timer, time: Long)
}
