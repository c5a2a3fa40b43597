/*
 * Parcelable account bean made of eight String fields and two nested beans. The nested beans are
 * Serializable rather than Parcelable. writeToParcel therefore writes them with writeSerializable,
 * and the Parcel constructor casts what readSerializable returns. CREATOR rebuilds the whole
 * object from a Parcel.
 */
package info.cd120.app.doctor.lib_module.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The logged-in doctor's account as the login and WeChat endpoints return it.
 */
public class DocUserInfo implements Parcelable {

    public String token;
    public String accountNo;
    public String name;
    public String headPortrait;
    public String userId;
    public String wxstatus;
    public String openid;
    public String unionid;
    /**
     * Both nested beans implement Serializable, so they travel inside the parcel without needing a
     * Parcelable of their own.
     */
    public SdkLoginBean sdkLogin;
    public DoctorLoginInfoBean doctorLoginInfo;

    public String getUserId() {
        return userId;
    }

    public DoctorLoginInfoBean getDoctorLoginInfo() {
        return doctorLoginInfo;
    }

    public void setDoctorLoginInfo(DoctorLoginInfoBean doctorLoginInfo) {
        this.doctorLoginInfo = doctorLoginInfo;
    }

    public static class SdkLoginBean implements Serializable {
        public String thirdSdkAccount;
        public String sig;
    }

    public static class DoctorLoginInfoBean implements Serializable {
        public String doctorId;
        public String doctorName;
        public String doctorTypeCode;
        public String qualificationsStatus;
        public String skipCertAuth;
        public String titleName;
        public String portrait;
        public String baseDeptName;

        public String getDoctorId() {
            return doctorId;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getDoctorTypeCode() {
            return doctorTypeCode;
        }
    }

    public DocUserInfo() {
    }

    /**
     * The reads follow writeToParcel exactly: eight strings, then sdkLogin, then doctorLoginInfo.
     * Changing the order on one side only mixes up the fields.
     */
    protected DocUserInfo(Parcel in) {
        token = in.readString();
        accountNo = in.readString();
        name = in.readString();
        headPortrait = in.readString();
        userId = in.readString();
        wxstatus = in.readString();
        openid = in.readString();
        unionid = in.readString();
        // A null bean written by writeSerializable comes back as null, while a stream that isn't a
        // SdkLoginBean fails the cast with a ClassCastException.
        sdkLogin = (SdkLoginBean) in.readSerializable();
        doctorLoginInfo = (DoctorLoginInfoBean) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(accountNo);
        dest.writeString(name);
        dest.writeString(headPortrait);
        dest.writeString(userId);
        dest.writeString(wxstatus);
        dest.writeString(openid);
        dest.writeString(unionid);
        dest.writeSerializable(sdkLogin);
        dest.writeSerializable(doctorLoginInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds the object through the Parcel constructor; newArray only allocates.
     */
    public static final Creator<DocUserInfo> CREATOR = new Creator<DocUserInfo>() {
        @Override
        public DocUserInfo createFromParcel(Parcel in) {
            return new DocUserInfo(in);
        }

        @Override
        public DocUserInfo[] newArray(int size) {
            return new DocUserInfo[size];
        }
    };
}
