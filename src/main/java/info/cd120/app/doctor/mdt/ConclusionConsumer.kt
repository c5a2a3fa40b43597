/*
 * Fills the consultation-conclusion screen of MdtConclusionAddActivity from one
 * MdtSelConclusionRes delivered through RxJava's Consumer. It stores the response and advice list
 * on the activity, then sets arrows, text colours and visibility in a fixed order:
 * conclusionStatus first, then lastConclusion, then the doctor's roleCode, then patientMedical,
 * and last the user's own advice. Later steps can overwrite views set by earlier ones, so
 * reordering them changes what is shown. It only reads and writes activity state; the adapter is
 * refreshed at the end.
 */
package info.cd120.app.doctor.mdt

import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.R.id as ViewId
import info.cd120.app.doctor.lib_module.data.MdtSelConclusionRes
import info.cd120.app.doctor.lib_module.glide.ImageLoader

import io.reactivex.functions.Consumer

internal class ConclusionConsumer<T> constructor(private val activity: MdtConclusionAddActivity) : Consumer<MdtSelConclusionRes> {
    override fun accept(it: MdtSelConclusionRes) {
        // Kept on the activity so other code there can read the latest response.
        activity.mMdtSelConclusionRes = it
        //初始化adviceList
        activity.adviceList.clear()
        // adviceList is cleared first so repeated deliveries do not pile up duplicates; a null
        // docAdviceList leaves it empty.
        it.docAdviceList?.run { activity.adviceList.addAll(this) }

        // Status "1" and any other value change nothing here, so views keep their layout or
        // earlier state.
        when (it.conclusionStatus) {
            "1" -> {

            }
            "2" -> {
                // The primary-coloured arrow drawable is passed as the placeholder for mdtArrow1.
                ImageLoader.loadImage(activity.mThis, url = "",
                        placeHolder = ContextCompat.getDrawable(activity.mThis, R.drawable.icon_mdt_arrow_right_primary)!!,
                        iv = activity.findViewById(ViewId.mdtArrow1)) //设置mdtArrow1
                activity.findViewById<TextView>(ViewId.status_confirm).setTextColor(ContextCompat.getColor(activity.mThis, R.color.colorPrimary))
                ImageLoader.loadImage(activity.mThis, url = "",
                        placeHolder = ContextCompat.getDrawable(activity.mThis, R.drawable.icon_mdt_arrow_right_primary)!!,
                        iv = activity.findViewById(ViewId.mdtArrow2)) //设置mdtArrow2
            }
            "3" -> {
                ImageLoader.loadImage(activity.mThis, url = "",
                        placeHolder = ContextCompat.getDrawable(activity.mThis, R.drawable.icon_mdt_arrow_right_primary)!!,
                        iv = activity.findViewById(ViewId.mdtArrow1)) //设置mdtArrow1
                activity.findViewById<TextView>(ViewId.status_confirm).setTextColor(ContextCompat.getColor(activity.mThis, R.color.colorPrimary))
                activity.findViewById<TextView>(ViewId.status_submit).setTextColor(ContextCompat.getColor(activity.mThis, R.color.colorPrimary))
                // tvFinalEdit is hidden only in state "3"; the "dz" branch hides it again further
                // down.
                activity.findViewById<TextView>(ViewId.tvFinalEdit).visibility = View.GONE
                ImageLoader.loadImage(activity.mThis, url = "",
                        placeHolder = ContextCompat.getDrawable(activity.mThis, R.drawable.icon_mdt_arrow_right_primary)!!,
                        iv = activity.findViewById(ViewId.mdtArrow2)) //设置mdtArrow2
            }
        }

        //显示最终结论列表
        if (it.lastConclusion == null) {
            // Without lastConclusion the whole final-conclusion block is hidden.
            activity.findViewById<LinearLayout>(ViewId.finalLl).visibility = View.GONE
        } else { //最终结论显示
            activity.findViewById<LinearLayout>(ViewId.finalLl).visibility = View.VISIBLE
            val spStr = SpannableString("会诊结论（最终结论)")
            // The colour span covers index 4 to the end, so the parenthesised part of the title is
            // primary-coloured and the leading part keeps the default colour.
            spStr.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity.mThis, R.color.colorPrimary)), 4, spStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            activity.findViewById<TextView>(ViewId.finalTitleTv).text = spStr
            // lastConclusion was checked for null above; each !! reads the property again.
            activity.findViewById<TextView>(ViewId.doctorName).text = it.lastConclusion!!.doctorName
            activity.findViewById<TextView>(ViewId.time).text = it.lastConclusion!!.xCreateTime
            activity.findViewById<TextView>(ViewId.content).text = it.lastConclusion!!.conclusion
            ImageLoader.loadImage(activity.mThis, url = "",
                    placeHolder = ContextCompat.getDrawable(activity.mThis, R.drawable.icon_mdt_arrow_right_primary)!!,
                    iv = activity.findViewById(ViewId.mdtArrow1)) //设置mdtArrow1
            ImageLoader.loadImage(activity.mThis, url = "",
                    placeHolder = ContextCompat.getDrawable(activity.mThis, R.drawable.icon_mdt_arrow_right_primary)!!,
                    iv = activity.findViewById(ViewId.mdtArrow2)) //设置mdtArrow2
            activity.findViewById<TextView>(ViewId.status_confirm).setTextColor(ContextCompat.getColor(activity.mThis, R.color.colorPrimary))
        }


        // selTvBtn is only ever shown here, never hidden, so on a later delivery with another
        // status it stays as it was.
        if (it.conclusionStatus == "3") {
            activity.findViewById<TextView>(ViewId.selTvBtn).visibility = View.VISIBLE
        }

        //role

        when (activity.mMdtSelDoctorRoleRes?.roleCode) {
            "gl" -> {
                // For "gl", glLl is hidden when isGlhzjl is set on the activity.
                if (activity.isGlhzjl) {
                    activity.findViewById<LinearLayout>(ViewId.glLl).visibility = View.GONE
                }

                // A final conclusion hides the summary and medical-record buttons. With no final
                // conclusion and a non-empty advice list, the summary button is shown. With an
                // empty list it is left unchanged.
                if (it.lastConclusion != null) {  //若已经生成最终结论
                    activity.findViewById<TextView>(ViewId.glHuiZongBtn).visibility = View.GONE
                    activity.findViewById<TextView>(ViewId.patientMedicaTv).visibility = View.GONE
                } else if (it.docAdviceList != null && !it.docAdviceList!!.isEmpty()) {
                    activity.findViewById<TextView>(ViewId.glHuiZongBtn).visibility = View.VISIBLE
                }

                if ("2" == it.conclusionStatus) {
                    activity.findViewById<LinearLayout>(ViewId.addDdviceLl).visibility = View.GONE
                    activity.findViewById<TextView>(ViewId.subMitBtn).visibility = View.VISIBLE
                    // In state "2" the submit button is shown disabled, with a waiting text, and
                    // the add-advice area is hidden.
                    activity.findViewById<TextView>(ViewId.subMitBtn).isEnabled = false
                    activity.findViewById<TextView>(ViewId.subMitBtn).text = "等待队长发布会诊结论表"
                }

                if ("3" == it.conclusionStatus) {
                    activity.findViewById<LinearLayout>(ViewId.addDdviceLl).visibility = View.GONE
                }
            }
            "dz" -> {
                when {
                    // The checks run in order. State "3" wins and hides dzScBtn. Otherwise, with
                    // advice present, dzScBtn is shown only in state "2".
                    it.conclusionStatus == "3" -> {
                        activity.findViewById<TextView>(ViewId.status_submit).setTextColor(ContextCompat.getColor(activity.mThis, R.color.colorPrimary))
                        activity.findViewById<TextView>(ViewId.dzScBtn).visibility = View.GONE
                        activity.findViewById<TextView>(ViewId.tvFinalEdit).visibility = View.GONE
                    }
                    it.docAdviceList != null && !it.docAdviceList!!.isEmpty() -> {
                        if (it.conclusionStatus == "2") {
                            activity.findViewById<TextView>(ViewId.dzScBtn).visibility = View.VISIBLE
                        } else {
                            activity.findViewById<TextView>(ViewId.dzScBtn).visibility = View.GONE
                        }
                    }
                }
                // For "dz", adding advice is closed in both states "2" and "3".
                if ("2" == it.conclusionStatus || "3" == it.conclusionStatus) {
                    activity.findViewById<LinearLayout>(ViewId.addDdviceLl).visibility = View.GONE
                }
            }
            "dy" -> {
                // Same waiting-button treatment as in the "gl" state "2" branch, without touching
                // the summary button.
                if ("2" == it.conclusionStatus) {
                    activity.findViewById<LinearLayout>(ViewId.addDdviceLl).visibility = View.GONE
                    activity.findViewById<TextView>(ViewId.subMitBtn).visibility = View.VISIBLE
                    activity.findViewById<TextView>(ViewId.subMitBtn).text = "等待队长发布会诊结论表"
                    activity.findViewById<TextView>(ViewId.subMitBtn).isEnabled = false
                }

                if ("3" == it.conclusionStatus) {
                    activity.findViewById<LinearLayout>(ViewId.addDdviceLl).visibility = View.GONE
                }
            }
        }

        if (it.patientMedical.isNullOrEmpty()) {
            activity.findViewById<TextView>(ViewId.patientMedicaTv).visibility = View.GONE
        } else {
            when {
                activity.mMdtSelDoctorRoleRes?.roleCode == "gl" -> {
                    if (it.conclusionStatus == "3") {
                        activity.findViewById<TextView>(ViewId.patientMedicaTv).visibility = View.GONE
                    } else {
                        activity.findViewById<TextView>(ViewId.patientMedicaTv).visibility = View.VISIBLE
                    }
                }
                else -> activity.findViewById<TextView>(ViewId.patientMedicaTv).visibility = View.GONE
            }
            // With medical text present, the add button row gives way to the description layout.
            activity.findViewById<LinearLayout>(ViewId.addBtnLl).visibility = View.GONE
            activity.findViewById<LinearLayout>(ViewId.layoutView).visibility = View.VISIBLE
            activity.findViewById<TextView>(ViewId.descriptionView).text = it.patientMedical
            // post delays the check until after layout, because lineCount is not known before the
            // text has been measured.
            activity.findViewById<TextView>(ViewId.descriptionView).post{
                activity.findViewById<TextView>(ViewId.descriptionView).run {
                    // Example: lineHeight 30 with 12 lines gives 360 > 240, so the text is cut to
                    // 10 lines and both views toggle through mExpandClickListener.
                    if (lineHeight * lineCount > 240) {//当最大高度大于240时，折叠
                        activity.findViewById<TextView>(ViewId.descriptionView).setLines(10)
                        activity.findViewById<TextView>(ViewId.descriptionView).setOnClickListener(activity.mExpandClickListener)
                        activity.findViewById<ImageView>(ViewId.expandView).setOnClickListener(activity.mExpandClickListener)
                        activity.findViewById<ImageView>(ViewId.expandView).visibility = View.VISIBLE
                    } else {
                        activity.findViewById<ImageView>(ViewId.expandView).visibility = View.GONE
                        activity.findViewById<TextView>(ViewId.descriptionView).setOnClickListener(null)
                    }
                }
            }
        }

        //存在自己的意见，就显示自己的修改界面，不再显示最初的添加按钮
        if (activity.adviceList.firstOrNull { advice -> advice.doctorId == AppHelper.getUserInfo().doctorLoginInfo.doctorId } != null) {
            activity.hasSelf = true
            activity.findViewById<LinearLayout>(ViewId.addDdviceLl).visibility = View.GONE
        }

        // Called last, after adviceList has been refilled at the start of accept.
        activity.mAdapter.notifyDataSetChanged()
    }
}
