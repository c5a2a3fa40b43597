/*
 * Shows the user's quick-reply texts in a list. Tapping one returns it as the activity result;
 * manage mode instead lets the user add, edit, delete and drag-reorder entries, then save them.
 * Requests go out through mHttp, and replies come back to subscribers chosen by result type: a
 * List reloads the screen, a ReplyEntity triggers a new query, and the save-success string closes
 * the page. mDataList and contents are parallel lists, always changed together at the same index,
 * and only the contents strings are sent on save. extraDataList keeps the last loaded copy, so the
 * back button can detect unsaved changes.
 */
package info.cd120.app.doctor.online

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.HytBaseActivity
import info.cd120.app.doctor.lib_module.R as lib_R
import info.cd120.app.doctor.lib_module.data.ReplyEntity
import info.cd120.app.doctor.lib_module.data.UpdateSortReq
import info.cd120.app.doctor.lib_module.utils.DialogUtils
import info.cd120.app.doctor.lib_module.utils.ToastUtils
import info.cd120.app.doctor.lib_module.utils.dialog.InputDialog
import info.cd120.app.doctor.lib_module.utils.dialog.InputDialogClickListener

import kotlinx.android.synthetic.main.activity_shortcut.*

import java.util.Collections

class ShortcutActivity : HytBaseActivity(), InputDialogClickListener {



    override fun getLayoutId(): Int = R.layout.activity_shortcut

    override fun getHeaderText(): String = "快捷回复"

    /**
     * True while manage mode is on. It controls the row icons, which click action a row gets, and
     * whether onPositive applies dialog input at all.
     */
    private var mIsAdd = false
    /**
     * Set when an existing row's text is tapped in manage mode; it tells onPositive to replace the
     * entry at mPosttion rather than append.
     */
    internal var mIsEdit = false
    /**
     * Set by the add panel; it tells onPositive to append a new entry. It and mIsEdit are set as
     * opposites on each dialog open.
     */
    internal var mIsTopEdit = false
    /**
     * Row index captured at bind time for edit and delete. onPositive writes to this index in both
     * mDataList and contents.
     */
    internal var mPosttion: Int = 0
    internal val mDataList: MutableList<ReplyEntity> by lazy {
        kotlin.collections.ArrayList<ReplyEntity>()
    }
    private val mAdapter: ListAdapter by lazy {
        ListAdapter(mDataList)
    }
    private var helper: ItemTouchHelper? = null
    internal val contents: MutableList<String> by lazy {
        kotlin.collections.ArrayList<String>()
    }
    /**
     * Snapshot of the entries as last loaded from the server, compared with mDataList on back to
     * decide whether to prompt for saving.
     */
    internal val extraDataList: MutableList<ReplyEntity> by lazy {
        kotlin.collections.ArrayList<ReplyEntity>()
    }
    override fun init() {

        mDialog.listener = this

        list.adapter = mAdapter
        manage.setOnClickListener {
            mIsAdd = true
            refresh()
        }
        add_panel.setOnClickListener {
            mIsTopEdit = true
            mIsEdit = false
            // The visibility check keeps a second tap from showing the same dialog instance again
            // while it is already open.
            if (!mDialog.isVisible) {
                mDialog.showWithText(this, "")
            }

        }
        // Each list response sets the layout and divider, then replaces all three lists together,
        // so the visible rows, the strings and the saved snapshot start out identical.
        mHttp.of(List::class.java).subscribe {
            list.layoutManager = LinearLayoutManager(this)
            val itemDecoration = DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
            val drawable = ContextCompat.getDrawable(this, R.drawable.item_divider)
            itemDecoration.setDrawable(drawable!!)
            list.addItemDecoration(itemDecoration)
            mDataList.clear()
            extraDataList.clear()
            contents.clear()
            mDataList.addAll(it as List<ReplyEntity>)
            extraDataList.addAll(mDataList)
            mDataList.forEach {
                contents.add(it.content)
            }
            mAdapter.notifyDataSetChanged()


        }
        // Any ReplyEntity response is treated as a signal to reload the list from the server.
        mHttp.of(ReplyEntity::class.java).subscribe {
            queryReply()
        }
        // Only the exact success text shows a toast and closes the page; any other string response
        // is ignored here.
        mHttp.of(String::class.java).subscribe {
            if (it == "保存成功") {
                ToastUtils.makeShort(it)
                finish()
            }
        }
        queryReply()
        header.setLeftClick {
            // List equality compares size and then each element in order. An added or deleted row
            // changes the size, and a reorder puts different elements at the same index, so either
            // case leads to the save prompt.
            if (extraDataList == mDataList) {
                finish()
            } else {
                // Choosing save only posts the new order; the page closes later, when the success
                // string arrives through the String subscriber.
                DialogUtils.show(this, "温馨提示", "您有操作未保存,是否保存？", "保存并返回",
                        DialogInterface.OnClickListener { dialog, which ->
                            UpdateSort(contents)
                        }, "直接返回",
                        DialogInterface.OnClickListener { _, _ -> finish() })
            }


        }
    }




