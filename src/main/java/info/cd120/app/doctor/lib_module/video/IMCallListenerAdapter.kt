/*
 * Gives every IMCallListener callback an empty body. A subclass then overrides only the call
 * events it handles and ignores the rest. The class is abstract but declares no abstract members,
 * so it is used through a subclass or an anonymous object.
 */
package info.cd120.app.doctor.lib_module.video

import info.cd120.app.doctor.lib_module.db.entity.HytMessage

abstract class IMCallListenerAdapter : IMCallListener {

    /**
     * 对方呼叫
     */
    override fun onNewCall(msg: HytMessage) {}

    /**
     * 对方取消
     */
    override fun onCancelled(msg: HytMessage) {}

    /**
     * 对方接听
     */
    override fun onAnswered(msg: HytMessage) {}

    /**
     * 对方挂断
     */
    override fun onHangup(msg: HytMessage) {}

    /**
     * 对方忙
     */
    override fun onBusy(msg: HytMessage) {}

    /**
     * 对方拒绝
     */
    override fun onRejcted(msg: HytMessage) {}

    /**
     * 被踢出
     */
    override fun onKick(imMessage: HytMessage) {}
}
