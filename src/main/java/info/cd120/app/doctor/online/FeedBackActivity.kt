/*
 * Shows a report screen with a fixed list of eight report reasons. Tapping any reason hides the
 * list and shows the detail panel `actionL2`. The back button reverses that, and the adapter and
 * the back button share the `showDetail` flag to decide which way to switch. The submit button
 * checks that the input is not empty, shows a centered toast if it is, and otherwise swaps
 * `actionL2` for `actionL3`. `launch` opens the screen with a string extra.
 */
package info.cd120.app.doctor.online

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.base.BaseTitleActivity
import info.cd120.app.doctor.lib_module.utils.ToastUtils

/**
 * 举报信息
 */
class FeedBackActivity : BaseTitleActivity() {

    companion object {
        /**
         * Starts this activity from the given context and puts `data` in the intent under the key
         * "need_data".
         */
        fun launch(context: Context, data:String){
            val intent = Intent(context, FeedBackActivity::class.java)
            intent.putExtra("need_data", data)
            context.startActivity(intent)
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun getHeaderText(): String {
        return "举报"
    }

    override fun init() {
        val mData = ArrayList<String>()
        mData.add("垃圾广告信息")
        mData.add("不实信息")
        mData.add("辱骂，人身攻击等不友善发言")
        mData.add("有害信息")
        mData.add("传播淫秽色情信息")
        mData.add("不规范转载")
        mData.add("诱导赞同，关注等行为")
        mData.add("涉嫌侵权")
        val feedBackAdapter = FeedBackAdapter(mData)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = feedBackAdapter

        // The empty check is on raw length, so whitespace-only input such as " " passes it and
        // switches the panels.
        findViewById<TextView>(R.id.tvFeddBack).setOnClickListener{
            val text = findViewById<EditText>(R.id.search)!!
            if (text.text.toString().length <= 0) {
                ToastUtils.center(mThis, "举报内容不能为空")
            } else {
                findViewById<LinearLayout>(R.id.actionL2).visibility = View.GONE
                findViewById<LinearLayout>(R.id.actionL3).visibility = View.VISIBLE
            }
        }

        // Acts only while a reason's detail panel is showing. It does not touch `actionL3`, so
        // after a submit it only restores the list and hides `actionL2`.
        findViewById<TextView>(R.id.tvFeedBackBack).setOnClickListener {
            if (showDetail) {
                findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.actionL2).visibility = View.GONE
                showDetail = false
            }
        }
    }

    /**
     * True from a reason tap until the back button is used. It stops repeated taps from switching
     * the panels again.
     */
    var showDetail = false

    inner class FeedBackAdapter(data: List<String>) : CommonAdapter<String>(mThis, R.layout.item_feedback, data) {
        override fun convert(holder: ViewHolder, data: String, position: Int) {
            holder.setText(R.id.tvText, data)
            // The listener is set each time a row is bound and replaces the one on a recycled
            // view. Every row does the same switch, and the listener does not use the row's text
            // or position.
            holder.getConvertView().setOnClickListener {
                if (!showDetail) {
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.actionL2).visibility = View.VISIBLE
                    showDetail = true
                }
            }
        }
    }
}
