package info.cd120.app.doctor.lib_module.data

/**
 * Posted on RxBus when the network comes or goes.
 */
class NetworkEvent(val isNetwork: Boolean)
