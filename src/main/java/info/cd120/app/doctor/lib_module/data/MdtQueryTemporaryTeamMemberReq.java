/*
 * Request carrying an admission id and a query type; the constructor takes only the id.
 */
package info.cd120.app.doctor.lib_module.data;

public class MdtQueryTemporaryTeamMemberReq extends info.cd120.app.doctor.lib_module.data.BaseRequest {
    /**
     * admissionId : test123456
     * queryType : 1
     */
    private String admissionId;

    private int queryType;//0：查询临时团队组织成员，1：查询临时团队医生

    public String getAdmissionId() {
        return admissionId;
    }

    public void setAdmissionId(String admissionId) {
        this.admissionId = admissionId;
    }

    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    /**
     * queryType keeps the int default of 0, so callers who want mode 1 must call setQueryType
     * after construction.
     */
    public MdtQueryTemporaryTeamMemberReq(String admissionId) {
        this.admissionId = admissionId;
    }
}
