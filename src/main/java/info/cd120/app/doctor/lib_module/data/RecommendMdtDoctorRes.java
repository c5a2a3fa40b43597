/*
 * Chat card recommending an MDT team that carries both the team and one doctor's details, with
 * organ and work organ ids, plus the sender's account, name and image; timeForOrder returns its
 * time field.
 */
package info.cd120.app.doctor.lib_module.data;

import info.cd120.app.doctor.lib_module.im.business.ListItem;

/**
 * Chat card: an MDT team recommended to the patient.
 */
public class RecommendMdtDoctorRes implements ListItem {

    public String servType;
    public String teamId;
    public String teamName;
    public String organName;
    public String organCode;
    public String docName;
    public String title;
    public String deptName;
    public String headImg;
    public String doctorId;
    public String organId;
    public String workOrganCode;
    public String workOrganId;
    public String senderImg;
    public String senderName;
    public String senderAccount;
    public long time;

    @Override
    public long timeForOrder() {
        return time;
    }
}
