/*
 * Shows the layout a subclass picks, makes the header's left button finish the activity, sets the
 * header title, then calls init() for the subclass's own setup.
 */
package info.cd120.app.doctor.lib_module.base

import android.os.Bundle
import android.view.View
import info.cd120.app.doctor.lib_module.R
import info.cd120.app.doctor.lib_module.view.ChattingHeader

abstract class BaseTitleActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(getLayoutId())

        // The layout from getLayoutId() must contain a ChattingHeader with id header.
        mHeader = findViewById(R.id.header)
        mHeader.setLeftClick(object : View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }
        })

        mHeader.setTitle(getHeaderText())

        // Runs last, so init() can already use mHeader.
        init()
    }

    abstract fun getHeaderText(): String
    abstract fun getLayoutId(): Int

    abstract fun init()

    protected lateinit var mHeader: ChattingHeader
}
