/*
 * Request with three string ids set through setters; conclusionId and imGroupId share names and
 * types with fields of MdtSelConclusionRes, so values read from that response can fill the next
 * request.
 */
package info.cd120.app.doctor.lib_module.data;

public class MdtSelConclusionReq extends info.cd120.app.doctor.lib_module.data.BaseRequest {

    /**
     * imGroupId : 2e6d2232-9d39-447d-9da7-6760527c788f
     * conclusionId : 05c9624b15ac53ce14a84691f3166fc8
     * admId : 11243565737475655397
     */
    private String admId;
    /**
     * Like admId and imGroupId, stays null until its setter runs, because the class defines no
     * constructor.
     */
    private String conclusionId;
    private String imGroupId;


    public String getAdmId() {
        return admId;
    }

    public void setAdmId(String admId) {
        this.admId = admId;
    }

    public String getConclusionId() {
        return conclusionId;
    }

    public void setConclusionId(String conclusionId) {
        this.conclusionId = conclusionId;
    }

    public String getImGroupId() {
        return imGroupId;
    }

    public void setImGroupId(String imGroupId) {
        this.imGroupId = imGroupId;
    }

}
