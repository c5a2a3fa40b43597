/*
 * Receives the text entered in InputDialog when its right button is pressed.
 */
package info.cd120.app.doctor.lib_module.utils.dialog

interface InputDialogClickListener {

    fun onPositive(msg: String)
}
