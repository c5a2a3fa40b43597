package info.cd120.app.doctor.lib_module.data

import info.cd120.app.doctor.lib_module.video.CallStatus

/**
 * Posted on the EventBus when a video call's member changes state; name labels a new tile.
 */
class CallEvent(val userId: String?, val status: CallStatus) {
    /**
     * Null unless the poster sets it after construction.
     */
    var name: String? = null
}
