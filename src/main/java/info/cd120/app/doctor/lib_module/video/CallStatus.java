package info.cd120.app.doctor.lib_module.video;

/**
 * Call states for video; only the constant names are defined here.
 */
public enum CallStatus {
    //呼叫
    CALL,
    //拒绝
    REJECT,
    //取消
    CANCEL,
    //离开
    LEAVE,
    //繁忙
    BUSY,
    //在线
    ONLINE
}
