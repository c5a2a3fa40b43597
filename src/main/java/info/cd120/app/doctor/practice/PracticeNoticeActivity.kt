/*
 * Shows a service agreement page in a WebView and lets the user agree to it or decline it. Callers
 * launch it through start, which puts the code, service id, organ record and service name into the
 * intent, and the lazy fields read them back. init subscribes to the submit result and to the
 * agreement content, then posts a request whose code is chosen from the launch code. The content
 * reply either loads the returned URL or hides the button bar. Agreeing posts the organ id and
 * service id, and a successful reply closes the page.
 */
package info.cd120.app.doctor.practice

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.content.ContextCompat
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.BaseNoTitleActivity
import info.cd120.app.doctor.lib_module.data.AuthenOrgansRes
import info.cd120.app.doctor.lib_module.data.DoctorBaseResponse
import info.cd120.app.doctor.lib_module.data.PractSubmitReq
import info.cd120.app.doctor.lib_module.data.PracticeNoticeReq
import info.cd120.app.doctor.lib_module.data.PracticeNoticeRes
import info.cd120.app.doctor.utils.StatusBarUtil

import java.io.File

@SuppressLint("Registered")
class PracticeNoticeActivity : BaseNoTitleActivity() {

    /**
     * Lazy, so the intent is read only on first use, once the activity exists.
     */
    private val mCode by lazy { intent.getStringExtra("code") }
    private val mServiceId by lazy { intent.getStringExtra("serviceId") }
    private val mRes by lazy { intent.getParcelableExtra<AuthenOrgansRes>("res") }
    private val mServiceName by lazy { intent.getStringExtra("serviceName") }

    override fun initView() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.c32B9AA))
        StatusBarUtil.setLightStatusBar(this, true, false)
        // Cookies and cached web data are wiped before the WebView is set up, so each agreement
        // load starts without them.
        clearCache(mThis)
        val web = findViewById<WebView>(R.id.web)
        val webSettings = web.settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets http images and media load inside an https agreement page on API 21 and later;
            // http scripts stay blocked.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        // File URLs may be opened, but scripts on a file page cannot read other files or other
        // origins.
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.domStorageEnabled = true
        webSettings.setAppCachePath(applicationContext.cacheDir.absolutePath)
        webSettings.setSupportZoom(true)
        webSettings.useWideViewPort = true
        // The whole toolbar area acts as the back button.
        findViewById<RelativeLayout>(R.id.tool_bar_Rl).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.agree).setOnClickListener {
            submit()
        }
        findViewById<TextView>(R.id.disagree).setOnClickListener {
            // Declining only closes the page and sends nothing.
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pract_notice_layout
    }

    companion object {
        fun start(
            context: Context, code: String, serviceId: String,
            res: AuthenOrgansRes, serviceName: String
        ) {
            val intent = Intent(context, PracticeNoticeActivity::class.java)
            intent.putExtra("code", code)
            intent.putExtra("serviceId", serviceId)
            intent.putExtra("res", res)
            intent.putExtra("serviceName", serviceName)
            context.startActivity(intent)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun init() {
        // Handles the reply to the submit call. An errCode of "401" sends the user to login, and
        // code "1" counts as success. Any other reply shows message, or msg if message is null, or
        // a fallback text.
        mHttp.of(DoctorBaseResponse::class.java).subscribe {
            if (it.errCode == "401") {
                AppHelper.goLogin()
            } else {
                if (it.code == "1") {
                    centerToast("提交成功")
                    onBackPressed()
                } else {
                    centerToast(it.message ?: it.msg ?: "系统未知错误")
                }
            }
        }
        // Null or empty content hides the llcontrol layout. Otherwise the content is loaded as a
        // URL.
        mHttp.of(PracticeNoticeRes::class.java).subscribe {
            if (it.content.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.llcontrol).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.llcontrol).visibility = View.VISIBLE
                findViewById<WebView>(R.id.web).loadUrl(it.content)
            }
        }
        findViewById<TextView>(R.id.tvTitle).text = "${mServiceName}服务协议"
        // Maps the launch code to an agreement code. "zxmz" asks for zxmz_open_agreement, "gdpb"
        // asks for jswz_open_agreement, and any other code sends an empty code.
        when (mCode) {
            "zxmz" -> {
                request("zxmz_open_agreement")
            }
            "gdpb" -> {
                request("jswz_open_agreement")
            }
            else -> {
                request("")
            }
        }
    }

    private fun request(code: String) {
        mHttp.post(PracticeNoticeReq(code))
    }

    /**
     * If the intent carried no organ record, agreeing does nothing.
     */
    private fun submit() {
        mRes?.let {
            mHttp.boringPost("practSubmit", PractSubmitReq(it.organId, mServiceId))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 清除WebView缓存
     */
    fun clearCache(context: Context) {
        // On API 21 and later cookies are removed directly. Older versions go through
        // CookieSyncManager, which must be created before it can sync. Any exception is printed,
        // and the cleanup stops at that point.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().removeAllCookies(null)
            } else {
                CookieSyncManager.createInstance(context)
                CookieManager.getInstance().removeAllCookie()
                CookieSyncManager.getInstance().sync()
            }
            // A temporary WebView is used only to clear the shared cache, including its disk
            // files.
            WebView(context).clearCache(true)
            // The app_webview folder sits beside the cache directory, inside the app's data
            // directory.
            val webViewCacheDir = File(context.cacheDir.parent + "/app_webview")
            // Because the time is taken now, anything written after this point is kept.
            val time = System.currentTimeMillis()
            this.clearCacheFolder(webViewCacheDir, time)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 清除缓存
     *
     * @param dir     目录
     * @param curTime 当前系统时间
     */
    private fun clearCacheFolder(dir: File?, curTime: Long): Int {
        // Returns how many entries were deleted. A null dir or a dir that is not a directory
        // returns 0.
        var deletedFiles = 0
        if (dir != null && dir!!.isDirectory) {
            try {
                for (child in dir!!.listFiles()) {
                    if (child.isDirectory) {
                        // Children are cleared first, so a directory is emptied before its own
                        // delete is tried, since File.delete fails on a non-empty directory. For
                        // example, a folder holding one old file counts 1 from the recursion and 1
                        // more when the emptied folder is deleted, returning 2.
                        deletedFiles += clearCacheFolder(child, curTime)
                    }
                    // Only entries last modified strictly before curTime are deleted.
                    if (child.lastModified() < curTime) {
                        if (child.delete()) {
                            deletedFiles++
                        }
                    }
                }
            } catch (e: Exception) {
                // An error, such as a null listing, stops the loop, and the count reached so far
                // is still returned.
                e.printStackTrace()
            }

        }
        return deletedFiles
    }
}
