/*
 * Routes both token errors and IM kick-offs to the same login-expiry handling.
 */
package info.cd120.app.doctor.base

import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.lib_module.base.BaseTitleActivity

abstract class HytBaseActivity: BaseTitleActivity() {
    override fun tokenError() {
        imKickOff()
    }

    override fun imKickOff() {
        AppHelper.loginExpired()
    }
}
