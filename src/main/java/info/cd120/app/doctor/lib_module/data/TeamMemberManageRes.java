/*
 * Team member entry (avatar, name, int status and call flag) that Android can pass between
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, headImg, docName, status, isCall, because a Parcel is read back by position.
 */
package info.cd120.app.doctor.lib_module.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TeamMemberManageRes implements Parcelable {

    private String headImg;
    private String docName;
    private int status;
    private boolean isCall;

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isCall() {
        return isCall;
    }

    public void setCall(boolean call) {
        isCall = call;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.headImg);
        dest.writeString(this.docName);
        dest.writeInt(this.status);
        // isCall is stored as a byte, 1 for true and 0 for false.
        dest.writeByte(this.isCall ? (byte) 1 : (byte) 0);
    }

    public TeamMemberManageRes() {
    }

    protected TeamMemberManageRes(Parcel in) {
        this.headImg = in.readString();
        this.docName = in.readString();
        this.status = in.readInt();
        // Any nonzero byte reads back as true, which matches the 1 written above.
        this.isCall = in.readByte() != 0;
    }

    /**
     * Android's Parcelable contract looks up this static CREATOR to rebuild single instances and
     * arrays from a Parcel.
     */
    public static final Creator<TeamMemberManageRes> CREATOR = new Creator<TeamMemberManageRes>() {
        @Override
        public TeamMemberManageRes createFromParcel(Parcel source) {
            return new TeamMemberManageRes(source);
        }

        @Override
        public TeamMemberManageRes[] newArray(int size) {
            return new TeamMemberManageRes[size];
        }
    };
}
