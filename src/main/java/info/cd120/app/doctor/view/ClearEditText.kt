/*
 * An edit text that shows a clear icon at its right end only while the field is enabled, focused
 * and non-empty, and empties the text when that icon is tapped. Setup reads the icon from the
 * ClearEditText styleable and falls back to a bundled close drawable. It then adds a text watcher
 * and a focus listener, which both recompute whether the icon shows, and registers the view as its
 * own icon click listener.
 */
package info.cd120.app.doctor.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View

import info.cd120.app.doctor.R

@SuppressLint("AppCompatCustomView")
class ClearEditText : IconEditText, IconEditText.OnIconClickListener {
    private var mDrawable: Drawable? = null

    /**
     * Delegates with null attrs, so setup still runs through the two-argument constructor.
     */
    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText)
        mDrawable = ta.getDrawable(0)
        if (mDrawable == null) {
            mDrawable = ContextCompat.getDrawable(context, R.drawable.user_lib_icon_close_new)
        }
        ta.recycle()
        // mWatcher is already assigned here, because the bodies of secondary constructors run
        // after all property initializers.
        addTextChangedListener(mWatcher)
        setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                showIcon(isEnabled && hasFocus && text!!.isNotEmpty())
            }
        })
        setOnIconClickListener(this)
        // Starts hidden, so the icon appears only after the user focuses the field and types.
        showIcon(false)
    }

    override fun onClick(coordinate: Int) {
        // Only taps on the right-side icon clear the text; taps on other sides do nothing.
        if (coordinate == RIGHT) {
            setText("")
        }
    }

    fun showIcon(visible: Boolean) {
        val drawables = compoundDrawables
        if (visible)
            // Keeps the left, top and bottom drawables unchanged and swaps only the right one.
            setCompoundDrawablesWithIntrinsicBounds(drawables[LEFT], drawables[TOP], mDrawable, drawables[BOTTOM])
        else
            setCompoundDrawablesWithIntrinsicBounds(drawables[LEFT], drawables[TOP], null, drawables[BOTTOM])
    }

    private val mWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            showIcon(isEnabled && hasFocus() && s.isNotEmpty())
        }
    }
}
