/*
 * Request pairing an admission id with a drug code.
 */
package info.cd120.app.doctor.lib_module.data;

public class ContraindicationsReq {

    private String admId;
    private String drugCode;

    public ContraindicationsReq(String admId, String drugCode) {
        this.admId = admId;
        this.drugCode = drugCode;
    }
}
