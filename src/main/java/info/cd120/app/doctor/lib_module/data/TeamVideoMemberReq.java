/*
 * Request pairing an admission id with an integer query type, both fixed at construction.
 */
package info.cd120.app.doctor.lib_module.data;

public class TeamVideoMemberReq {

    private String admissionId;
    private int queryType;

    public TeamVideoMemberReq(String admissionId, int queryType) {
        this.admissionId = admissionId;
        this.queryType = queryType;
    }
}
