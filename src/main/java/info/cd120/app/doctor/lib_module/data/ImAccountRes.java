/*
 * IM account data for an admission: the group, the doctor and patient accounts, a room number and
 * the doctor type.
 */
package info.cd120.app.doctor.lib_module.data;

public class ImAccountRes {

    /**
     * Typed int here, while other classes in this package hold doctorType as a String.
     */
    private int doctorType;
    private String groupId;
    private String docImAccount;
    private String patImAccount;
    /**
     * Held as long here, whereas InviteVideoRes holds its room number as a String.
     */
    private long roomNum;

    public int getDoctorType() {
        return doctorType;
    }

    public void setDoctorType(int doctorType) {
        this.doctorType = doctorType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDocImAccount() {
        return docImAccount;
    }

    public void setDocImAccount(String docImAccount) {
        this.docImAccount = docImAccount;
    }

    public String getPatImAccount() {
        return patImAccount;
    }

    public void setPatImAccount(String patImAccount) {
        this.patImAccount = patImAccount;
    }

    public long getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(long roomNum) {
        this.roomNum = roomNum;
    }
}
