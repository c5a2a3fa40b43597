/*
 * Reads the logged-in doctor's id from the current user info on each call.
 */
package info.cd120.app.doctor.mdt

import info.cd120.app.doctor.AppHelper

internal object DoctorIdProvider : () -> String {

    override operator fun invoke(): String = AppHelper.getUserInfo().doctorLoginInfo.doctorId

}
