/*
 * Reply bean with the same code, errCode and msg fields as DoctorBaseResponse, but it holds the
 * message list directly. It has no isSuccess, so callers compare code themselves. Each DataBean is
 * one message exposed through read-only getters.
 */
package info.cd120.app.doctor.lib_module.data;

import java.util.List;

/**
 * A page of chat messages, not wrapped in DoctorBaseResponse.
 */
public class GetIMRecordRes {

    public String code;
    public String errCode;
    public String msg;
    /**
     * Stays null when the reply carries no data.
     */
    public List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String msgId;
        public String groupId;
        public String sender;
        public String receiver;
        public String appointmentId;
        /**
         * sendTime keeps the server's text; nothing in this class parses it.
         */
        public String sendTime;
        public int duration;
        public String msgType;
        public int msgVersion;
        public String msgContent;
        public String fileUrl;

        public String getMsgId() {
            return msgId;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getSender() {
            return sender;
        }

        public String getReceiver() {
            return receiver;
        }

        public String getAppointmentId() {
            return appointmentId;
        }

        public String getSendTime() {
            return sendTime;
        }

        public int getDuration() {
            return duration;
        }

        public String getMsgType() {
            return msgType;
        }

        public int getMsgVersion() {
            return msgVersion;
        }

        public String getMsgContent() {
            return msgContent;
        }

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
