/*
 * Message sync request holding an account and a long msgTime from the constructor, with a fixed
 * app code.
 */
package info.cd120.app.doctor.lib_module.data;

public class SyncMsgReq {

    private String account;
    private String appCode = "EHOS_DOCTOR";
    private long msgTime;

    public SyncMsgReq(String account, long msgTime) {
        this.account = account;
        this.msgTime = msgTime;
    }
}
