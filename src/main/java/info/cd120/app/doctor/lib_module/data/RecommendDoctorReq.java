/*
 * Request tying an admission and a business code to one team entry taken from a
 * RecommedTeamListRes, held as nested content.
 */
package info.cd120.app.doctor.lib_module.data;

public class RecommendDoctorReq {

    private String admissionId;
    private String businessCode;
    private RecommedTeamListRes.DataBean content;

    public RecommendDoctorReq(String admissionId, String businessCode, RecommedTeamListRes.DataBean content) {
        this.admissionId = admissionId;
        this.businessCode = businessCode;
        this.content = content;
    }
}
