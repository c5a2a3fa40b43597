/*
 * Shows the reasons from the host RefundApplicationActivity's getMsg() as an item list. Tapping
 * one passes its text to the listener set through setCallBackChangelistener; with no listener set,
 * the tap only closes the dialog.
 */
package info.cd120.app.doctor.utils

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog

import info.cd120.app.doctor.online.RefundApplicationActivity

/**
 * Lists the refund reasons of [RefundApplicationActivity]; the chosen one goes to the listener.
 */
class RefundApplicationDialog : DialogFragment() {

    interface CallBackChangelistener {
        fun checkValue(msg: String)
    }

    private var listener: CallBackChangelistener? = null

    fun setCallBackChangelistener(listener: CallBackChangelistener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast requires the dialog to be shown from a RefundApplicationActivity. A null list
        // gives a dialog with no items.
        val reasons = (activity as RefundApplicationActivity).getMsg().orEmpty().toTypedArray()
        return AlertDialog.Builder(activity!!)
            .setTitle("退款原因")
            .setItems(reasons) { _, which -> listener?.checkValue(reasons[which]) }
            .create()
    }

    companion object {
        fun newInstance() = RefundApplicationDialog()
    }
}
