/*
 * Shows the signed-in doctor's QR business card and lets the doctor switch which organisation or
 * team it belongs to. init posts the selections request. The DoctorBaseResponse subscriber
 * collects the entries into dataList, shows the first entry and requests its card. The
 * CallingCardsRes subscriber draws the QR code and fills in the doctor's name, title,
 * organisation, department and portrait. The hisSelect picker lists dataList, and picking an entry
 * calls questQrCode again, so each selection means one more card request whose reply lands in the
 * same subscriber.
 */
package info.cd120.app.doctor.mine

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.widget.TextView
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.BaseNoTitleActivity
import info.cd120.app.doctor.lib_module.data.CallingCardsReq
import info.cd120.app.doctor.lib_module.data.CallingCardsRes
import info.cd120.app.doctor.lib_module.data.CallingCardsSelectsReq
import info.cd120.app.doctor.lib_module.data.CallingCardsSelectsRes
import info.cd120.app.doctor.lib_module.data.DocUserInfo
import info.cd120.app.doctor.lib_module.data.DoctorBaseResponse
import info.cd120.app.doctor.lib_module.glide.ImageLoader
import info.cd120.app.doctor.utils.StatusBarUtil
import info.cd120.app.doctor.view.PickerDialog
import info.cd120.app.doctor.view.PickerViewUtil
import kotlinx.android.synthetic.main.activity_doctor_qrcode.*
import org.jaaksi.pickerview.picker.OptionPicker

@SuppressLint("Registered")
class DoctorQrcodeActivity : BaseNoTitleActivity() {

    private val docBean: DocUserInfo by lazy {
        AppHelper.getUserInfo()
    }
    /**
     * Entries are only ever appended. If a second selections reply arrived, its entries would be
     * added after the existing ones rather than replacing them.
     */
    internal val dataList: MutableList<CallingCardsSelectsRes> by lazy {
        ArrayList<CallingCardsSelectsRes>()
    }
    var pickerDialog: PickerDialog? = null

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Any exception during view and subscription setup is caught and dropped, so every
        // statement after the one that threw is skipped.
        try {
            flBack.setOnClickListener { onBackPressed() }
            mHttp.of(DoctorBaseResponse::class.java).subscribe {
                when {
                    // An errCode of "401" shows a toast and sends the user to login, and this
                    // check wins over the code check below it.
                    it.errCode == "401" -> {
                        centerToast("登录失效，请重新登录")
                        AppHelper.goLogin()
                    }
                    it.code == "1" -> {
                        if (it.data != null) {
                            // Unchecked cast: the response data is assumed to be a list of
                            // CallingCardsSelectsRes.
                            dataList.addAll(it.data as List<CallingCardsSelectsRes>)
                            // Only the first entry is displayed and requested automatically. An
                            // empty list leaves the label blank and requests no card.
                            if (dataList.isNotEmpty()) {
                                certificateNumberEdit.text =
                                    "${(dataList[0]).organName}  ${dataList[0].deptOrTeamName}"
                                questQrCode(dataList[0])
                            }
                        }
                    }
                    else -> centerToast(it.message ?: it.msg ?: "系统未知错误")
                }
            }
            mHttp.of(CallingCardsRes::class.java).subscribe {
                // The QR image is drawn only for a non-empty shareCode, but the text fields and
                // portrait below are updated for every reply.
                if (!it.shareCode.isNullOrEmpty()) {
                    //二维码图标
                    val logo = BitmapFactory.decodeResource(resources, R.drawable.icon_qrcode_bitmap)
                    // The side length is 190 dp converted to pixels; for example, at a display
                    // density of 3.0 it is 570 px. The code is drawn black on white with the
                    // decoded logo bitmap.
                    val bitmap = QRCodeEncoder.syncEncodeQRCode(
                        it.shareCode,
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            190.0f,
                            mThis.resources.displayMetrics
                        ).toInt(),
                        ContextCompat.getColor(mThis, R.color.black),
                        ContextCompat.getColor(mThis, R.color.white),
                        logo
                    )
                    // If the encoder returns null, the image view keeps whatever it showed before.
                    bitmap?.run {
                        qr.setImageBitmap(this)
                    }
                }
                name.text = it.doctorName
                docTitle.text = it.titleName
                his.text = it.organName
                dept.text = it.deptName
                // The default doctor drawable is the placeholder, and !! throws if the resource
                // cannot be loaded.
                ImageLoader.loadImage(
                    mThis,
                    it.portrait,
                    ContextCompat.getDrawable(mThis, R.drawable.icon_doc_default_new)!!,
                    img
                )
            }
            pickerDialog = PickerViewUtil.initPerfectPersonType(mThis)
            StatusBarUtil.setStatusBarColor(
                this,
                ContextCompat.getColor(this, R.color.c32B9AA)
            )
            StatusBarUtil.setLightStatusBar(this, false, false)
            tvTitle.text = "二维码名片"
            hisSelect.setOnClickListener {
                // A single-column picker whose callback receives the selected objects. The first
                // object is cast back to CallingCardsSelectsRes, used for a new card request and
                // shown in the label.
                OptionPicker.Builder(mThis, 1) { view, position, obj ->
                    run {
                        if (obj[0] != null) {
                            questQrCode(obj[0] as CallingCardsSelectsRes)
                            certificateNumberEdit.text =
                                "${(obj[0] as CallingCardsSelectsRes).organName} ${(obj[0] as CallingCardsSelectsRes).deptOrTeamName}"
                        }
                    }
                }.create().apply {
                    setData(dataList)
                    setSelectedWithValues("0")
                }.show()
                // Restyles the dialog held in pickerDialog: the title and cancel text are blanked
                // and the confirm button gets its label and colour.
                pickerDialog?.titleView?.text = ""
                (pickerDialog?.btnCancel as TextView).text = ""
                (pickerDialog?.btnConfirm as TextView).text = "确定"
                (pickerDialog?.btnConfirm as TextView).setTextColor(ContextCompat.getColor(mThis, R.color.c32B9AA))
            }
        } catch (e: Exception) {
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_doctor_qrcode
    }

    override fun init() {
        questList()
    }

    /**
     * Sends an empty request under the name getCallingCardsSelects. Its reply is handled by the
     * DoctorBaseResponse subscriber in initView.
     */
    private fun questList() {
        val req = CallingCardsSelectsReq()
        mHttp.boringPost("getCallingCardsSelects", req)
    }

    /**
     * Combines the current doctor's id with the chosen entry's team, type and organ ids. The reply
     * goes to the CallingCardsRes subscriber, which redraws the card.
     */
    internal fun questQrCode(res: CallingCardsSelectsRes) {
        val req = CallingCardsReq()
        req.apply {
            currentDoctorId = docBean.doctorLoginInfo.doctorId
            doctorOrTeamId = res.doctorOrTeamId
            doctorType = res.doctorType
            organId = res.organId
        }
        mHttp.post(req)
    }

    companion object {
        /**
         * Needs no extras, because the doctor's data comes from AppHelper and the network.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, DoctorQrcodeActivity::class.java)
            context.startActivity(intent)
        }
    }
}
