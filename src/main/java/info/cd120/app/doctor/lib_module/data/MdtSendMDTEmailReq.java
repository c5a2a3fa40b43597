/*
 * Request carrying emailNo and url strings, set by the constructor and changeable through setters
 * afterwards.
 */
package info.cd120.app.doctor.lib_module.data;

public class MdtSendMDTEmailReq extends BaseRequest{
    private  String  emailNo;
    private  String   url;

    public String getEmailNo() {
        return emailNo;
    }

    public void setEmailNo(String emailNo) {
        this.emailNo = emailNo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public MdtSendMDTEmailReq(String emailNo, String url) {
        this.emailNo = emailNo;
        this.url = url;
    }
}
