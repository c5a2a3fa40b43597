/*
 * Forwards to the static Sentry client. capture sends an exception or a message as an event, while
 * action only records a breadcrumb that is attached to later events.
 */
package info.cd120.app.doctor.lib_module.utils

import android.annotation.SuppressLint
import io.sentry.Sentry
import io.sentry.event.BreadcrumbBuilder

@Suppress("UNUSED")
@SuppressLint("StaticFieldLeak")
object SentryManager {

    fun capture(throwable: Throwable) {
        Sentry.capture(throwable)
    }

    fun capture(message: String) {
        Sentry.capture(message)
    }

    fun action(message: String) {
        Sentry.getContext().recordBreadcrumb(
            BreadcrumbBuilder().setMessage(message).build()
        )
    }
}
