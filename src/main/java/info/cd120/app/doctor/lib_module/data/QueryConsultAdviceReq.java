/*
 * Request naming one admission by id, fixed at construction, for consult advice.
 */
package info.cd120.app.doctor.lib_module.data;

public class QueryConsultAdviceReq {

    private String admissionId;

    public QueryConsultAdviceReq(String admissionId) {
        this.admissionId = admissionId;
    }
}
