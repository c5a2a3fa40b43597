/*
 * Settings screen that shows the app version and the size of locally cached chat data, and wires
 * each row to a React Native route, a web page, cache clearing or logout. The size comes from
 * getCacheSize, which sums the chat database file and the voice and image folders. clearCache
 * empties the database tables through HytDatabase and deletes those folders. The clear-cache row
 * runs clearCache and then recomputes the size on the same click, so the label tracks what remains
 * on disk.
 */
package info.cd120.app.doctor.mine

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.widget.FrameLayout
import android.widget.TextView
import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.BaseNoTitleActivity
import info.cd120.app.doctor.lib_module.db.HytDatabase
import info.cd120.app.doctor.lib_module.utils.BadgerHelper
import info.cd120.app.doctor.lib_module.utils.LocalFileUtils
import info.cd120.app.doctor.rn.ReactNativeActivity
import info.cd120.app.doctor.utils.StatusBarUtil
import info.cd120.app.doctor.web.GeneralWebActivity
import java.io.File
import java.math.BigDecimal

class SettingActivity : BaseNoTitleActivity() {

    companion object {
        /**
         * Starts the screen with a plain intent carrying no extras or flags.
         */
        fun launch(context: Context) {
            val intent = Intent(context, SettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting_layout
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        StatusBarUtil.setStatusBarColor(
            this,
            ContextCompat.getColor(this@SettingActivity, R.color.c32B9AA)
        )
        StatusBarUtil.setLightStatusBar(this@SettingActivity, false, false)
        //标题
        findViewById<TextView>(R.id.tvTitle).text = "设置"
        //版本
        findViewById<TextView>(R.id.about_us_version_tv).text = "v${getVersionName()}"
        //清除缓存
        findViewById<TextView>(R.id.clear_cache_size_tv).text = "${getCacheSize()}M"

        //绑定事件
        // 账户安全
        findViewById<ConstraintLayout>(R.id.accunt_safe_cl).setOnClickListener {
            ReactNativeActivity.launch(mThis, "/my/setting/accountSecure", null)
        }
        // 关于我们
        findViewById<ConstraintLayout>(R.id.about_us_cl).setOnClickListener {
            ReactNativeActivity.launch(mThis, "/my/setting/about", null)
        }
        // 清除缓存
        findViewById<ConstraintLayout>(R.id.clear_cache_cl).setOnClickListener {
            clearCache()
            // Runs after clearCache returns on the same thread, so the size reflects the files
            // left after deletion, or the unchanged files if clearing threw.
            findViewById<TextView>(R.id.clear_cache_size_tv).text = "${getCacheSize()}M"
        }
        // 更新说明
        findViewById<ConstraintLayout>(R.id.update_log_cl).setOnClickListener {
        }
        // 服务协议
        findViewById<ConstraintLayout>(R.id.privacy_agreement_cl).setOnClickListener {
            GeneralWebActivity.launch(
                mThis,
                "http://agreement.example/static/agreement/doctor_agreement.html"
            )
        }
        // 注销登录
        findViewById<TextView>(R.id.loginOut).setOnClickListener {
            // The launcher badge is cleared with this activity as context before AppHelper.logout
            // runs.
            BadgerHelper.clear(this)
            AppHelper.logout()
        }
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener {
            onBackPressed()
        }

    }

    override fun init() {

    }

    /***
     * 获取缓存大小
     */
    private fun getCacheSize(): String {
        val dbFile = this.getDatabasePath("hyt_im.db")
        // File.length() gives 0 for a missing file, so a database that was never created counts as
        // zero bytes.
        val dbSize = dbFile?.length() ?: 0L
        val audioSize = LocalFileUtils.getFolderSize(File(LocalFileUtils.getVoiceFileDir(this)))
        val imgSize = LocalFileUtils.getFolderSize(File(LocalFileUtils.getImageFileDir(this)))
        val total = dbSize + audioSize + imgSize
        var size: Double = total.toDouble()
        // Bytes become megabytes through two divisions by 1024, so 5,767,168 bytes gives 5.5.
        size = size / 1024 / 1024
        val bd = BigDecimal(size.toString())
        // Building the BigDecimal from the Double's string keeps its decimal form. Scale 2 with
        // half-up rounding always gives two decimals, so 5.5 becomes "5.50" and zero becomes
        // "0.00".
        return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
    }

    /**
     * 清理缓存
     */
    private fun clearCache() {
        // An exception from any database or file step skips the remaining steps and goes to the
        // catch, which hides the loading view.
        try {
            mProgress.showLoading("清除中...")
            HytDatabase.getMessageDao().deleteData()
            HytDatabase.getConversationDao().deleteData()
            HytDatabase.getImageInfoDao().deleteData()
            LocalFileUtils.deleteDir(File(LocalFileUtils.getVoiceFileDir(this)))
            LocalFileUtils.deleteDir(File(LocalFileUtils.getImageFileDir(this)))
            mProgress.dismiss()
        } catch (e: Exception) {
            hideLoading()
        }

    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    private fun getVersionName(): String {
        // If the package lookup throws, the fallback text is returned and the version label reads
        // "v" followed by that text.
        return try {
            val manager = packageManager
            val info = manager.getPackageInfo(packageName, 0)
            info.versionName
        } catch (e: Exception) {
            e.printStackTrace()
            "无法获取到版本号"
        }
    }
}
