/*
 * Shows a full-screen launch screen and chooses the next screen on each resume. Until the
 * "firstLogin" preference is true, it opens PrivacyActivity and closes. Otherwise, after 1.5
 * seconds it restores the saved session through AppHelper.afterLogin, or sends the user to login.
 */
package info.cd120.app.doctor.login

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Window
import android.view.WindowManager
import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.lib_module.utils.SPUtils

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature and flags are set before super.onCreate, because a window feature
        // cannot be requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        val firstLogin = SPUtils.getBoolean(this, "firstLogin")
        if (!firstLogin) {
            PrivacyActivity.startActivity(this)
            finish()
            return
        }
        // Uses a Handler on the main thread with a 1500 ms delay.
        android.os.Handler().postDelayed({
            if (AppHelper.isLogin()) {
                // The session is restored only when the user is logged in, the token is non-empty
                // and doctorLoginInfo is present; in every other case goLogin runs.
                if (!AppHelper.getUserInfo().token.isNullOrEmpty()) {
                    if (AppHelper.getUserInfo().doctorLoginInfo == null){
                        AppHelper.goLogin()
                    }else{
                        AppHelper.afterLogin(AppHelper.getUserInfo())
                    }
                } else {
                    AppHelper.goLogin()
                }
            } else {
                AppHelper.goLogin()
            }
        }, 1500)
    }

    companion object {
        private const val SPLASH_NON_FIRST_LAUNCH_SP_KEY = "splash_non_first_launch_sp_key"
        private const val PRIVACY_VERSION_KEY = "privacy_version_key"
    }


}
