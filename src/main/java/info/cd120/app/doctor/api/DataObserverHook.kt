/*
 * Lets a caller take over loading display; returning true suppresses the default.
 */
package info.cd120.app.doctor.api

interface DataObserverHook {
    fun showLoading(): Boolean
    fun hideLoading(): Boolean
}
