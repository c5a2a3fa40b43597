/*
 * Shows a team's doctors in an indexable list, lets the user filter them by name, and posts a
 * transfer request to a chosen doctor with a typed reason. init registers two result handlers on
 * mHttp and then calls getData. A list result goes through dataConvert, which rebuilds the rows
 * and a new MyAdapter. A String result shows success and opens IndexActivity a second later.
 * Tapping a row other than the current doctor's stores its id in toId and opens the input dialog,
 * whose onPositive sends that id through transfer.
 */
package info.cd120.app.doctor.online

import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.SectionIndexer
import android.widget.TextView
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.HytBaseActivity
import info.cd120.app.doctor.lib_module.data.TeamDoc
import info.cd120.app.doctor.lib_module.data.TeamDocListReq
import info.cd120.app.doctor.lib_module.data.TransferReq
import info.cd120.app.doctor.lib_module.glide.ImageLoader
import info.cd120.app.doctor.lib_module.utils.ToastUtils
import info.cd120.app.doctor.lib_module.utils.adapter.CommonAdapter
import info.cd120.app.doctor.lib_module.utils.adapter.ViewHolder
import info.cd120.app.doctor.lib_module.utils.dialog.InputDialog
import info.cd120.app.doctor.lib_module.utils.dialog.InputDialogClickListener
import info.cd120.app.doctor.lib_module.view.IndexableListView
import info.cd120.app.doctor.main.IndexActivity
import info.cd120.app.doctor.utils.ComonUtils
import io.reactivex.functions.Consumer

class TransferActivity : HytBaseActivity(), AdapterView.OnItemClickListener, InputDialogClickListener {
    /**
     * Both ids are read from the launching Intent on first use and go into both the list request
     * and the transfer request.
     */
    private val teamId by lazy { intent.getStringExtra("teamId") } //团队id
    private val admId by lazy { intent.getStringExtra("admId") }
    /**
     * Last full list from the server; the search box rebuilds rows from it on each change, so a
     * search never narrows an already filtered list.
     */
    private var mDocs: List<TeamDoc>? = null
    /**
     * Set in onItemClick and read in onPositive, so it holds the most recently tapped doctor.
     */
    private var toId: String? = null
    /**
     * Assigned in dataConvert before mDatas becomes non-null, which is why the search handler may
     * read it once mDatas != null.
     */
    private lateinit var mAdapter: MyAdapter
    /**
     * Rows that onItemClick indexes into; after a search it holds only the matching rows.
     */
    private var mDatas: MutableList<ListProps>? = null
    private val mDialog: InputDialog by lazy { InputDialog() }

    override fun getLayoutId(): Int {
        return R.layout.transfer_activity
    }

    override fun getHeaderText(): String {
        return "团队成员"
    }

