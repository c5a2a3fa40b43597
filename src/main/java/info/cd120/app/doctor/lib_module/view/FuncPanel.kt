/*
 * Lays out function shortcut items in a grid of four columns, each cell inflated from one item
 * layout. setDatas rebuilds the children, onMeasure sizes every cell from the first visible child
 * and computes the horizontal gap, and onLayout reuses that gap, so a measure pass must run before
 * layout. A click on a cell passes its view and item code to the registered listener.
 */
package info.cd120.app.doctor.lib_module.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import info.cd120.app.doctor.lib_module.R
import info.cd120.app.doctor.lib_module.utils.dpToPx

class FuncPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr), View.OnClickListener {
    private var mHorizontalPadding: Int = 0
    /**
     * Fixed gap above, between and below rows; only the horizontal gap is recomputed on each
     * measure.
     */
    private val mVerticalPadding = dpToPx(10f)
    private var mItemClickListener: FuncPanelV2.ItemClickListener? = null
    /**
     * Replaces all existing items; each view's tag holds the item code that onClick reads back.
     */
    fun setDatas(datas: List<Item>) {
        removeAllViews()
        datas.forEach {
            val view = LayoutInflater.from(context).inflate(R.layout.chat_func_item, this, false)
            val img = view.findViewById<View>(R.id.icon) as ImageView
            img.setImageResource(it.icon)
            val tv = view.findViewById<View>(R.id.name) as TextView
            tv.text = it.name
            view.tag = it.code
            view.setOnClickListener(this)
            addView(view)
        }
    }

    fun setItemClickListener(listener: FuncPanelV2.ItemClickListener) {
        mItemClickListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val visibleChild = (0 until childCount).filter {getChildAt(it).visibility == View.VISIBLE }
        // With no visible children the size from super.onMeasure stands and no child is measured.
        if (visibleChild.isEmpty())
            return
        visibleChild.forEach {
            measureChild(getChildAt(it), widthMeasureSpec, heightMeasureSpec)
        }
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val itemHeight = getChildAt(visibleChild[0]).measuredHeight
        // Splits the leftover width into five equal gaps around four columns, e.g. width 1080 and
        // cell width 200 give (1080 - 800) / 5 = 56.
        mHorizontalPadding = ((width - getChildAt(visibleChild[0]).measuredWidth *4) / 5f).toInt()
        // four items per row, at least two rows tall
        val rows = Math.ceil((visibleChild.size / 4f).toDouble()).toInt()
        // Five items give ceil(1.25) = 2 rows, and one item still reserves two rows, so the height
        // is 2 * itemHeight + 3 * mVerticalPadding.
        setMeasuredDimension(width, (if (rows > 1) rows else 2) * itemHeight + ((if (rows > 1) rows else 2) + 1) * mVerticalPadding)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val visibleChild = (0 until childCount).filter {getChildAt(it).visibility == View.VISIBLE }
        var j = 0
        // item is the position among visible children and i the child index; j is the row, updated
        // after each placement, so items 0 to 3 land in row 0 and item 4 starts row 1.
        visibleChild.forEachIndexed {item, i ->
            val child = getChildAt(i)

            child.layout(
                    (item % 4) * child.measuredWidth + (item % 4 + 1) * mHorizontalPadding,
                    j * child.measuredHeight + (j + 1)* mVerticalPadding,
                    (item % 4 +1) * child.measuredWidth + (item % 4 + 1) * mHorizontalPadding,
                    (j + 1) * child.measuredHeight + (j + 1)* mVerticalPadding
            )
            j = (item + 1) / 4
        }
    }

    override fun onClick(v: View) {
        // The tag set in setDatas is the item code.
        val code = v.tag as String
        mItemClickListener?.onItemClick(v, code)
    }

    data class Item(val name: String, val icon: Int, val code: String)
}
