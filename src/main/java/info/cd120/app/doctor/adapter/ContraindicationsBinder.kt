package info.cd120.app.doctor.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.data.ContraindicationsProps
import info.cd120.app.doctor.lib_module.glide.ImageLoader
import info.cd120.app.doctor.lib_module.utils.DateUtils
import info.cd120.app.doctor.lib_module.view.ShapeImageView
import info.cd120.app.doctor.web.GeneralWebActivity
import me.drakeet.multitype.ItemViewBinder

/**
 * Binds one ContraindicationsProps row: date, title and the current user's avatar. Only the detail
 * label is clickable, and it opens the medication page.
 */
class ContraindicationsBinder : ItemViewBinder<ContraindicationsProps, ContraindicationsBinder.Holder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.item_contrandication_doctor_layout, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, item: ContraindicationsProps) {
        holder.tvTime.text = DateUtils.getDateString(item.time)
        holder.tvContent.text = item.title
        // The URL is built inside the click handler, so it uses AppHelper.getToken() as it is at tap
        // time, not at bind time.
        holder.tvDetail.setOnClickListener {
            val routerAndParams = String.format(
                "online/drugusing/mdb?conPatId=%s&organCode=HID0101&env=9&token=%s",
                item.conPatId, AppHelper.getToken()
            )

            val url = "https://web.example/mobile/$routerAndParams"
            GeneralWebActivity.launch(holder.itemView.context, url)
        }

        // The avatar is taken from AppHelper.getUserInfo() rather than the item, so it is the same for
        // every row; person_default is the placeholder.
        val headImg = AppHelper.getUserInfo().headPortrait
        ImageLoader.loadImage(
            holder.itemView.context,
            headImg,
            R.drawable.person_default,
            holder.currentDocImg
        )

    }


    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        val tvContent: TextView = itemView.findViewById(R.id.tvContent)
        val tvDetail: TextView = itemView.findViewById(R.id.tvDetail)
        val currentDocImg: ShapeImageView = itemView.findViewById(R.id.currentDocImg)
    }
}
