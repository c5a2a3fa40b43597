/*
 * CA info request by organization code and doctor id, with the base fields from BaseRequest.
 */
package info.cd120.app.doctor.lib_module.data;

public class GetCaInfoReq extends BaseRequest{

    private String organCode;
    private String doctorId;

    public GetCaInfoReq(String organCode, String doctorId) {
        this.organCode = organCode;
        this.doctorId = doctorId;
    }
}
