/*
 * Describes a call built from a chat message and can be written to a Parcel. parse copies the
 * sender, the business id and code, and the call type from the message data, then reads the group,
 * room, avatar, name and team name from the data's extension JSON. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order. CREATOR lets Android rebuild the
 * object from a Parcel.
 */
package info.cd120.app.doctor.lib_module.data;

import android.os.Parcel;
import android.os.Parcelable;

import info.cd120.app.doctor.lib_module.db.IMCallType;
import info.cd120.app.doctor.lib_module.db.entity.HytData;
import info.cd120.app.doctor.lib_module.db.entity.HytMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class CallData implements Parcelable {

    public static CallData parse(HytMessage msg) {
        CallData callData = new CallData();
        HytData data = msg.getData();
        callData.setPeer(msg.getSender());
        callData.setBusinessId(data.getBusiId());
        callData.setBusinessCode(data.getBusiCode());
        callData.setData(data);
        // valueOf needs the stored call type to match an IMCallType constant name exactly, or it
        // throws.
        callData.setType(IMCallType.valueOf(data.getCallType()));
        try {
            // Missing keys fall back to the optString and optInt defaults. Malformed JSON is
            // caught, which leaves groupId, roomId, avatar, name and teamName at their field
            // defaults while the fields set above are kept.
            JSONObject object = new JSONObject(data.getExtFeilds());
            callData.setGroupId(object.optString("groupId"));
            callData.setRoomId(object.optInt("roomId"));
            callData.setAvatar(object.optString("avatar"));
            callData.setName(object.optString("name"));
            callData.setTeamName(object.optString("teamName"));
        } catch (JSONException e) {

        }
        return callData;
    }

    private String peer;
    private int roomId;
    private IMCallType type;
    private String name;
    private String avatar;
    private String businessId;
    private String businessCode;
    private String teamName;

    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    private HytData data;

    public HytData getData() {
        return data;
    }

    public void setData(HytData data) {
        this.data = data;
    }

    public String getPeer() {
        return peer;
    }

    public void setPeer(String peer) {
        this.peer = peer;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public IMCallType getType() {
        return type;
    }

    public void setType(IMCallType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public CallData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.peer);
        dest.writeInt(this.roomId);
        // The enum is written as its ordinal, with -1 standing for null. The reader maps it back
        // through IMCallType.values(), so the constant order must match on both sides.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.name);
        // teamName is written right after name rather than in declaration order, and the Parcel
        // constructor reads it in this same sequence.
        dest.writeString(this.teamName);
        dest.writeString(this.avatar);
        dest.writeString(this.businessId);
        dest.writeString(this.businessCode);
        dest.writeString(this.groupId);
        dest.writeParcelable(this.data, flags);
    }

    protected CallData(Parcel in) {
        this.peer = in.readString();
        this.roomId = in.readInt();
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : IMCallType.values()[tmpType];
        this.name = in.readString();
        this.teamName = in.readString();
        this.avatar = in.readString();
        this.businessId = in.readString();
        this.businessCode = in.readString();
        this.groupId = in.readString();
        // HytData's class loader is passed so the nested parcelable can be recreated.
        this.data = in.readParcelable(HytData.class.getClassLoader());
    }

    public static final Creator<CallData> CREATOR = new Creator<CallData>() {
        @Override
        public CallData createFromParcel(Parcel source) {
            return new CallData(source);
        }

        @Override
        public CallData[] newArray(int size) {
            return new CallData[size];
        }
    };
}
