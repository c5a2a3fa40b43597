/*
 * Reply describing one team: its name, the single patient it serves, and its doctors; the patient
 * and each doctor carry their own sdkAccount and portrait, and each doctor has a role code.
 */
package info.cd120.app.doctor.lib_module.data;

import java.util.List;

/**
 * A team's members and its patient.
 */
public class QueryTeamMemberRes {

    public String teamName;
    public PatientInfoBean patientInfo;
    public List<DocInfoListBean> docInfoList;

    public static class PatientInfoBean {

        public String userId;
        public String sdkAccount;
        public String patientName;
        public String portrait;
        public String xid;
    }

    public static class DocInfoListBean {

        public String doctorId;
        public String doctorName;
        public String sdkAccount;
        public String portrait;
        public String roleCode;
        public String userId;
        public String teamName;
    }
}
