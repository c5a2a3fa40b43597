/*
 * Binds a TxzxRes card in a chat list, placing it on the right when the logged-in user sent it and
 * on the left otherwise. onBindViewHolder compares the sender account with the current user's SDK
 * account to pick a side. It then fills both sides' views from the item and from the current
 * user's profile. Tapping the card builds a web URL from the item's organ and doctor fields plus
 * the current token, and opens it in GeneralWebActivity.
 */
package info.cd120.app.doctor.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView

import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.data.TxzxRes
import info.cd120.app.doctor.lib_module.glide.ImageLoader
import info.cd120.app.doctor.lib_module.utils.DateUtils
import info.cd120.app.doctor.web.GeneralWebActivity

import me.drakeet.multitype.ItemViewBinder

class TxzxBinder : ItemViewBinder<TxzxRes, TxzxBinder.Holder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.item_txzx_doctor_layout,parent,false)
        return Holder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: Holder, item: TxzxRes) {

        // Equal accounts mean the current user sent this card, so the right block shows and the
        // left one hides; any other sender gets the left block. Both branches set both
        // visibilities, so a recycled holder does not keep the previous item's side.
        if (item.senderAccount == AppHelper.getUserInfo().sdkLogin.thirdSdkAccount){
            holder.right.visibility = View.VISIBLE
            holder.left.visibility = View.GONE
        }else{
            holder.right.visibility = View.GONE
            holder.left.visibility = View.VISIBLE

        }
        // Name and title are joined by four spaces, e.g. docName "A" and title "B" give "A    B".
        // Both sides get the same text, so whichever block is visible is complete.
        holder.docotrNameAndTitle.text = "${item.docName}    ${item.title}"
        holder.leftDocotrNameAndTitle.text = "${item.docName}    ${item.title}"

        holder.dept.text = item.deptName
        holder.leftDept.text = item.deptName

        holder.hisName.text = item.organName
        holder.leftHisName.text = item.organName
        holder.time.text = DateUtils.getDateString(item.time)

        // The item's doctor head image goes into both sides' doctor avatars, with doctor_default
        // passed as the fallback drawable.
        ImageLoader.loadImage(
            holder.itemView.context,
            item.headImg,
            R.drawable.doctor_default,
            holder.headImg
        )
        ImageLoader.loadImage(
            holder.itemView.context,
            item.headImg,
            R.drawable.doctor_default,
            holder.leftDocHead
        )
        // The sender avatars differ by side: the right uses the current user's own portrait, the
        // left uses the item's senderImg. This matches the names set below.
        ImageLoader.loadImage(
            holder.itemView.context,
            AppHelper.getUserInfo().headPortrait,
            R.drawable.doctor_default,
            holder.headDocImg
        )
        ImageLoader.loadImage(
            holder.itemView.context,
            item.senderImg,
            R.drawable.doctor_default,
            holder.leftCurrentDocImg
        )

        holder.rightName.text = AppHelper.getUserInfo().doctorLoginInfo.doctorName
        holder.leftName.text = item.senderName


        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Each %s is filled in order by workOrganCode, token, organId and doctorId; e.g.
                // X1, t, 5 and 7 give online/info?env=9&organCode=X1&token=t&organId=5&Did=7. The
                // token is read at tap time, not bind time.
                val params = "online/info?env=9&organCode=%s&token=%s&organId=%s&Did=%s".format(item.workOrganCode,AppHelper.getToken(),item.organId,item.doctorId)
                val url = "https://web.hospital.example/mobile/"+params
                GeneralWebActivity.launch(holder.itemView.context,url)
            }


        })


    }


    /**
     * Views are looked up once per created holder, not per bind. Each unprefixed field has a
     * left-prefixed counterpart for the other side, except time.
     */
    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val headImg = itemView.findViewById<ShapedImageView>(R.id.docHead)
        val docotrNameAndTitle = itemView.findViewById<TextView>(R.id.docotrNameAndTitle)
        val dept = itemView.findViewById<TextView>(R.id.dept)
        val time = itemView.findViewById<TextView>(R.id.tvTime)
        val right = itemView.findViewById<LinearLayout>(R.id.right)
        val headDocImg = itemView.findViewById<ShapedImageView>(R.id.currentDocImg)
        val rightName = itemView.findViewById<TextView>(R.id.rightName)
        val hisName = itemView.findViewById<TextView>(R.id.hisName)

        val left = itemView.findViewById<LinearLayout>(R.id.left)
        val leftDocHead = itemView.findViewById<ShapedImageView>(R.id.leftDocHead)
        val leftDocotrNameAndTitle = itemView.findViewById<TextView>(R.id.leftDocotrNameAndTitle)
        val leftDept = itemView.findViewById<TextView>(R.id.leftDept)
        val leftCurrentDocImg = itemView.findViewById<ShapedImageView>(R.id.leftCurrentDocImg)
        val leftName = itemView.findViewById<TextView>(R.id.leftName)
        val leftHisName = itemView.findViewById<TextView>(R.id.leftHisName)

    }

}
