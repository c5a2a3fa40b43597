/*
 * Video invite request: admission, inviting doctor name, invite type and target list.
 */
package info.cd120.app.doctor.lib_module.data;

import java.util.List;

/**
 * 邀请用户视频
 */
public class InviteVideoReq {

    private String admId;
    private String doctorName;
    private int inviteType;
    private List<Bean> inviteTargetList;

    /**
     * Keeps the list reference without copying, so later changes to the caller's list show up in
     * this request.
     */
    public InviteVideoReq(String admId, String doctorName, int inviteType, List<Bean> inviteTargetList) {
        this.admId = admId;
        this.doctorName = doctorName;
        this.inviteType = inviteType;
        this.inviteTargetList = inviteTargetList;
    }

    /**
     * One invite target, an id with its user type.
     */
    public static class Bean {

        private String targetId;
        private int userType;

        public Bean(String targetId, int userType) {
            this.targetId = targetId;
            this.userType = userType;
        }
    }
}
