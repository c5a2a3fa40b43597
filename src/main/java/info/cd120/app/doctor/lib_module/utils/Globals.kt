package info.cd120.app.doctor.lib_module.utils

import android.util.TypedValue
import android.view.View

/**
 * Converts dp to pixels by truncating, not rounding: 1.5 dp at density 2.75 gives 4.125, so 4 px.
 */
fun View.dpToPx(dp: Float): Int {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()
}
