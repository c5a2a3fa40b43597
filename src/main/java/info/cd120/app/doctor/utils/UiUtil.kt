/*
 * Converts dp to whole pixels using the IM context's display metrics, truncating any fraction.
 */
package info.cd120.app.doctor.utils

import android.util.TypedValue
import info.cd120.app.doctor.lib_module.im.IM

object UiUtil {
    fun dpToPx(dp: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, IM.mContext.resources.displayMetrics).toInt()
}
