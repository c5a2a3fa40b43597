/*
 * Request with four strings: admission id, AVRoomID, userId and CallSponsor, all set by the
 * constructor.
 */
package info.cd120.app.doctor.lib_module.data;

public class VideoCallReq {

    /**
     * admissionId : 2c5e816b6a410001
     * AVRoomID : 3536
     * userId : 11
     * callSponsor : 0
     */

    private String admissionId;
    private String AVRoomID;
    private String userId;
    private String CallSponsor;

    /**
     * The parameter order (room, sponsor, admission, user) differs from the field order, so
     * callers must follow the constructor signature, not the field list.
     */
    public VideoCallReq(String AVRoomID, String callSponsor, String admissionId, String userId) {
        this.AVRoomID = AVRoomID;
        CallSponsor = callSponsor;
        this.admissionId = admissionId;
        this.userId = userId;
    }
}
