/*
 * Shows a list of quick replies fetched from the server and lets the doctor either pick one as-is
 * or edit it and send it. init sets up the RecyclerView and hands it an adapter that wraps
 * mDataList. onStart calls request, which clears and refills that same list in place before
 * notifying the adapter. Tapping an item whose mark is "0" returns its content to the caller and
 * closes the screen. Any other item opens an editable dialog whose confirmed text is posted
 * together with adminId.
 */
package info.cd120.app.doctor.online

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.HytBaseActivity
import info.cd120.app.doctor.lib_module.data.DoctorBaseResponse
import info.cd120.app.doctor.lib_module.data.KgFillContactReq
import info.cd120.app.doctor.lib_module.data.QuickReolyListReq
import info.cd120.app.doctor.lib_module.data.QuickReolyListRes
import info.cd120.app.doctor.lib_module.http.ApiService
import info.cd120.app.doctor.lib_module.utils.ToastUtils
import info.cd120.app.doctor.lib_module.utils.dialog.HytDialogUtilities
import info.cd120.app.doctor.lib_module.utils.dialog.InputDialog
import info.cd120.app.doctor.lib_module.utils.dialog.InputDialogClickListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_shortcut.*

class ShortcutResistActivity :HytBaseActivity(), InputDialogClickListener {
    override fun onPositive(s: String) {
    }
    // Read once on first use; it is null when the starting Intent carries no "adminId" extra, and
    // then null is what goes into the posted request.
    private val adminId by lazy { intent.getStringExtra("adminId") }
    override fun getLayoutId() = R.layout.activity_shortcut

    override fun getHeaderText() = "抗冠回复"

    @SuppressLint("CheckResult")
    override fun init() {
        // 隐藏管理按钮
        this.manage.visibility =View.GONE
        //初始化快捷回复列表
        mDataList = arrayListOf()
        list.layoutManager = LinearLayoutManager(this)
        //添加分隔线
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(this, R.drawable.item_divider)
        dividerItemDecoration.setDrawable(drawable!!)
        list.addItemDecoration(dividerItemDecoration)
        // Reading mAdapter here creates it, so mDataList must already be assigned above; its lazy
        // initializer unwraps the list with !! and would throw if it were still null.
        list.adapter = mAdapter
        // Only a response with code "1" gets a reaction: the prompt shows its message, and
        // confirming it both dismisses the dialog and closes the screen.
        mHttp.of(DoctorBaseResponse::class.java).subscribe {
            if (it.code == "1") {
                HytDialogUtilities.show(mThis, "温馨提示", it.message, "确定", DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    finish()
                })
            }
        }

    }
    private val mDialog: InputDialog by lazy { InputDialog() }

    //列表数据
    private var mDataList: ArrayList<QuickReolyListRes>? =null
    // The adapter keeps a reference to this same list, so request changes it in place and
    // notifyDataSetChanged is enough; assigning a new list to mDataList would leave the adapter
    // showing the old one.
    private val mAdapter: ListAdapter by lazy {  ListAdapter(mDataList!!) }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to this screen fetches the list again.
        request()
    }


    @SuppressLint("CheckResult")
    fun request() {
        // Clears before the request so a reply list from an earlier onStart is not kept; if the
        // call fails or code is not "1", the list stays empty and the adapter shows it empty.
        mDataList!!.clear()
        mAdapter.notifyDataSetChanged()
        // The request is sent with default fields on an IO thread, and the result is delivered on
        // the main thread so the adapter can be updated from it.
        ApiService.get().quickReolyList(QuickReolyListReq())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if(it.code=="1"){
                    mDataList!!.addAll(it.data as List<QuickReolyListRes>)
                    mAdapter.notifyDataSetChanged()
                }
            },{})
    }

    companion object {}
    inner class ListAdapter(datas: List<QuickReolyListRes>):CommonAdapter<QuickReolyListRes>(this@ShortcutResistActivity,R.layout.reply_item,datas){
        override fun convert(holder: ViewHolder?, t: QuickReolyListRes?, position: Int) {
            holder?.setText(info.cd120.app.doctor.lib_module.R.id.tv,t?.content)
            holder?.setOnClickListener(info.cd120.app.doctor.lib_module.R.id.tv) {
                // A mark of "0" means the reply is picked as-is, and its content goes back under
                // "result" with RESULT_OK. Any other mark, null included, opens the edit dialog
                // instead.
                if(t!=null&&t.mark=="0"){
                    val intent = Intent()
                    intent.putExtra("result",t.content)
                    setResult(Activity.RESULT_OK,intent)
                    finish()
                }else t?.let { showMyStyle(it) }
            }
        }
    }
    fun showMyStyle(t:QuickReolyListRes ){
        val inflate = LayoutInflater.from(mThis)
        //添加进自定义的样式中
        val myStyle = inflate.inflate(R.layout.shortcut_resist_dialog_layout, null)
        //初始化控件
        val et = myStyle.findViewById<EditText>(R.id.et)
        val cancel = myStyle.findViewById<TextView>(R.id.cancel)
        val ok = myStyle.findViewById<TextView>(R.id.ok)
        et.setText(t.content)
        //new AlertDialog.Builder 进行提示框的new
        val myDialog = AlertDialog.Builder(mThis)
                .setView(myStyle)//添加入自定义样式
                .show()//展示
        //去除默认的样式
        myDialog.window.setBackgroundDrawableResource(android.R.color.transparent)
        //点击事件
        //取消
        cancel.setOnClickListener {
            //弹框消失
            myDialog.dismiss()
        }
        //确定
        ok.setOnClickListener {
            // Only an empty field is refused, so text made only of spaces still passes. The dialog
            // closes before the post is sent, and the screen stays open.
            if(et.text.isNotEmpty()){
                myDialog.dismiss()
                mHttp.boringPost("getKgFillContact",
                    KgFillContactReq(adminId, et.text.toString())
                )
            }else{
                ToastUtils.makeShort("推送消息不能为空")
            }
        }
    }
}
