package info.cd120.app.doctor.lib_module.data;

/**
 * A consultation's video room and the patient's IM account.
 */
public class QueryImRoomRes {

    /**
     * The getters return these fields unchanged and add no check, so each can be null.
     */
    public String code;
    public String roomId;
    public String patientImAccount;

    public String getCode() {
        return code;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getPatientImAccount() {
        return patientImAccount;
    }
}
