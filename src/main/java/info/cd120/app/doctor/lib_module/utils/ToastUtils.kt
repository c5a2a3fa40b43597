/*
 * Shows short toasts. makeShort uses the application context from BaseApplication, so callers need
 * no context. center uses the given context and places the toast at the screen centre.
 */
package info.cd120.app.doctor.lib_module.utils

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import info.cd120.app.doctor.lib_module.base.BaseApplication

@Suppress("unused")
object ToastUtils {

    fun makeShort(content: String) {
        Toast.makeText(BaseApplication.context, content, Toast.LENGTH_SHORT).show()
    }

    fun center(context: Context, content: String) {
        val toast = Toast.makeText(context, content, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
