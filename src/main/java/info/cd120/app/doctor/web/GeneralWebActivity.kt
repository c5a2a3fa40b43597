/*
 * Hosts a web page whose address arrives in the "url" intent extra and connects that page to
 * native features. The page asks for native work by navigating to URLs that start with
 * INNER_DOMAIN. WebViewClientImp stops those loads, and jsInvocation acts on the URI path: it can
 * close the screen, open a chat, show or hide a share button, or run the CA openId and signature
 * calls. The CA calls run only while the current page host equals the launch host. Results go back
 * to the page as script calls built by callJsMethod. A file upload goes from onShowFileChooser to
 * a stored callback, then through an options picker and ImagePicker, and returns through
 * handleImage or onCancel to releasePick.
 */
package info.cd120.app.doctor.web

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.Base64
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.org.bjca.sdk.core.kit.BJCASDK
import cn.org.bjca.sdk.core.kit.YWXListener

import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.zhy.base.fileprovider.FileProvider7

import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.base.BaseActivity
import info.cd120.app.doctor.lib_module.db.entity.HytMessage
import info.cd120.app.doctor.lib_module.im.MessageListener
import info.cd120.app.doctor.lib_module.im.MsgParser
import info.cd120.app.doctor.lib_module.utils.Globals
import info.cd120.app.doctor.lib_module.utils.ImagePicker
import info.cd120.app.doctor.lib_module.utils.SPUtils
import info.cd120.app.doctor.lib_module.utils.ToastUtils
import info.cd120.app.doctor.lib_module.utils.URLEncodeing
import info.cd120.app.doctor.lib_module.utils.dialog.HytDialog
import info.cd120.app.doctor.lib_module.utils.dialog.HytDialogUtilities
import info.cd120.app.doctor.lib_module.utils.dialog.SharedDialog
import info.cd120.app.doctor.lib_module.utils.image.CancelCallBack
import info.cd120.app.doctor.lib_module.utils.image.ImageCallback
import info.cd120.app.doctor.online.ChattingActivity2
import info.cd120.app.doctor.other.CAUtils
import info.cd120.app.doctor.utils.StatusBarUtil

import java.io.File

import kotlinx.android.synthetic.main.activity_general_web.*

import org.json.JSONArray
import org.json.JSONObject

/**
 * web活动
 */
class GeneralWebActivity : BaseActivity(), View.OnClickListener, MessageListener, CancelCallBack, ImageCallback {
    private val TAG = "GeneralWebActivity"
    /**
     * Any URL that begins with this prefix is treated as a command rather than a page. The path of
     * that URI is compared with the action constants below.
     */
    private val INNER_DOMAIN = "hxgyappscheme://inner.cd120.info"// 内部跳转
    private val JS_CALL_NATIVE_FINISH = "/action/finish"// JS调用webview完成事件
    private val JS_CALL_FINISH = "/action/return"// web页面发起调用关闭
    private val JS_CALL_CHAT = "/action/contactPatients"// 联系患者

    private val JS_PROJECT_DESHARE = "/action/projectDeShare"// 显示分享区域
    private val JS_REMOVE_SHARE = "/action/removeShare"// 移除分享区域

    private val JS_CALL_SERVERPKG = "/action/serverPackageFinish"// 服务包完成，关闭页面
    private val JS_CALL_GET_OPENID = "/action/getBjcaOpenId"// 获取CA openid
    private val JS_CALL_SIGN = "/action/getSignatureParameters"// 获取签章信息
    /**
     * Holds the highest progress reported for the current load. setPb moves the bar toward this
     * value and sets it back to 0 once the bar reaches its max.
     */
    private var mLoadingProgress: Int = 0// 进度条
    private var mPicker: OptionsPickerView<String>? = null
    /**
     * mUM and mUMA hold pending file-chooser callbacks. onShowFileChooser fills mUMA, and
     * releasePick answers mUMA or mUM depending on the SDK level.
     */
    private var mUM: ValueCallback<Uri>? = null
    private var mUMA: ValueCallback<Array<Uri>>? = null

