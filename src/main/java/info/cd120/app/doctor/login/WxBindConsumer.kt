/*
 * A singleton RxJava Consumer for WxBindRes values; its accept method ignores every value,
 * including null.
 */
package info.cd120.app.doctor.login

import info.cd120.app.doctor.lib_module.data.WxBindRes
import io.reactivex.functions.Consumer

object WxBindConsumer : Consumer<WxBindRes> {
    override fun accept(res: WxBindRes?) {

    }
}
