/*
 * Binds a RecommendMdtDoctorRes chat message into a card that has a left layout and a right
 * layout, and only one of the two is shown. The right layout is shown when the item's
 * senderAccount equals the logged-in user's thirdSdkAccount; otherwise the left layout is shown.
 * Both layouts are always filled with the team name and organ name, so switching visibility is
 * enough to pick a side. Tapping the card opens a team info web page built from the item's IDs and
 * the current token.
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
import info.cd120.app.doctor.lib_module.data.RecommendMdtDoctorRes
import info.cd120.app.doctor.lib_module.glide.ImageLoader
import info.cd120.app.doctor.lib_module.utils.DateUtils
import info.cd120.app.doctor.web.GeneralWebActivity

import me.drakeet.multitype.ItemViewBinder

class RecommendMdtDoctorAdapter : ItemViewBinder<RecommendMdtDoctorRes, RecommendMdtDoctorAdapter.Holder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecommendMdtDoctorAdapter.Holder {
        return Holder(inflater.inflate(R.layout.item_mdt_recommond_doctor_layout, parent, false))
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: Holder, item: RecommendMdtDoctorRes) {

        // Both layouts' visibility is set on every bind because holders are recycled; setting only
        // one side would leave a previous item's layout showing.
        if (item.senderAccount == AppHelper.getUserInfo().sdkLogin.thirdSdkAccount) {// 右边
            holder.right.visibility = View.VISIBLE
            holder.left.visibility = View.GONE
        } else {// 左边
            holder.left.visibility = View.VISIBLE
            holder.right.visibility = View.GONE
        }
        // Both sides get the same text whichever side is visible, so the outcome does not depend
        // on the branch above.
        holder.rightDocotrNameAndTitle.text = item.teamName
        holder.leftDocotrNameAndTitle.text = item.teamName

        holder.rightHisName.text = item.organName
        holder.leftHisName.text = item.organName

        // The left side shows the sender's name, while the right side always shows the logged-in
        // doctor's own name rather than anything from the item.
        holder.leftDoctorName.text = item.senderName
        holder.rightDoctorName.text = AppHelper.getUserInfo().doctorLoginInfo.doctorName
        holder.time.text = DateUtils.getDateString(item.time)

        // The item's headImg goes into both the right and left team image views, with
        // R.drawable.doctor_default passed alongside it.
        ImageLoader.loadImage(holder.itemView.context
                , item.headImg, R.drawable.doctor_default
                , holder.rightHeadImg)
        ImageLoader.loadImage(holder.itemView.context
                , item.headImg, R.drawable.doctor_default
                , holder.leftHeadImg)
        // The doctor avatar comes from the current user's headPortrait on the right side and from
        // the item's senderImg on the left.
        ImageLoader.loadImage(holder.itemView.context
                , AppHelper.getUserInfo().headPortrait, R.drawable.doctor_default
                , holder.rightHeadDocImg)
        ImageLoader.loadImage(holder.itemView.context
                , item.senderImg, R.drawable.doctor_default
                , holder.leftHeadDocImg)

        // The listener is replaced on every bind, so a recycled view opens the page for the item
        // it currently shows.
        holder.itemView.setOnClickListener(View.OnClickListener {
            // Each %s is filled in order with teamId, organCode, servType, organId and the token;
            // for example teamId 7 and organCode A give "teamId=7&organCode=A&...".
            val params = String.format("mobile/online/teaminfo?teamId=%s&organCode=%s&servType=%s&organId=%s&token=%s",
                    item.teamId, item.organCode, item.servType, item.organId, AppHelper.getToken())


            val url = "https://web.hospital.example/" + params
            GeneralWebActivity.launch(holder.itemView.context, url)
        })
    }


    /**
     * Looks up every child view once when the holder is created, so binding only assigns values.
     */
    inner class Holder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rightHeadImg: ShapedImageView = itemView.findViewById(R.id.docHead)
        val rightDocotrNameAndTitle: TextView = itemView.findViewById(R.id.docotrNameAndTitle)
        val rightHisName: TextView = itemView.findViewById(R.id.hisName)
        val time: TextView = itemView.findViewById(R.id.tvTime)

        val rightHeadDocImg: ShapedImageView = itemView.findViewById(R.id.currentDocImg)
        val rightDoctorName: TextView = itemView.findViewById(R.id.right_doctorName)


        //left
        val leftHeadImg: ShapedImageView = itemView.findViewById(R.id.docHeadLeft)
        val leftDocotrNameAndTitle: TextView = itemView.findViewById(R.id.docotrNameAndTitleLeft)
        val leftHisName: TextView = itemView.findViewById(R.id.hisNameleft)

        val leftHeadDocImg: ShapedImageView = itemView.findViewById(R.id.currentDocImgLeft)
        /**
         * left and right are the two containers that onBindViewHolder switches between.
         */
        val left: LinearLayout = itemView.findViewById(R.id.left)
        val right: LinearLayout = itemView.findViewById(R.id.right)
        val leftDoctorName: TextView = itemView.findViewById(R.id.left_doctorName)

    }

}
