/*
 * Request body with asRowid, a card number, a hospital code and docAdmId, all fixed by the
 * constructor and exposed through no accessors.
 */
package info.cd120.app.doctor.lib_module.data;

public class AppointReq {

    private String asRowid;
    private String cardNo;
    private String hospitalCode;
    private String docAdmId;

    public AppointReq(String asRowid, String cardNo, String hospitalCode,String docAdmId) {
        this.asRowid = asRowid;
        this.cardNo = cardNo;
        this.hospitalCode = hospitalCode;
        this.docAdmId=docAdmId;
    }
}
