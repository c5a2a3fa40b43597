/*
 * Payload of a chat or call message, kept as private fields that Gson serializes directly rather
 * than through the accessors. Converters store the same JSON in the message table's data column,
 * and the Parcel form is that JSON as one string, so a field Gson writes survives both storing and
 * passing between screens.
 */
package info.cd120.app.doctor.lib_module.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import info.cd120.app.doctor.lib_module.utils.Globals;

import java.util.List;

/**
 * The JSON payload of a chat or call message; toString gives the JSON that is sent.
 */
public class HytData implements Parcelable {
    private String msgId;
    private String msgType;
    private String busiId;
    private String busiCode;
    /**
     * Has a getter but no setter, so it is filled only when JSON is parsed.
     */
    private List<String> busiIds;
    private String content;
    private int duration;
    private String extFeilds;
    private String callType;
    private String envProfile;

    /**
     * Gson can build instances through this no-argument constructor before setting fields.
     */
    public HytData() {
    }

    public String getMsgId() { return msgId; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public String getMsgType() { return msgType; }
    public void setMsgType(String msgType) { this.msgType = msgType; }
    public String getBusiId() { return busiId; }
    public void setBusiId(String busiId) { this.busiId = busiId; }
    public String getBusiCode() { return busiCode; }
    public void setBusiCode(String busiCode) { this.busiCode = busiCode; }
    public List<String> getBusiIds() { return busiIds; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public String getExtFeilds() { return extFeilds; }
    public void setExtFeilds(String extFeilds) { this.extFeilds = extFeilds; }
    public String getCallType() { return callType; }
    public void setCallType(String callType) { this.callType = callType; }
    public String getEnvProfile() { return envProfile; }
    public void setEnvProfile(String envProfile) { this.envProfile = envProfile; }

    @Override
    public String toString() {
        return Globals.INSTANCE.getGson().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One string holds every field; createFromParcel must read exactly one string back.
        dest.writeString(toString());
    }

    public static final Creator<HytData> CREATOR = new Creator<HytData>() {
        @Override
        public HytData createFromParcel(Parcel source) {
            // Parses the string written by writeToParcel with the same Gson as toString, so the
            // round trip yields the same set of fields.
            return Globals.INSTANCE.getGson().fromJson(source.readString(), HytData.class);
        }

        @Override
        public HytData[] newArray(int size) {
            return new HytData[size];
        }
    };
}
