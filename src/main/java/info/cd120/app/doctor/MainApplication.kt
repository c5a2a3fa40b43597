/*
 * Application start-up. It publishes the instance through the companion and stores a device id if
 * none is saved. It then starts the React Native preloader and registers the IM call listener.
 */
package info.cd120.app.doctor

import info.cd120.app.doctor.lib_module.base.BaseApplication
import info.cd120.app.doctor.lib_module.utils.DeviceInfoUtils
import info.cd120.app.doctor.lib_module.utils.SPUtils
import info.cd120.app.doctor.lib_module.video.IMCallManager
import info.cd120.app.doctor.rn.RNPreLoader
import info.cd120.app.doctor.utils.IMCallListenerImpl

class MainApplication : BaseApplication() {

    companion object {
        /**
         * lateinit, so reading it before onCreate has run throws.
         */
        lateinit var instance: MainApplication
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // the login requests identify this device by "deviceId"
        if (SPUtils.getString(this, "deviceId", "").isEmpty()) {
            // Written only when the stored value is empty, so the same id survives later launches
            // for as long as the preferences last.
            SPUtils.saveString(this, "deviceId", DeviceInfoUtils.getUUID(this))
        }
        RNPreLoader.init(this)
        IMCallManager.addCallListener(IMCallListenerImpl)
    }
}
