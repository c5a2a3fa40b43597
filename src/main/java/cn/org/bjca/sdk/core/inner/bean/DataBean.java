/*
 * The Gson target for a server answer's data object: user and device ids, name, phone, certificate
 * serial, stamp picture, whether the certificate may be updated, unique ids, and a list of
 * agreements. Gson fills the fields by reflection, so each field name must match its JSON key.
 * Most fields have only a getter, so values usually arrive only through parsing.
 */
package cn.org.bjca.sdk.core.inner.bean;

import java.util.List;

public class DataBean {
    private String userId;
    private String name;
    private String phone;
    private String certSn;
    private String deviceId;
    private String stampPic;
    /**
     * A key that is absent from the JSON leaves this as false.
     */
    private boolean enableCertUpdate;
    private List<String> uniqueIds;
    private List<DataListBean> list;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getCertSn() {
        return certSn;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getStampPic() {
        return stampPic;
    }

    public void setStampPic(String stampPic) {
        this.stampPic = stampPic;
    }

    public boolean isEnableCertUpdate() {
        return enableCertUpdate;
    }

    public void setUniqueIds(List<String> uniqueIds) {
        this.uniqueIds = uniqueIds;
    }

    public List<DataListBean> getList() {
        return list;
    }

    /**
     * One agreement entry: a display name and the address of its text, both filled only by Gson.
     */
    public static class DataListBean {
        private String agreementName;
        private String agreementUrl;

        public String getAgreementName() {
            return agreementName;
        }

        public String getAgreementUrl() {
            return agreementUrl;
        }
    }
}
