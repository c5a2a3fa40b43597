/*
 * Parcelable bean. writeToParcel writes the seven fields in declaration order, and the Parcel
 * constructor reads them back in that same order. CREATOR is the entry point Android uses to
 * rebuild the object.
 */
package info.cd120.app.doctor.lib_module.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An organisation where the doctor practises, handed to the practice screens in intents.
 */
public class AuthenOrgansRes implements Parcelable {

    public String organId;
    public String organCode;
    public String organName;
    public String organType;
    public String servCode;
    public String servType;
    public int needCa;

    public AuthenOrgansRes() {
    }

    /**
     * The reads must match writeToParcel field for field. Adding or moving a field on one side
     * only shifts every value after it.
     */
    protected AuthenOrgansRes(Parcel in) {
        organId = in.readString();
        organCode = in.readString();
        organName = in.readString();
        organType = in.readString();
        servCode = in.readString();
        servType = in.readString();
        needCa = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(organId);
        dest.writeString(organCode);
        dest.writeString(organName);
        dest.writeString(organType);
        dest.writeString(servCode);
        dest.writeString(servType);
        dest.writeInt(needCa);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling.
     */
    public static final Creator<AuthenOrgansRes> CREATOR = new Creator<AuthenOrgansRes>() {
        @Override
        public AuthenOrgansRes createFromParcel(Parcel in) {
            return new AuthenOrgansRes(in);
        }

        @Override
        public AuthenOrgansRes[] newArray(int size) {
            return new AuthenOrgansRes[size];
        }
    };
}