    /**
     * activity创建时调用
     *
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general_web)
        initView()
    }

    /**
     * 初始化视图
     *
     */
    private fun initView() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.c32B9AA))
        StatusBarUtil.setLightStatusBar(this, false, false)

        back.setOnClickListener(this)
        close.setOnClickListener(this)
        // This registration is paired with the removal in onDestroy, so the listener list does not
        // keep holding this activity after it is gone.
        MsgParser.listeners.add(this)
        initWebView()
    }

    /**
     * 初始化WebView
     *
     */
    private fun initWebView() {
        val ws = web.settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources instead of
            // blocking all of them.
            ws.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        ws.javaScriptEnabled = true
        ws.allowFileAccess = true
        ws.allowFileAccessFromFileURLs = false
        ws.allowUniversalAccessFromFileURLs = false
        ws.domStorageEnabled = true
        ws.setAppCachePath(applicationContext.cacheDir.absolutePath)
        ws.setSupportZoom(true)
        ws.useWideViewPort = true
        // The default agent is kept and a marker token is appended, which page scripts and servers
        // can both read.
        ws.userAgentString = ws.userAgentString + " hytdoctor"
        web.webViewClient = WebViewClientImp()
        web.webChromeClient = ChromeClientImp()
        // http and https downloads open in an external browser. PNG data URLs are decoded and
        // saved to the gallery. Any other scheme is ignored.
        web.setDownloadListener { url, _, _, _, _ ->
            when {
                url.startsWith("http://") || url.startsWith("https://") -> {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                }
                url.startsWith("data:image/png;base64,") -> {
                    try {
                        // The segment after the first comma is taken as the base64 payload. For
                        // "data:image/png;base64,AAAA" that segment is "AAAA". A decode or bitmap
                        // failure is only logged, so no toast is shown.
                        val bitmapArray = Base64.decode(url.split(",")[1], Base64.DEFAULT)
                        val bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
                        MediaStore.Images.Media.insertImage(contentResolver, bitmap, "", "")
                        ToastUtils.center(mThis, "已保存至相册")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // The same extra is read again by fromOpenedHost to compare hosts, so it has to stay in
        // the intent.
        val url = intent.getStringExtra("url")
        web.loadUrl(url)
    }

    override fun onDestroy() {
        MsgParser.listeners.remove(this)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back first steps through the WebView history and leaves the activity only when there is
        // no history left.
        if (web.canGoBack()) {
            web.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 设置进度条
     *
     * @param progress 进度
     */
    private fun setPb(progress: Int) {
        // The target only ever rises during a load, so a lower report cannot move the bar
        // backwards.
        if (mLoadingProgress < progress) {
            mLoadingProgress = progress
        }
        // Each call moves the bar up by one and schedules the next step 10 ms later until the bar
        // reaches the target. For example, a report of 30 from 0 takes 30 steps, about 300 ms.
        // Once the bar is at max it is hidden, and both counters reset for the next load.
        val current = pb.progress
        if (current >= pb.max) {
            pb.visibility = View.GONE
            mLoadingProgress = 0
            pb.progress = 0
        } else {
            pb.visibility = View.VISIBLE
            if (current < mLoadingProgress) {
                pb.postDelayed({ pb.progress = current + 1;setPb(pb.progress) }, 10)
            }
        }
    }

    /**
     * 点击事件
     *
     * @param v 视图
     */
    override fun onClick(v: View) {
        when (v.id) {
            // The toolbar back button behaves the same as onBackPressed.
            R.id.back -> if (web.canGoBack()) {
                web.goBack()
            } else {
                finish()
            }
            R.id.close -> finish()
        }
    }

    /**
     * JS调用
     *
     * @param url 请求Url
     */
    private fun jsInvocation(url: String) {
        // The action is chosen by the URI path alone, and the arguments come from query
        // parameters.
        var uri = Uri.parse(url)
        val action = uri.path
        uri.queryParameterNames

        if (action == JS_CALL_NATIVE_FINISH) {
            finish()
        } else if (action == JS_CALL_FINISH) {
            finish()
        } else if (action == JS_CALL_CHAT) {// 联系患者
            uri = Uri.parse(url)

            val peer = uri.getQueryParameter("patImAccount")
            val mAdminID = uri.getQueryParameter("admId")

            // The literal text "undefined" is rejected, as are null and empty values. The chat
            // opens only when both patImAccount and admId are usable.
            if (peer == null || peer.isEmpty() || peer == "undefined") {// 患者的账号
                val dialog = HytDialog(mThis)
                dialog.message("对方聊天账户为空")
                dialog.negative("确定", DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                })
                dialog.show()
            } else if (mAdminID == null || mAdminID.isEmpty() || mAdminID == "undefined") {

                val dialog = HytDialog(mThis)
                dialog.message("对方聊天账户为空")
                dialog.negative("确定", { item, _ -> item.dismiss() })
                dialog.show()
            } else {
                ChattingActivity2.launch(mThis, peer.toString(), mAdminID)
            }
        } else if (action == JS_PROJECT_DESHARE) {// 显示分享框
            var projectName = ""
            var projectUrl = ""
            var teamName = ""

            // data is a URL-encoded JSON object with projectName, url and teamName. If parsing
            // fails, all three are blanked, but the share button is still shown.
            val data = uri.getQueryParameter("data")

            try {
                val dataJson = JSONObject(URLEncodeing.toURLDecoder(data))
                projectName = dataJson.optString("projectName")
                projectUrl = dataJson.optString("url")
                teamName = dataJson.optString("teamName").takeIf { it.isNotEmpty() } ?: ""
            } catch (e: Exception) {
                projectName = ""
                projectUrl = ""
                teamName = ""
            }

            shared.visibility = View.VISIBLE

            // Each projectDeShare command replaces the listener, so the dialog uses the values
            // from the latest command.
            shared.setOnClickListener {
                SharedDialog.instance(projectName, projectUrl, teamName).show(this as AppCompatActivity)
            }
        } else if (action == JS_REMOVE_SHARE) {
            if (shared.visibility == View.VISIBLE) {
                shared.visibility = View.GONE
            }
        } else if (action == JS_CALL_SERVERPKG) {// 服务包完成，关闭页面
            finish()
        } else if (action == JS_CALL_GET_OPENID && fromOpenedHost()) {
            val openId = getBjOpenId()

            // An empty openId counts as failure. The alert is passed false, so the page stays
            // open.
            if ("" != openId) {
                callJsMethod("openidCallback", openId)
            } else {
                alert("获取OpenId失败，请检查是否下载CA证书", false)
            }
        } else if (action == JS_CALL_SIGN && fromOpenedHost()) {
            // uniqueIds is a JSON array string, for example ["a","b"], which becomes the list [a,
            // b]. If the parameter is missing, nothing happens. A parse or SDK exception shows a
            // toast.
            val ids = uri.getQueryParameter("uniqueIds")

            if (ids != null) {
                try {
                    sign(ids)
                } catch (e: Exception) {
                    ToastUtils.makeShort("获取签章信息失败")
                }
            }
        }
    }

    /**
     * ImagePicker calls this with a local file path. The path is turned into a content URI through
     * FileProvider7 before the WebView receives it.
     */
    override fun handleImage(path: String) {
        val uri = FileProvider7.getUriForFile(mThis, File(path))
        if (uri != null) {
            releasePick(uri)
        }
    }

    override fun onCancel() {
        releasePick(null)
    }

    /**
     * The picker is built once and reused. Option index 0 opens the camera and any other index
     * opens the gallery. Because the picker is not cancelable, it closes only through a selection
     * or its cancel button, and the cancel button releases the pending callback.
     */
    private fun pickImg() {
        Globals.hideSoftInput(mThis)
        if (mPicker == null) {
            val pickerOPtion = PickerOptions(1)
            pickerOPtion.cancelListener = View.OnClickListener {
                releasePick(null)
            }
            pickerOPtion.context = mThis
            pickerOPtion.cancelable = false
            pickerOPtion.optionsSelectListener = object : OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                    if (options1 == 0) {
                        ImagePicker.with(mThis).capture(this@GeneralWebActivity, this@GeneralWebActivity)
                    } else {
                        ImagePicker.with(mThis).pick(this@GeneralWebActivity, this@GeneralWebActivity)
                    }
                }
            }
            val datas = ArrayList<String>()
            datas.add("拍照")
            datas.add("相册")
            mPicker = OptionsPickerView<String>(pickerOPtion)
            mPicker?.setPicker(datas)
        }
        mPicker?.show()
    }

    /**
     * The chooser callback gets one value, or null on cancel, and is then cleared so a later
     * cancel or pick cannot answer it a second time.
     */
    private fun releasePick(uri: Uri?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mUMA != null) {
                mUMA?.onReceiveValue(if (uri == null) null else arrayOf(uri))
                mUMA = null
            }
        } else {
            if (mUM != null) {
                mUM?.onReceiveValue(uri)
                mUM = null
            }
        }
    }

    override fun onNewMessage(message: HytMessage) {
    }

    private inner class ChromeClientImp : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            setPb(newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            title_tv.text = title
        }

        override fun onShowFileChooser(webView: WebView,
                                       filePathCallback: ValueCallback<Array<Uri>>,
                                       fileChooserParams: FileChooserParams): Boolean {
            // Returning true tells the WebView that the app will call filePathCallback later. The
            // callback is stored until releasePick answers it.
            mUMA = filePathCallback
            pickImg()
            return true
        }
    }

    private inner class WebViewClientImp : WebViewClient() {

        /**
         * SSL证书错误时取消加载
         *
         * @param view 页面
         * @param handler handler
         * @param error 错误
         */
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Any certificate error stops the load, and no prompt to continue is offered.
            handler.cancel()
        }

        /**
         *
         * @param view 页面
         * @param url 路径
         * @return 是否拦截跳转
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Command URLs never navigate, because returning true suppresses the load. All other
            // URLs follow the default handling.
            if (url.startsWith(INNER_DOMAIN)) {
                jsInvocation(url)
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    /**
     * CA调用只接受打开时的域名下的页面，页面内跳到的其他站点不可取openId或签章
     */
    private fun fromOpenedHost() = Uri.parse(web.url ?: "").host == Uri.parse(intent.getStringExtra("url")).host

    /**
     * 获取BjOpenId
     *
     * @return openId
     */
    private fun getBjOpenId(): String {
        // jsInvocation treats an empty result here as "no certificate available".
        return BJCASDK.getInstance().getOpenId(this)
    }

    /**
     * CA签章  JSBridge 调用
     * @param result 签章id
     */
    private fun sign(result: String) {
        // Each array element is read with optString. A non-string element becomes its string form,
        // and a missing element becomes an empty string.
        val jsonArray = JSONArray(result)
        val ids = ArrayList<String>()
        var i = 0
        val len = jsonArray.length()
        while (i < len) {
            ids.add(jsonArray.optString(i))
            i++
        }
        // The client id comes from SPUtils under "ca_client_id" and defaults to an empty string.
        // The success alert is passed true, which closes the page, only when CAUtils.checkResult
        // accepts the response.
        BJCASDK.getInstance().sign(this,
                SPUtils.getString(this, "ca_client_id", ""),
                ids,
                YWXListener { response ->
                    if (CAUtils.checkResult(this, response))
                        alert("签章成功", true)
                })
    }

    /**
     * Each parameter is wrapped in single quotes and the parameters are joined with commas. For
     * example, ("openidCallback", "x1") becomes openidCallback('x1'), and no parameters gives
     * openidCallback(). A null parameter appears as 'null'.
     */
    private fun callJsMethod(f: String, vararg params: String?) {
        var postJsName = f
        val p = StringBuilder()
        for (param in params) {
            p.append("'")
            p.append(param)
            p.append("'")
            p.append(",")
        }
        // The substring drops the trailing comma left by the loop.
        postJsName = if (p.isNotEmpty()) {
            postJsName + "(" + p.substring(0, p.length - 1) + ")"
        } else {
            "$postJsName()"
        }
        callJs(postJsName)
    }

    private fun callJs(f: String) {
        val js = "javascript:" + f

        // evaluateJavascript is used from KitKat onward. Older devices run the script by loading a
        // javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            web.evaluateJavascript(js, null)
        } else {
            web.loadUrl(js)
        }
    }

    /**
     * When state is true, the activity finishes after the dialog is dismissed. Otherwise only the
     * dialog closes.
     */
    private fun alert(content: String, state: Boolean) {
        HytDialogUtilities.show(mThis, "温馨提示", content, "确定", DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            if (state) finish()
        })
    }

    companion object {
        /**
         * The given URL becomes the "url" extra. initWebView loads it, and fromOpenedHost uses its
         * host as the allowed host for CA calls.
         */
        fun launch(context: Context, url: String) {
            val intent = Intent(context, GeneralWebActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }
}
