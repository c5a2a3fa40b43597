/*
 * Holds one remote call participant and whether their audio and video are currently available.
 */
package info.cd120.app.doctor.lib_module.utils

class VideoUser(val userId: String) {

    var audio = false
    var video = false

}
