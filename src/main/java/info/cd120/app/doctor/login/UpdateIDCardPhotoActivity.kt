package info.cd120.app.doctor.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.widget.FrameLayout
import android.widget.ImageView
import info.cd120.app.doctor.OssHelper
import info.cd120.app.doctor.OssHolder
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.BaseNoTitleActivity
import info.cd120.app.doctor.lib_module.glide.ImageLoader
import info.cd120.app.doctor.utils.StatusBarUtil
import info.cd120.app.doctor.utils.image.CompressUtils
import info.cd120.app.doctor.view.PictureDialog
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Takes or picks the ID card photo and uploads it to the certificate bucket, as
 * PersonnelMattersActivity does with the certificate photo.
 */
class UpdateIDCardPhotoActivity : BaseNoTitleActivity(), (String) -> Unit {

    private val pictureDialog: PictureDialog by lazy {
        PictureDialog(mThis as FragmentActivity).setCallback(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_update_id_card_photo_layout

    override fun initView() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.c32B9AA))
        StatusBarUtil.setLightStatusBar(this, false, false)
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.idCardSrc).setOnClickListener { pictureDialog.show() }
    }

    override fun init() {
    }

    @SuppressLint("CheckResult")
    override fun invoke(path: String) {
        showLoading()
        val reducePath = CompressUtils.compress(mThis, path).absolutePath
        ImageLoader.loadImage(mThis, reducePath, findViewById(R.id.idCardSrc))
        Single.create<String> {
            it.onSuccess(OssHolder.getHXOss().syncPut(OssHelper.PutInfo(reducePath, "doctor-cert", "DoctorCer/image")))
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    centerToast(if (it.isEmpty()) "文件上传失败" else "上传成功")
                }, {
                    hideLoading()
                    centerToast("文件上传失败")
                })
    }

    companion object {
        fun startActivity(context: Context, doctorTypeCode: String?) {
            context.startActivity(Intent(context, UpdateIDCardPhotoActivity::class.java).putExtra("doctorTypeCode", doctorTypeCode))
        }
    }
}
