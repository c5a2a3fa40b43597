/*
 * Shows the privacy agreement in a WebView and records the user's consent before sending them on.
 * initView sets up the status bar and the WebView, then loads the agreement page; the agree and
 * disagree click handlers are attached only from onPageFinished. Both consent paths store
 * "firstLogin" as true in preferences, start the next screen and finish this activity. After
 * agreeing, the next screen depends on the "firstGuide" flag and on AppHelper's login state.
 */
package info.cd120.app.doctor.login

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.BaseNoTitleActivity
import info.cd120.app.doctor.lib_module.utils.SPUtils
import info.cd120.app.doctor.utils.StatusBarUtil

class PrivacyActivity : BaseNoTitleActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_privacy_layout
    }

    override fun init() {
    }

    private var web: WebView? = null
    var agree: TextView? = null
    var disagree: TextView? = null

    override fun initView() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
        StatusBarUtil.setLightStatusBar(this, true, false)
        web = findViewById(R.id.web)
        disagree = findViewById(R.id.btn_no)
        agree = findViewById(R.id.btn_ok)
        // Zoom and scrollbars are turned off, and wide viewport with overview mode scales the page
        // to fit the screen width.
        web?.settings?.builtInZoomControls = false
        web?.settings?.setSupportZoom(false)
        web?.isHorizontalScrollBarEnabled = false
        web?.isVerticalScrollBarEnabled = false
        web?.settings?.useWideViewPort = true
        web?.settings?.loadWithOverviewMode = true
        web?.webViewClient = object : WebViewClient() {
            // If this fires more than once, setOnClickListener replaces the earlier listeners, so
            // each button keeps a single handler.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                // The buttons only react once the agreement page has been loaded
                disagree?.setOnClickListener {
                    // Declining opens a second prompt: accepting there stores consent and always
                    // opens the guide, skipping the "firstGuide" check, while the negative button
                    // closes the activity without storing anything.
                    AlertDialog.Builder(mThis)
                            .setMessage("依据现行法规要求，使用华医通医生服务，需要同意隐私协议，我们将严格保护您的信息安全。")
                            .setPositiveButton("同意协议", object : DialogInterface.OnClickListener{
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    SPUtils.putBoolean(mThis, "firstLogin", true)
                                    GuideActivity.startActivity(mThis)
                                    finish()
                                }

                            })
                            .setNegativeButton("退出", object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    finish()
                                }

                            })
                            .show()
                }
                agree?.setOnClickListener {
                    SPUtils.putBoolean(mThis, "firstLogin", true)
                    // Routing: guide not yet seen goes to the guide; logged in with a non-empty
                    // token goes to afterLogin; logged in with a null or empty token, or not
                    // logged in, goes to login.
                    if (!SPUtils.getBoolean(mThis, "firstGuide")) {
                        GuideActivity.startActivity(mThis)
                    } else if (AppHelper.isLogin()) {
                        if (AppHelper.getUserInfo().token.isNullOrEmpty()) {
                            AppHelper.goLogin()
                        } else {

                            AppHelper.afterLogin(AppHelper.getUserInfo())
                        }
                    } else {
                        AppHelper.goLogin()
                    }
                    // Runs after whichever branch was taken, so the agreement screen is never left
                    // on the back stack.
                    finish()
                }
            }
        }

        // Finishing this load is what runs onPageFinished above and makes the buttons work.
        web?.loadUrl("http://static.example/agreement/doctor_agreement.html")
    }

    companion object {
        /**
         * Starts the activity with a plain intent and no extras.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, PrivacyActivity::class.java))
        }
    }

}