    override fun init() {
        val view = findViewById<IndexableListView>(R.id.list)
        view.onItemClickListener = this
        // A List result is treated as the team's doctors and fed to dataConvert.
        mHttp.of(List::class.java).subscribe(Consumer {
            dataConvert(it as List<TeamDoc>)
        })
        // A String result is shown as success text, and IndexActivity starts after 1000 ms.
        mHttp.of(String::class.java).subscribe(Consumer {
            ComonUtils.hideSoftInput(mThis as Activity?)
            mProgress.showSuccess(it)
            mHandler.postDelayed({ startActivity(Intent(this, IndexActivity::class.java)) }, 1000L)
        })
        getData()
        findViewById<EditText>(R.id.search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each keystroke filters the full list rebuilt from mDocs. Clearing the box shows
                // the full list.
                if (mDatas != null) {
                    val key = s.toString()
                    if (key.isNotEmpty()) {
                        dataConvert(mDocs!!)
                        val src = ArrayList<ListProps>()
                        src.addAll(mDatas!!)
                        mDatas = ArrayList()
                        for (props in src) {
                            // The match is a case-sensitive substring test on the name, and rows
                            // with a null name never match; for example, key "王" keeps every name
                            // containing it.
                            if (props.name?.contains(key) == true) {
                                mDatas!!.add(props)
                            }
                        }
                        mAdapter = MyAdapter(mDatas).also { it.current = mAdapter.current }
                        findViewById<IndexableListView>(R.id.list).adapter = mAdapter
                    } else {
                        dataConvert(mDocs!!)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        mDialog.listener = this
    }

    /**
     * An empty reason only shows a toast and posts nothing.
     */
    override fun onPositive(s: String) {
        if (s.isNotEmpty()) {
            this.transfer(toId, s)
        } else
            ToastUtils.makeShort("请输入移交理由")
    }

    /**
     * 获取并展示数据
     */
    private fun getData() {
        // init registers its result handlers before this call.
        mHttp.post(TeamDocListReq(admId, teamId))
    }

    /**
     * The rows are added first and the adapter is built again over them, so that its
     * constructor sorts them; `current` is carried over.
     */
    private fun dataConvert(datas: List<TeamDoc>) {
        mDocs = datas
        mDatas = ArrayList()
        // This first adapter is built over the still empty list only to hold current while the
        // loop looks for the doctor flagged currentDoctor; if several are flagged, the last one
        // wins.
        mAdapter = MyAdapter(mDatas)
        for (e in datas) {
            // The initial is the first character of firstWord, or null when firstWord is null or empty.
            mDatas?.add(ListProps(e.doctorId, e.headImage, e.doctorName, e.titleName, e.organName, e.deptName, e.transferStr, e.firstWord?.getOrNull(0), e.roleCode))
            if (e.currentDoctor) mAdapter.current = e.doctorId
        }
        mAdapter = MyAdapter(mDatas).also { it.current = mAdapter.current }
        findViewById<IndexableListView>(R.id.list).adapter = mAdapter
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val props = mDatas!![position]
        // Tapping the current doctor's own row does nothing; position indexes the activity's
        // mDatas, so after a search it refers to the filtered rows.
        if (mAdapter.current != props.id) {
            toId = props.id
            // The guard keeps a second tap from reopening a dialog that is already showing, while
            // toId still moves to the newer row.
            if (!mDialog.isVisible)
                mDialog.showWithText(this@TransferActivity, "")
        }
    }

    /**
     * 移交医生
     */
    private fun transfer(toId: String?, msg: String) {
        // toId may be null if the dialog was confirmed before any row was tapped.
        mHttp.post(TransferReq(teamId, admId, toId, msg))
    }

    internal data class ListProps(val id: String?, val imgUrl: String?, val name: String?, val level: String?, val his: String?, val dept: String?, val desc: String?, val initial: Char?, val roleCode: String?)

    internal inner class MyAdapter(datas: List<ListProps>?) : CommonAdapter<ListProps>(this@TransferActivity, datas, R.layout.transfer_list_item), SectionIndexer {
        /**
         * Id of the doctor flagged currentDoctor; its row is tinted and cannot be chosen as the
         * target.
         */
        var current: String = ""
        private lateinit var index: MutableList<String>

        init {
            // This sorts by initial, treating null as '0'. Char minus Char gives the difference of
            // their codes, so initials 'B', null and 'A' end up ordered null ('0'), 'A', 'B'.
            mDatas.sortWith(Comparator { o1, o2 ->
                val first = o1?.initial ?: '0'
                val second = o2?.initial ?: '0'
                first - second
            })
        }

        override fun convert(holder: ViewHolder, props: ListProps, position: Int) {
            ImageLoader.loadImage(mContext, props.imgUrl, R.drawable.doctor_default, holder.getView<ImageView>(R.id.pic))
            holder.setText(R.id.name, props.name).setText(R.id.level, props.level).setText(R.id.his, props.his).setText(info.cd120.app.doctor.lib_module.R.id.dept, props.dept).setText(info.cd120.app.doctor.lib_module.R.id.desc, props.desc)
            val roleTextView = holder.getView<TextView>(R.id.role)
            var roleStr = ""
            // dz, gl and dy each get their own label, background and text colour; any other
            // non-null code still shows the badge, with empty text.
            if (props.roleCode != null) {
                when (props.roleCode) {
                    "dz" -> {
                        roleStr = "队长"
                        roleTextView.background = ContextCompat.getDrawable(mThis, R.drawable.bg_transfer_orrange)
                        roleTextView.setTextColor(ContextCompat.getColor(mThis, R.color.white))
                    }
                    "gl" -> {
                        roleStr = "管理员"
                        roleTextView.background = ContextCompat.getDrawable(mThis, R.drawable.bg_transfer_normal)
                        roleTextView.setTextColor(ContextCompat.getColor(mThis, R.color.c66))
                    }
                    "dy" -> {
                        roleStr = "队员"
                        roleTextView.background = ContextCompat.getDrawable(mThis, R.drawable.bg_transfer_normal)
                        roleTextView.setTextColor(ContextCompat.getColor(mThis, R.color.c66))
                    }
                }
                roleTextView.text = roleStr
                holder.setVisible(R.id.role, true)
            } else
                holder.setVisible(R.id.role, false)
            // Only the current doctor's row is tinted; the others get colour 0, which is fully
            // transparent, so a recycled view loses any earlier tint.
            if (props.id == current) holder.convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_6e))
            else holder.convertView.setBackgroundColor(0)
        }

        /**
         * This returns the distinct initials in list order plus a trailing "#". For example,
         * initials A, A, B give ["A", "B", "#"]. It also rebuilds `index`, which
         * getPositionForSection reads, so it must run before that method.
         */
        override fun getSections(): Array<String> {
            index = ArrayList()
            for (i in mDatas.indices) {
                // A null initial becomes the string "null" here.
                val section = mDatas[i].initial.toString()
                if (!index.contains(section))
                    index.add(section)
            }
            index.add("#")
            return index.toTypedArray()
        }

        override fun getSectionForPosition(position: Int): Int {
            // Every position maps to section 0.
            return 0
        }

        /**
         * This reads index, which getSections builds. It returns the first row whose initial
         * equals the section's first character. "#" matches no row, so it yields the last row, for
         * example 4 when there are 5 rows, and -1 on an empty list. A section index outside index
         * gives 0.
         */
        override fun getPositionForSection(sectionIndex: Int): Int {
            if (sectionIndex < index.size && sectionIndex >= 0) {
                val section = index[sectionIndex]
                for (i in mDatas.indices) {
                    val initial = mDatas[i].initial
                    if (initial != null && initial == section[0])
                        return i
                }
                return mDatas.size - 1
            }
            return 0
        }
    }
}
