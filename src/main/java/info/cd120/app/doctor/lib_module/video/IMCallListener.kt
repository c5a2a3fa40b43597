package info.cd120.app.doctor.lib_module.video

import info.cd120.app.doctor.lib_module.db.entity.HytMessage

/**
 * 呼叫直播监听器
 */
interface IMCallListener {

    /**
     * 对方呼叫
     */
    fun onNewCall(msg: HytMessage)

    /**
     * 对方取消
     */
    fun onCancelled(msg: HytMessage)

    /**
     * 对方接听
     */
    fun onAnswered(msg: HytMessage)

    /**
     * 对方挂断
     */
    fun onHangup(msg: HytMessage)

    /**
     * 对方忙
     */
    fun onBusy(msg: HytMessage)

    /**
     * 对方拒绝
     */
    fun onRejcted(msg: HytMessage)

    /**
     * 被踢出
     */
    fun onKick(imMessage: HytMessage)
}
