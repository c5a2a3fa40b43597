/*
 * Shows the web page named by the "url" intent extra in a WebView, with a title bar that follows
 * the page title and a progress bar that creeps toward the load progress. initView wires the back,
 * close and tvBtn buttons, builds and loads the WebView, then subscribes to DoctorBaseResponse
 * results from mHttp. Links the page offers as downloads open in an outside browser if they are
 * http or https, and base64 PNG data URIs are saved to the gallery. tvBtn opens an email dialog,
 * and its tag is posted as "sendMDTEmail" with the loaded url; the subscription then shows whether
 * that request succeeded.
 */
package info.cd120.app.doctor.mdt

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.webkit.DownloadListener
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.base.BaseActivity
import info.cd120.app.doctor.lib_module.data.DoctorBaseResponse
import info.cd120.app.doctor.lib_module.data.MdtSendMDTEmailReq
import info.cd120.app.doctor.lib_module.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_general_webmdt_layout.*

class GeneralWebMdtActivity : BaseActivity(), View.OnClickListener {

    private val TAG = "GeneralWebMdtActivity"

    private var mLoadingProgress: Int = 0

    companion object {

        /**
         * The extra key "url" must match the one initWebView reads back.
         */
        fun launch(context: Context, url: String) {
            val intent = Intent(context, GeneralWebMdtActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    // Set once from the intent, so the email request always carries the first loaded address, not
    // pages reached later by navigation.
    private var url: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general_webmdt_layout)
        initView()
    }

    private fun initView() {
        back.setOnClickListener(this@GeneralWebMdtActivity)
        close.setOnClickListener(this@GeneralWebMdtActivity)
        tvBtn.setOnClickListener(this@GeneralWebMdtActivity)

        initWebView()
        mHttp.of(DoctorBaseResponse::class.java).subscribe {
            // Checked before reqName, so a "401" on any response ends the session, whatever
            // request it answers.
            if (it.errCode == "401") {
                AppHelper.loginExpired()
            } else {

                when (it.reqName) {
                    "sendMDTEmail" -> {
                        // Only "1" counts as success; any other code, null included, shows the
                        // failure toast.
                        if (it.code == "1") {
                            ToastUtils.center(mThis, "发送成功")
                        } else {
                            ToastUtils.center(mThis, "发送失败")
                        }
                    }

                }
            }
        }

    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val settings = web.getSettings()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Android 5.0 以上默认不支持Mixed Content(HTTP 和 HTTPS 混合模式)
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE;
        }
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true
        // Local files may load, but pages loaded from file URLs cannot read other files or reach
        // other origins.
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false

        settings.domStorageEnabled = true // 打开 DOM storage 功能
        settings.setAppCachePath(applicationContext.getCacheDir().getAbsolutePath()); // 设置应用缓存路径
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        // The " hytdoctor" suffix goes on the default agent so pages can tell they run inside this
        // app.
        settings.setUserAgentString(settings.getUserAgentString() + " hytdoctor")

        web.webViewClient = WebViewClientImp()
        web.webChromeClient = ChromeClientImp()

        //设置文件下载监听
        web.setDownloadListener(object : DownloadListener {
            override fun onDownloadStart(url: String, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
                // Only http(s) links and PNG data URIs are handled; any other download URL is
                // ignored.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                } else if (url.startsWith("data:image/png;base64,")) {
                    try {
                        // The prefix holds a comma, so index 1 always exists; for
                        // "data:image/png;base64,AAAA" it yields "AAAA". Bad base64 throws and is
                        // caught below.
                        val byte = Base64.decode(url.split(",")[1], Base64.DEFAULT)
                        val bmp = BitmapFactory.decodeByteArray(byte, 0, byte.size)
                        MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "", "")
                        ToastUtils.center(mThis, "已保存至相册")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })

        url = intent.getStringExtra("url")
        web.loadUrl(url)
    }

    override fun onClick(v: View) {
        when (v.id) {

            R.id.back -> {
                // Steps back through WebView history first and closes the screen only when there
                // is none.
                if (web.canGoBack()) {
                    web.goBack()
                } else {
                    this@GeneralWebMdtActivity.finish()
                }
            }
            R.id.close -> {
                this@GeneralWebMdtActivity.finish()
            }
            R.id.tvBtn -> {
                val dialog = EmaillDialogFragment()
                dialog.setOnDialogListener(object : EmaillDialogFragment.OnDialogListener {

                    override fun onDialogClick(tag: String) {
                        // The tag from the dialog is sent with the stored url; the result arrives
                        // through the subscription in initView.
                        mHttp.originPost("sendMDTEmail", MdtSendMDTEmailReq(tag, url))
                    }
                })
                dialog.show(supportFragmentManager, "mdt")
            }
        }


    }


    @SuppressLint("SetJavaScriptEnabled")
    private inner class WebViewClientImp : WebViewClient() {

        /**
         * Any certificate error cancels the load, so such a page never shows.
         */
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            handler.cancel()
        }

        /**
         * Defers to the default, so the WebView loads every link itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }
    }

    private inner class ChromeClientImp : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            setPb(newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            title_tv.text = title
        }

        override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
            return true
        }
    }

    // Moves the bar one step every 10 ms toward the highest progress reported. For example, if the
    // bar is at 0 and 30 is reported, each posted step sets 1, 2 … 30 and calls setPb again,
    // stopping when current equals 30. Once the bar reaches its max, it hides and resets for the
    // next load.
    private fun setPb(progress: Int) {
        // Only raises the target, so a lower report never pulls the bar back.
        if (mLoadingProgress < progress) {
            mLoadingProgress = progress
        }

        val current = pb?.progress!!

        if (current >= pb?.max!!) {
            pb.visibility = View.GONE
            // Both the target and the bar go back to zero, so the next page starts from empty.
            mLoadingProgress = 0
            pb.progress = mLoadingProgress
        } else {
            pb.visibility = View.VISIBLE
            if (current < mLoadingProgress) {
                // 每 10ms 推进一格，直到追上实际加载进度
                pb.postDelayed(object : Runnable {
                    override fun run() {
                        pb.progress = current + 1
                        setPb(pb.progress)
                    }
                }, 10)

            }
        }

    }
}
