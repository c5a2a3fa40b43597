/*
 * Request body for an appointment form: admId, appointment time, doctor name, invite type, a
 * remark and the list of invite targets, all set by the constructor.
 */
package info.cd120.app.doctor.lib_module.data;

import java.util.List;

public class AppointmentFormReq {

    private String admId;
    private String appointTime;
    private String doctorName;
    private int inviteType;
    private String remark;
    private List<InviteTargetListBean> inviteTargetList;

    public AppointmentFormReq(String admId, String appointTime, String doctorName, int inviteType, String remark, List<InviteTargetListBean> inviteTargetList) {
        this.admId = admId;
        this.appointTime = appointTime;
        this.doctorName = doctorName;
        this.inviteType = inviteType;
        this.remark = remark;
        // The list reference is stored as passed, so later changes the caller makes to it show up
        // in this request.
        this.inviteTargetList = inviteTargetList;
    }

    /**
     * Each invite target pairs a target id with a user type, both filled through setters.
     */
    public static class InviteTargetListBean {
        private String targetId;
        private int userType;

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }
    }
}
