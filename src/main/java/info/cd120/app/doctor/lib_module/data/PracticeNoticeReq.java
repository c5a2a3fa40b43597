/*
 * Request holding one tipCode, given to the constructor.
 */
package info.cd120.app.doctor.lib_module.data;

public class PracticeNoticeReq extends BaseRequest {
    /**
     * 通知编码 消息列表传TRAIN，通知列表传NOTICE
     */
    private String tipCode;

    public PracticeNoticeReq(String tipCode) {
        this.tipCode = tipCode;
    }
}
