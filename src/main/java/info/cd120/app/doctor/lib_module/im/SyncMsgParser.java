/*
 * Turns one server chat-history record into a HytMessage. Direction and receiver are worked out
 * against the logged-in user. A conversation row is found or created in the database for the
 * sender and receiver pair. System records in the new format are read as JSON. The method returns
 * null when such content is not a readable JSON object, or when a plain record's type names no
 * HytMessageType constant; callers must skip null results.
 */
package info.cd120.app.doctor.lib_module.im;

import info.cd120.app.doctor.lib_module.data.GetIMRecordRes;
import info.cd120.app.doctor.lib_module.db.HytDatabase;
import info.cd120.app.doctor.lib_module.db.HytDirectionType;
import info.cd120.app.doctor.lib_module.db.HytMessageType;
import info.cd120.app.doctor.lib_module.db.HytReadStatusType;
import info.cd120.app.doctor.lib_module.db.HytSendStatusType;
import info.cd120.app.doctor.lib_module.db.dao.HytConversationDao;
import info.cd120.app.doctor.lib_module.db.entity.HytConversation;
import info.cd120.app.doctor.lib_module.db.entity.HytData;
import info.cd120.app.doctor.lib_module.db.entity.HytMessage;
import info.cd120.app.doctor.lib_module.utils.DateUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SyncMsgParser {

    public static HytMessage parse(GetIMRecordRes.DataBean dataBean) {
        HytMessage msg = new HytMessage(dataBean.getMsgId());

        String loginUser = IMLogin.INSTANCE.getUserId();

        msg.setSender(dataBean.getSender());
        String receiver = dataBean.getReceiver();
        // For your own outgoing record with no receiver, the login user stands in, so the
        // conversation pair becomes (loginUser, loginUser). An incoming record always gets the
        // login user as receiver, whatever the record says.
        if (dataBean.getSender().equals(loginUser)) {
            msg.setReceiver(receiver == null ? loginUser : receiver);
        } else {
            msg.setReceiver(loginUser);
        }

        // This runs a database lookup and possibly an insert, so each parse can write a
        // conversation row.
        msg.setConversionId(checkConversation(dataBean.getSender(), msg.getReceiver()));
        msg.setSubId(dataBean.getAppointmentId());
        // dateToStamp returns 0 for an unparseable sendTime, which leaves the message dated at the
        // epoch.
        msg.setDate(new Date(DateUtils.dateToStamp(dataBean.getSendTime())));
        msg.setDuration(dataBean.getDuration());

        // Outgoing history counts as already sent. Incoming history gets the None read status.
        if (msg.getSender().equals(loginUser)) {
            msg.setDirection(HytDirectionType.Send);
            msg.setSendStatus(HytSendStatusType.Success);
        } else {
            msg.setDirection(HytDirectionType.Receive);
            msg.setReadStatus(HytReadStatusType.None);
        }

        String msgType = dataBean.getMsgType();
        // With msgVersion 1, even a "system" record falls to the else branch: its raw content
        // becomes the body and its type name goes through valueOf.
        boolean old = dataBean.getMsgVersion() == 1;
        if (!old && msgType.equals("system")) {
            String msgContent = dataBean.getMsgContent();
            try {
                JSONTokener jsonTokener = new JSONTokener(msgContent);
                // Throws ClassCastException, not JSONException, if the content is a JSON array or
                // a bare value, so that case is caught alongside it below.
                JSONObject res = (JSONObject) jsonTokener.nextValue();
                // optInt gives 0 when the key is missing, so such a record is typed OTHER, just
                // like any value other than 1. For example, {"messageType":1,"data":{"text":"hi"}}
                // yields a SYSTEM message with body "hi".
                int messageType = res.optInt("messageType");
                if (messageType == 1) {
                    msg.setMessageType(HytMessageType.SYSTEM);
                    JSONObject data = res.optJSONObject("data");
                    msg.setBody(data.optString("text"));
                } else {
                    msg.setMessageType(HytMessageType.OTHER);
                }
            } catch (JSONException | ClassCastException e) {
                return null;
            }
        } else {
            msg.setBody(dataBean.getMsgContent());
            // A type name with no matching enum constant (a newer server's) is skipped like an
            // unreadable system record.
            try {
                msg.setMessageType(HytMessageType.valueOf(dataBean.getMsgType()));
            } catch (IllegalArgumentException e) {
                return null;
            }
            msg.setUrl(dataBean.getFileUrl());
        }

        HytData hytData = new HytData();
        // OTHER messages keep the raw JSON content in the ext field, since no body was extracted
        // for them.
        if (msg.getMessageType() == HytMessageType.OTHER) {
            hytData.setExtFeilds(dataBean.getMsgContent());
        }
        msg.setData(hytData);

        return msg;
    }

    /**
     * Returns the stored conversation id for the pair, inserting a new row when the DAO reports 0
     * (not found). The long id is narrowed to int for the message.
     */
    private static int checkConversation(String sender, String receiver) {
        HytConversationDao dao = HytDatabase.Companion.get().conversationDao();
        long id = dao.getId(sender, receiver);
        if (id == 0) {
            id = dao.insert(new HytConversation(
                    sender,
                    receiver
            ));
        }
        return (int) id;
    }
}
