/*
 * Decides after layout whether the description needs an expand control, by comparing its rendered
 * line count with the activity's maxLine.
 */
package info.cd120.app.doctor.mdt

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import info.cd120.app.doctor.R

class MdtConclusionAddActivityExpandButtonRunnable(
    private val activity: MdtConclusionAddActivity
) : Runnable {
    /**
     * The test is strictly greater. With maxLine 3, a description laid out on 5 lines shows btnLl,
     * while one laid out on exactly 3 lines hides it.
     */
    override fun run() {
        // lineCount is only valid after layout, so this runs as a posted Runnable; the expand
        // button shows only when text exceeds maxLine.
        activity.findViewById<LinearLayout>(R.id.btnLl).visibility = if (
            activity.findViewById<TextView>(R.id.descriptionView).lineCount > activity.maxLine
        ) View.VISIBLE else View.GONE
    }
}
