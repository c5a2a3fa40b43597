/*
 * Binds each RecommendPackageRes to a row of item_chronic_diseases for a MultiType list, showing
 * package name, introduction, price, formatted time and team name. onCreateViewHolder inflates the
 * layout, and Holder looks up its views once per row. onBindViewHolder fills those views for each
 * item, loads the signed-in user's avatar, and builds a service-detail web address from the
 * current token and the item's ids. Tapping the row opens that address in GeneralWebActivity.
 */
package info.cd120.app.doctor.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.data.RecommendPackageRes
import info.cd120.app.doctor.lib_module.glide.ImageLoader
import info.cd120.app.doctor.lib_module.utils.DateUtils
import info.cd120.app.doctor.web.GeneralWebActivity
import me.drakeet.multitype.ItemViewBinder

class ChronicBinder : ItemViewBinder<RecommendPackageRes, ChronicBinder.Holder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.item_chronic_diseases, parent, false)
        return Holder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: Holder, item: RecommendPackageRes) {

        // 说明
        holder.briefTv.text = item.packageIntroduce

        // 套餐名称
        holder.packageNameTv.text = item.packageName

        // 价格
        holder.priceTv.text = "¥ ${item.packagePrice}"

        // 时间
        holder.time.text = DateUtils.getDefDateString(item.time).trim()

        // 团队名称
        holder.teamName.text = "所属团队:${item.teamName}"

        // 头像
        val headImg = AppHelper.getUserInfo().headPortrait
        // The avatar comes from AppHelper.getUserInfo(), not from the item, so every row shows the same
        // picture; person_default is the placeholder.
        ImageLoader.loadImage(holder.itemView.context,
            headImg, R.drawable.person_default, holder.headDocImg)

        // The address is built when the row is bound, so it keeps the token current at that moment
        // until the row is bound again. Organ and channel codes are fixed, and only adviceItemId
        // and pkgGroupId change per item. For example, adviceItemId 12 and pkgGroupId 7 yield
        // "...adviceItemId=12&...&pkgGroupId=7". With %s, a null value appears as the text "null".
        val routerAndParams = String.format(
            "person/chronicdisease/servicedetail?token=%s&adviceItemId=%s&organCode=%s&channelCode=%s&isChatting=true&pkgGroupId=%s",
            AppHelper.getToken(),
            item.adviceItemId,
            "HID0101",
            "DOCTOR_ANDROID",
            item.pkgGroupId
        )

        val url = "https://web.example/$routerAndParams"

        // A new listener replaces the old one on every bind, so a recycled row never opens the
        // previous item's address.
        holder.itemView.setOnClickListener {
            GeneralWebActivity.launch(it.context, url)
        }
    }


    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val packageNameTv: TextView = itemView.findViewById(R.id.packageNameTv)
        val priceTv: TextView = itemView.findViewById(R.id.priceTv)
        val briefTv: TextView = itemView.findViewById(R.id.briefTv)
        val time: TextView = itemView.findViewById(R.id.tvTime)
        val headDocImg: ImageView = itemView.findViewById(R.id.currentDocImg)
        val teamName: TextView = itemView.findViewById(R.id.teamName)
    }


}
