/*
 * Shared button listener that only dismisses the dialog it was clicked in.
 */
package info.cd120.app.doctor.mdt

import android.content.DialogInterface

internal object DismissDialogListener : DialogInterface.OnClickListener {

    override fun onClick(xDialog: DialogInterface?, which: Int) {
        xDialog?.dismiss()
    }

}
