/*
 * Request bean of eight String fields. Each field is public and also reachable through a getter
 * and setter pair, so JavaBean-style access and direct access touch the same value.
 */
package info.cd120.app.doctor.lib_module.data;

/**
 * The doctor's licence application.
 */
public class MatterSubmitReq {

    public String credType;
    public String credNo;
    /**
     * Nothing here fills a default, so any field the caller leaves unset is sent as null.
     */
    public String dataSource;
    public String certificateType;
    public String certificateNum;
    /**
     * A string field, so the image travels as whatever text the caller puts in rather than as
     * bytes.
     */
    public String certificateImage;
    public String profession;
    public String introduction;

    public String getCredType() {
        return credType;
    }

    public void setCredType(String credType) {
        this.credType = credType;
    }

    public String getCredNo() {
        return credNo;
    }

    public void setCredNo(String credNo) {
        this.credNo = credNo;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public String getCertificateNum() {
        return certificateNum;
    }

    public void setCertificateNum(String certificateNum) {
        this.certificateNum = certificateNum;
    }

    public String getCertificateImage() {
        return certificateImage;
    }

    public void setCertificateImage(String certificateImage) {
        this.certificateImage = certificateImage;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
