/*
 * CA certificate and stamp data for a doctor, filled through setters. The certificate comes in
 * three text forms, the stamp in two, and each has its own status string beside it. The two
 * boolean flags are primitives, so a missing value reads as false rather than null.
 */
package info.cd120.app.doctor.lib_module.data;

public class GetCaInfoRes {

    /**
     * Primitive flag: absent in the response means false.
     */
    private boolean show;
    private String caType;
    private String cert;
    private String certSerialnumber;
    private String clientId;
    private String configKey;
    private String doctorId;
    private String doctorType;
    /**
     * Kept as raw text; nothing here parses or compares the date.
     */
    private String expiryDate;
    private String id;
    private String openid;
    private String organCode;
    private String organId;
    private String pin;
    /**
     * Primitive like show, so an omitted value becomes false.
     */
    private boolean refresh;
    private String signParam;
    private String stamp;
    /**
     * Certificate in another text form next to cert and certBase64; the class keeps the three
     * independent and does not convert between them.
     */
    private String certP7;
    private String certStatus;
    /**
     * The Base64 forms for certificate and stamp sit beside the plain ones, and each may be set
     * without the other.
     */
    private String certBase64;
    private String stampBase64;
    private String stampStatus;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getCaType() {
        return caType;
    }

    public void setCaType(String caType) {
        this.caType = caType;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public String getCertBase64() {
        return certBase64;
    }

    public void setCertBase64(String certBase64) {
        this.certBase64 = certBase64;
    }

    public String getCertP7() {
        return certP7;
    }

    public void setCertP7(String certP7) {
        this.certP7 = certP7;
    }

    public String getCertSerialnumber() {
        return certSerialnumber;
    }

    public void setCertSerialnumber(String certSerialnumber) {
        this.certSerialnumber = certSerialnumber;
    }

    public String getCertStatus() {
        return certStatus;
    }

    public void setCertStatus(String certStatus) {
        this.certStatus = certStatus;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorType() {
        return doctorType;
    }

    public void setDoctorType(String doctorType) {
        this.doctorType = doctorType;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getOrganCode() {
        return organCode;
    }

    public void setOrganCode(String organCode) {
        this.organCode = organCode;
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }


    public String getSignParam() {
        return signParam;
    }

    public void setSignParam(String signParam) {
        this.signParam = signParam;
    }

    public String getStamp() {
        return stamp;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }

    public String getStampBase64() {
        return stampBase64;
    }

    public void setStampBase64(String stampBase64) {
        this.stampBase64 = stampBase64;
    }

    public String getStampStatus() {
        return stampStatus;
    }

    public void setStampStatus(String stampStatus) {
        this.stampStatus = stampStatus;
    }
}
