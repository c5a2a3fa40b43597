/*
 * Lists hard-coded item names in a RecyclerView and reacts to taps with toasts. initEvent fills
 * mData and wraps it in MedicAdapter, whose convert binds each row and shows the header pieces
 * only on the first row.
 */
package info.cd120.app.doctor.online

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.BaseFragmentV2
import info.cd120.app.doctor.lib_module.utils.ToastUtils

class MedicChinaFragment : BaseFragmentV2() {

    override fun getLayoutId(): Int = R.layout.fragment_medic_china

    /**
     * Created lazily once per fragment; initEvent appends to it without clearing.
     */
    private val mData: ArrayList<String> by lazy { ArrayList<String>() }
    private lateinit var mAdapter: MedicAdapter

    override fun initEvent() {
        mData.add("中药1111")
        mData.add("中药1111")
        mData.add("中药11333")
        mData.add("中药444")
        mData.add("中药5555")

        mAdapter = MedicAdapter(mData)

        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    companion object {

        /**
         * Builds a fragment carrying s under the "title" argument key.
         */
        fun instance(s: String): MedicChinaFragment {
            val bundle = Bundle()
            bundle.putString("title", s)
            val fragment = MedicChinaFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    inner class MedicAdapter(data: List<String>) :
        CommonAdapter<String>(mThis, R.layout.item_medic_layout_china, data) {
        /**
         * Row views are recycled, so both branches set visibility explicitly; only position 0
         * shows the gap and top views.
         */
        override fun convert(holder: ViewHolder, data: String, position: Int) {
            holder.setText(R.id.tvTitle2, data)
            if(position == 0) {
                holder.getView<View>(R.id.lineGap).visibility = View.VISIBLE
                holder.getView<View>(R.id.itemTop).visibility = View.VISIBLE
            } else {
                holder.getView<View>(R.id.lineGap).visibility = View.GONE
                holder.getView<View>(R.id.itemTop).visibility = View.GONE
            }

            // Listeners are reattached on each bind so the toast names the row's current position.
            holder.getView<ImageView>(R.id.ivEdit).setOnClickListener {
                ToastUtils.makeShort("点击编辑$position")
            }
            holder.convertView.setOnClickListener {
                ToastUtils.makeShort("点击$position")
            }
        }
    }
}
