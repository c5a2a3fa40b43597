/*
 * Lists Western prescription rows in a RecyclerView. initEvent fills mData with fixed strings,
 * wraps it in MedicAdapter and attaches the adapter, then shows or hides the empty-state layout.
 * MedicAdapter binds each string to a row title and shows the header views only on the first row.
 * Tapping the edit icon or the row shows a toast with the row position.
 */
package info.cd120.app.doctor.online

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.BaseFragmentV2
import info.cd120.app.doctor.lib_module.utils.ToastUtils

class MedicWestFragment : BaseFragmentV2(){

    override fun getLayoutId(): Int {
        return R.layout.fragment_medic_west
    }

    companion object {
    }


    private val mData by lazy {ArrayList<String>()}
    private lateinit var mAdapter:MedicAdapter


    /**
     * Each call appends five more rows, because mData lives as long as the fragment.
     */
    override fun initEvent() {
        mData.add("中药1111")
        mData.add("中药1111")
        mData.add("中药11333")
        mData.add("中药444")
        mData.add("中药5555")


        mAdapter = MedicAdapter(mData)

        // view!! needs the fragment's view to exist already, so initEvent must run after the
        // layout is inflated.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).let {
            it.adapter = mAdapter
        }
        // The empty-state layout is shown only when the list holds no rows.
        view!!.findViewById<RelativeLayout>(R.id.layoutNoData).let {
            // With the five rows above, this always resolves to GONE.
            it.visibility = if (mData.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    inner class MedicAdapter(data: List<String>) : CommonAdapter<String>(mThis,R.layout.item_medic_layout_west, data){
        override fun convert(holder: ViewHolder, data: String, position: Int) {
            holder.setText(R.id.tvTitle2,data)
            // Both branches set visibility because recycled holders keep what an earlier row set;
            // only row 0 shows lineGap and itemTop.
            if(position == 0){
                holder.getView<View>(R.id.lineGap).visibility=View.VISIBLE
                holder.getView<View>(R.id.itemTop).visibility=View.VISIBLE
            }else{
                holder.getView<View>(R.id.lineGap).visibility=View.GONE
                holder.getView<View>(R.id.itemTop).visibility=View.GONE
            }
            // Both listeners are replaced on every bind, so the captured position matches the row
            // now shown.
            holder.getView<ImageView>(R.id.ivEdit).setOnClickListener{
                ToastUtils.makeShort("点击编辑$position")
            }
            holder.convertView.setOnClickListener{
                ToastUtils.makeShort("点击$position")
            }
        }
    }
}
