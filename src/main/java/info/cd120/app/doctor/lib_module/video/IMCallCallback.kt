/*
 * Reports success, or failure with an error code and message.
 */
package info.cd120.app.doctor.lib_module.video

interface IMCallCallback {

    /**
     * 成功回调
     */
    fun onSuccess()

    /**
     * 失败回调
     */
    fun onError(code: Int, msg: String)

}