    /**
     * Switches the screen into manage mode: it shows the add panel, turns the header's right text
     * into a save button and attaches a freshly built drag helper. The final notify rebinds every
     * row, so the delete and reorder icons appear.
     */
    private fun refresh() {
        if (mIsAdd) {
            add_panel.visibility = View.VISIBLE
            manage.visibility = View.GONE
            header.setRightText("保存")
            intItemTouch()
            helper!!.attachToRecyclerView(list)
            // Saving posts the current contents in their displayed order and clears mIsAdd; the
            // layout itself is not switched back here.
            header.setRightTextClick {
                UpdateSort(contents)
                mIsAdd = false
            }

        } else {
            header.setRightText("")
            helper!!.attachToRecyclerView(null)
            add_panel.visibility = View.GONE
            manage.visibility = View.VISIBLE
            header.setRightTextClick(null)
        }
        mAdapter.notifyDataSetChanged()
    }

    internal fun UpdateSort(datas: List<String>) {
        mHttp.post(UpdateSortReq(datas))
    }


    private fun queryReply() {
        mHttp.post("queryReply")
    }

    inner class ListAdapter(datas: List<ReplyEntity>) : CommonAdapter<ReplyEntity>(this@ShortcutActivity, R.layout.reply_item,
            datas) {
        /**
         * Binds one row. The position captured here is what the delete and edit lambdas later use,
         * so rows must be rebound after any reorder.
         */
        override fun convert(holder: ViewHolder, t: ReplyEntity, position: Int) {
            holder.setText(lib_R.id.tv, t.content)
                    .setVisible(R.id.iv, this@ShortcutActivity.mIsAdd)
                    .setVisible(R.id.mUpImage, this@ShortcutActivity.mIsAdd)
            holder.setOnClickListener(R.id.iv)
            {
                DialogUtils.showAlert(mContext, "删除后不可恢复，若需要需重新添加",
                        DialogInterface.OnClickListener { dialog, _ ->
                            mPosttion = position
                            // The same index is removed from both lists to keep mDataList and
                            // contents aligned; for example, deleting row 1 of [A,B,C] leaves
                            // [A,C] in each list.
                            mDataList.removeAt(position)
                            contents.removeAt(position)
                            list.adapter?.notifyDataSetChanged()
                            dialog.dismiss()
                        })
            }
            if (this@ShortcutActivity.mIsAdd) {
                holder.setOnClickListener(lib_R.id.tv) {
                    mPosttion = position
                    mIsEdit = true
                    mIsTopEdit = false
                    if (!mDialog.isVisible) {
                        mDialog.showWithText(mThis, t.content)
                    }
                }
            } else {
                holder.setOnClickListener(lib_R.id.tv)
                {
                    // Outside manage mode, a tap returns the row's text to the caller under the
                    // key "result" and closes the page.
                    val intent = Intent()
                    intent.putExtra("result", t.content)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }

    }

    /**
     * Called when the input dialog is confirmed. Nothing changes unless manage mode is on. For
     * example, editing row 1 to "x" sets contents[1] = "x" and mDataList[1] = ReplyEntity("",
     * "x"), while adding "x" appends it to the end of both lists.
     */
    override fun onPositive(s: String) {
        if (mIsAdd && mIsEdit) {
            contents.set(mPosttion, s)
            mDataList.set(mPosttion, ReplyEntity("", s))
            mAdapter.notifyDataSetChanged()
            mIsEdit = false
        }
        if (mIsAdd && mIsTopEdit) {
            mDataList.add(ReplyEntity("", s))
            contents.add(s)
            mAdapter.notifyDataSetChanged()
        }

    }
    private val mDialog: InputDialog by lazy {
        InputDialog()
    }
    private fun intItemTouch() {
        // Allows vertical drag started by long press and disables swipe, so rows can be reordered
        // but not swiped away.
        helper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
                val swipeFlags = 0
                return makeMovementFlags(dragFlags, swipeFlags)
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

            }

            override fun isLongPressDragEnabled(): Boolean {
                return true
            }

            override fun isItemViewSwipeEnabled(): Boolean {
                return false
            }
            //移动时调用
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {

                // Both lists are swapped at the same pair of indices. For example, dragging A onto
                // B in [A,B,C] gives [B,A,C] in each, so the saved strings follow the visible
                // order.
                Collections.swap(mDataList, viewHolder.adapterPosition, target.adapterPosition)
                Collections.swap(contents, viewHolder.adapterPosition, target.adapterPosition)
                // 更新UI
                val fromPosition = viewHolder.adapterPosition//得到拖动ViewHolder的position
                val toPosition = target.adapterPosition//得到目标ViewHolder的position
                list.adapter?.notifyItemMoved(fromPosition, toPosition)

                return true
            }
            /**
             * 选中拖拽
             * actionState==ItemTouchHelper.ACTION_STATE_IDLE(静止)
             * actionState==ItemTouchHelper.ACTION_STATE_DRAG(拖拽)
             * actionState==ItemTouchHelper.ACTION_STATE_SWIPE(滑动)
             */
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && null != viewHolder) {
                    viewHolder.itemView?.setBackgroundColor(viewHolder.itemView.context.resources.getColor(android.R.color.darker_gray))
                }
            }

            /**
             * 松手后，拖拽完成后
             */
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                viewHolder.itemView.setBackgroundColor(viewHolder.itemView.context.resources.getColor(android.R.color.white))
                // A full rebind after the drop refreshes the positions captured in each row's
                // click lambdas; without it, delete or edit could act on a row's old index.
                mAdapter.notifyDataSetChanged()
            }
        })
    }
}
