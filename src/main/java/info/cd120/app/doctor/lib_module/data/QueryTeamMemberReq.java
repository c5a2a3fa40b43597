/*
 * Request naming one admission by id for a team member query.
 */
package info.cd120.app.doctor.lib_module.data;

public class QueryTeamMemberReq {

    private String admissionId;

    public QueryTeamMemberReq(String admissionId) {
        this.admissionId = admissionId;
    }
}
