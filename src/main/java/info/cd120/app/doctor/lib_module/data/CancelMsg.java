/*
 * Call notification payload for the Tencent call SDK. Each setter returns this, so a message can
 * be built in one chained expression, and toString renders the object as JSON through the shared
 * Gson instance.
 */
package info.cd120.app.doctor.lib_module.data;

import com.tencent.callsdk.ILVCallNotification;

import info.cd120.app.doctor.lib_module.utils.Globals;

public class CancelMsg extends ILVCallNotification<CancelMsg> {

    /**
     * The JSON key follows the field name, including its capital letters, unless the Gson instance
     * renames fields.
     */
    private int AVRoomID;
    private String appointmentId;
    private int UserAction;
    private int callType;
    private String sponserId;

    public int getAVRoomID() {
        return AVRoomID;
    }

    /**
     * Returning the typed instance keeps chained calls on CancelMsg rather than the generic base
     * type.
     */
    public CancelMsg setAVRoomID(int AVRoomID) {
        this.AVRoomID = AVRoomID;
        return this;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public CancelMsg setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
        return this;
    }

    public int getUserAction() {
        return UserAction;
    }

    public CancelMsg setUserAction(int userAction) {
        UserAction = userAction;
        return this;
    }

    public int getCallType() {
        return callType;
    }

    public CancelMsg setCallType(int callType) {
        this.callType = callType;
        return this;
    }

    public String getSponserId() {
        return sponserId;
    }

    public CancelMsg setSponserId(String sponserId) {
        this.sponserId = sponserId;
        return this;
    }

    @Override
    public String toString() {
        return Globals.INSTANCE.getGson().toJson(this);
    }
}
