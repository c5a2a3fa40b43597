/*
 * Holds a team video appointment (appointment time, remark, team portrait, a list of doctor
 * entries and one patient entry) and lets it cross an Android Parcel. writeToParcel writes the
 * three strings, then the doctor list, then the patient. The Parcel constructor reads them back in
 * that same order, so the two methods must be changed together. The nested DocInfoBean and
 * PatientInfoBean follow the same pattern, each with its own CREATOR, and the outer reads rely on
 * those to rebuild list items and the patient. Getters and setters store and return the list and
 * the nested objects by reference.
 */
package info.cd120.app.doctor.lib_module.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TeamVideoMemberRes implements Parcelable {

    private String appointTime;
    private String remark;
    private String teamPortrait;
    /**
     * Null after the no-arg constructor until setDocInfoList runs. After unparceling it is always
     * a non-null ArrayList, and it is empty when an empty or null list was written.
     */
    private List<DocInfoBean> docInfoList;
    /**
     * Written with writeParcelable, so a null patient comes back as null after the round trip
     * rather than as an empty PatientInfoBean.
     */
    private PatientInfoBean patientInfo;

    public String getAppointTime() {
        return appointTime;
    }

    public void setAppointTime(String appointTime) {
        this.appointTime = appointTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTeamPortrait() {
        return teamPortrait;
    }

    public void setTeamPortrait(String teamPortrait) {
        this.teamPortrait = teamPortrait;
    }

    public List<DocInfoBean> getDocInfoList() {
        return docInfoList;
    }

    public void setDocInfoList(List<DocInfoBean> docInfoList) {
        this.docInfoList = docInfoList;
    }

    public PatientInfoBean getPatientInfo() {
        return patientInfo;
    }

    public void setPatientInfo(PatientInfoBean patientInfo) {
        this.patientInfo = patientInfo;
    }

    /**
     * Leaves every field null, so docInfoList and patientInfo must be set before anyone iterates
     * or dereferences them.
     */
    public TeamVideoMemberRes() {
    }

    /**
     * One team doctor: nine string fields, parceled as strings in the order they are declared.
     */
    public static class DocInfoBean implements Parcelable {
        /**
         * Parcel.readList on the outer object and any createFromParcel call look up this public
         * static CREATOR to rebuild DocInfoBean instances. Renaming or removing it breaks
         * unparceling of the doctor list.
         */
        public static final Creator<DocInfoBean> CREATOR = new Creator<DocInfoBean>() {
            @Override
            public DocInfoBean createFromParcel(Parcel source) {
                return new DocInfoBean(source);
            }

            @Override
            public DocInfoBean[] newArray(int size) {
                return new DocInfoBean[size];
            }
        };

        private String doctorId;
        private String doctorName;
        private String portrait;
        private String roleCode;
        private String sdkAccount;
        private String teamId;
        private String teamName;
        private String telPhone;
        private String userId;

        public String getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getRoleCode() {
            return roleCode;
        }

        public void setRoleCode(String roleCode) {
            this.roleCode = roleCode;
        }

        public String getSdkAccount() {
            return sdkAccount;
        }

        public void setSdkAccount(String sdkAccount) {
            this.sdkAccount = sdkAccount;
        }

        public String getTeamId() {
            return teamId;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        public String getTeamName() {
            return teamName;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        public String getTelPhone() {
            return telPhone;
        }

        public void setTelPhone(String telPhone) {
            this.telPhone = telPhone;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public DocInfoBean() {
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all nine strings in a fixed order. A null string survives the round trip, since
         * writeString and readString both carry null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.doctorId);
            dest.writeString(this.doctorName);
            dest.writeString(this.portrait);
            dest.writeString(this.roleCode);
            dest.writeString(this.sdkAccount);
            dest.writeString(this.teamId);
            dest.writeString(this.teamName);
            dest.writeString(this.telPhone);
            dest.writeString(this.userId);
        }

        /**
         * Reads the strings in exactly the order writeToParcel wrote them. Adding or reordering a
         * field on only one side shifts every later value into the wrong field.
         */
        protected DocInfoBean(Parcel in) {
            this.doctorId = in.readString();
            this.doctorName = in.readString();
            this.portrait = in.readString();
            this.roleCode = in.readString();
            this.sdkAccount = in.readString();
            this.teamId = in.readString();
            this.teamName = in.readString();
            this.telPhone = in.readString();
            this.userId = in.readString();
        }
    }

    /**
     * The patient entry: ten strings plus two ints, gender and patientType, parceled with its own
     * CREATOR so the outer readParcelable can rebuild it.
     */
    public static class PatientInfoBean implements Parcelable {
        public static final Creator<PatientInfoBean> CREATOR = new Creator<PatientInfoBean>() {
            @Override
            public PatientInfoBean createFromParcel(Parcel source) {
                return new PatientInfoBean(source);
            }

            @Override
            public PatientInfoBean[] newArray(int size) {
                return new PatientInfoBean[size];
            }
        };

        private String accountPhone;
        private String cardNo;
        private String credType;
        /**
         * A primitive int, so it is 0 until setGender runs and can never be null after
         * unparceling.
         */
        private int gender;
        private String idcard;
        private String patientName;
        private int patientType;
        private String portrait;
        private String sdkAccount;
        private String telphone;
        private String userId;
        private String xid;

        public String getAccountPhone() {
            return accountPhone;
        }

        public void setAccountPhone(String accountPhone) {
            this.accountPhone = accountPhone;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getCredType() {
            return credType;
        }

        public void setCredType(String credType) {
            this.credType = credType;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public String getPatientName() {
            return patientName;
        }

        public void setPatientName(String patientName) {
            this.patientName = patientName;
        }

        public int getPatientType() {
            return patientType;
        }

        public void setPatientType(int patientType) {
            this.patientType = patientType;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getSdkAccount() {
            return sdkAccount;
        }

        public void setSdkAccount(String sdkAccount) {
            this.sdkAccount = sdkAccount;
        }

        public String getTelphone() {
            return telphone;
        }

        public void setTelphone(String telphone) {
            this.telphone = telphone;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getXid() {
            return xid;
        }

        public void setXid(String xid) {
            this.xid = xid;
        }

        public PatientInfoBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Mixes writeString and writeInt. The constructor must call readInt at the same two
         * positions, the fourth (gender) and the seventh (patientType), or every later field is
         * read misaligned.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.accountPhone);
            dest.writeString(this.cardNo);
            dest.writeString(this.credType);
            dest.writeInt(this.gender);
            dest.writeString(this.idcard);
            dest.writeString(this.patientName);
            dest.writeInt(this.patientType);
            dest.writeString(this.portrait);
            dest.writeString(this.sdkAccount);
            dest.writeString(this.telphone);
            dest.writeString(this.userId);
            dest.writeString(this.xid);
        }

        /**
         * Mirrors writeToParcel value for value. For example, the fourth read is readInt for
         * gender, matching the fourth write.
         */
        protected PatientInfoBean(Parcel in) {
            this.accountPhone = in.readString();
            this.cardNo = in.readString();
            this.credType = in.readString();
            this.gender = in.readInt();
            this.idcard = in.readString();
            this.patientName = in.readString();
            this.patientType = in.readInt();
            this.portrait = in.readString();
            this.sdkAccount = in.readString();
            this.telphone = in.readString();
            this.userId = in.readString();
            this.xid = in.readString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeList stores each DocInfoBean together with its class name, and writeParcelable does the
     * same for the patient. The flags are passed through unchanged to the nested write.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appointTime);
        dest.writeString(this.remark);
        dest.writeString(this.teamPortrait);
        dest.writeList(this.docInfoList);
        dest.writeParcelable(this.patientInfo, flags);
    }

    /**
     * Reads the three strings first. It then creates a fresh ArrayList and fills it through
     * readList, using DocInfoBean's class loader so the stored class names can be resolved. Last,
     * it reads the patient with PatientInfoBean's loader.
     */
    protected TeamVideoMemberRes(Parcel in) {
        this.appointTime = in.readString();
        this.remark = in.readString();
        this.teamPortrait = in.readString();
        this.docInfoList = new ArrayList<DocInfoBean>();
        in.readList(this.docInfoList, DocInfoBean.class.getClassLoader());
        this.patientInfo = in.readParcelable(PatientInfoBean.class.getClassLoader());
    }

    /**
     * Entry point the Android framework uses to rebuild a TeamVideoMemberRes, for example from an
     * Intent extra or a Bundle.
     */
    public static final Creator<TeamVideoMemberRes> CREATOR = new Creator<TeamVideoMemberRes>() {
        @Override
        public TeamVideoMemberRes createFromParcel(Parcel source) {
            return new TeamVideoMemberRes(source);
        }

        @Override
        public TeamVideoMemberRes[] newArray(int size) {
            return new TeamVideoMemberRes[size];
        }
    };
}
