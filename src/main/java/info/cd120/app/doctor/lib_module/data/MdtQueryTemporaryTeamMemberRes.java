package info.cd120.app.doctor.lib_module.data;

import java.util.List;

/**
 * An MDT team's members and its patient.
 */
public class MdtQueryTemporaryTeamMemberRes {

    /**
     * Reuses the QueryTeamMemberRes beans, so changing them changes both replies.
     */
    public QueryTeamMemberRes.PatientInfoBean patientInfo;
    public List<QueryTeamMemberRes.DocInfoListBean> docInfoList;
}
