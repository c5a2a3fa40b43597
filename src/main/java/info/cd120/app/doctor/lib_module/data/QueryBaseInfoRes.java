/*
 * Parcelable bean of fourteen String fields. writeToParcel writes them in declaration order, and
 * the Parcel constructor reads them back in that order. CREATOR lets Android rebuild the object on
 * the receiving side of an intent.
 */
package info.cd120.app.doctor.lib_module.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The doctor's base information, handed on to the occupation details screen.
 */
public class QueryBaseInfoRes implements Parcelable {

    public String portrait;
    public String doctorName;
    /**
     * Held as a String here, unlike the int gender fields of the other beans.
     */
    public String gender;
    public String phoneNum;
    public String credentialsNo;
    public String credentialsTypeName;
    public String organName;
    public String deptName;
    public String titleName;
    public String profession;
    public String introduction;
    public String certificateTypeName;
    public String certificateNum;
    public String certificateImage;

    public QueryBaseInfoRes() {
    }

    /**
     * Each readString takes the next value in write order. A field added to writeToParcel but not
     * here, or placed at a different position, shifts every later field; certificateImage, for
     * example, would then receive certificateNum's value.
     */
    protected QueryBaseInfoRes(Parcel in) {
        portrait = in.readString();
        doctorName = in.readString();
        gender = in.readString();
        phoneNum = in.readString();
        credentialsNo = in.readString();
        credentialsTypeName = in.readString();
        organName = in.readString();
        deptName = in.readString();
        titleName = in.readString();
        profession = in.readString();
        introduction = in.readString();
        certificateTypeName = in.readString();
        certificateNum = in.readString();
        certificateImage = in.readString();
    }

    /**
     * A null field is written as a null string and reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(portrait);
        dest.writeString(doctorName);
        dest.writeString(gender);
        dest.writeString(phoneNum);
        dest.writeString(credentialsNo);
        dest.writeString(credentialsTypeName);
        dest.writeString(organName);
        dest.writeString(deptName);
        dest.writeString(titleName);
        dest.writeString(profession);
        dest.writeString(introduction);
        dest.writeString(certificateTypeName);
        dest.writeString(certificateNum);
        dest.writeString(certificateImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR when unparcelling; newArray only allocates.
     */
    public static final Creator<QueryBaseInfoRes> CREATOR = new Creator<QueryBaseInfoRes>() {
        @Override
        public QueryBaseInfoRes createFromParcel(Parcel in) {
            return new QueryBaseInfoRes(in);
        }

        @Override
        public QueryBaseInfoRes[] newArray(int size) {
            return new QueryBaseInfoRes[size];
        }
    };
}
