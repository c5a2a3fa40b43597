/*
 * Stand-in backend (see BackendServer): video calls of a consultation (the patient's IM room, the
 * call notice, stream mixing) and team video (members, invites, rooms, appointments), from the
 * "video" key of seed-video.json. Each needs the session named by the token header (else 401) and
 * an admission of that doctor.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Collections;

final class VideoRoutes {
    private VideoRoutes() {
    }

    private static final String NET = "doctor-api.example/cloud/netInquiry/";

    static void register(BackendServer s) {
        s.on(NET + "admission/queryPatientImInfo", req -> {
            Object adm = admission(s, req, "admissionId");
            return adm instanceof JsonObject ? BackendServer.ok(room((JsonObject) adm)) : adm;
        });
        s.on(NET + "inform/videoInterrogation", req -> {
            Object adm = admission(s, req, "admissionId");
            if (!(adm instanceof JsonObject)) return adm;
            JsonObject a = (JsonObject) adm;
            if (!a.get("roomId").getAsString().equals(req.str("AVRoomID")) || !a.get("patientImAccount").getAsString().equals(req.str("userId"))) {
                return BackendServer.fail("0", "视频房间不符");
            }
            a.addProperty("calling", true);
            return BackendServer.ok(null);
        });
        s.on("platform-api.example/cloud/hosplatdoctor/im/docStartVideo", req -> {
            Object adm = admission(s, req, "busiId");
            if (!(adm instanceof JsonObject)) return adm;
            return ((JsonObject) adm).has("calling") ? BackendServer.ok(null) : BackendServer.fail("0", "视频尚未开始");
        });
        s.on(NET + "team/im/queryTeamVideoMember", req -> {
            Object adm = admission(s, req, "admissionId");
            if (!(adm instanceof JsonObject)) return adm;
            JsonObject a = (JsonObject) adm, out = new JsonObject();
            out.add("patientInfo", a.get("patient"));
            if (!req.json().has("queryType") || req.json().get("queryType").getAsInt() != 2) {
                out.add("teamName", a.get("teamName"));
                out.add("docInfoList", a.get("doctors"));
                return BackendServer.ok(out);
            }
            JsonObject appt = a.getAsJsonObject("appointment");
            if (appt == null) return BackendServer.fail("0", "暂无视频预约");
            JsonArray docs = new JsonArray();
            for (JsonElement d : a.getAsJsonArray("doctors")) {
                if (appt.getAsJsonArray("targets").contains(d.getAsJsonObject().get("doctorId"))) docs.add(d);
            }
            out.add("appointTime", appt.get("appointTime"));
            out.add("remark", appt.get("remark"));
            out.add("docInfoList", docs);
            return BackendServer.ok(out);
        });
        s.on(NET + "teamprocess/teamVideo/invite", req -> {
            Object adm = admission(s, req, "admId");
            if (!(adm instanceof JsonObject)) return adm;
            JsonArray targets = targets((JsonObject) adm, req);
            if (targets == null) return BackendServer.fail("0", "邀请人员不在团队中");
            JsonObject a = (JsonObject) adm, rooms = rooms(s);
            if (req.json().get("inviteType").getAsInt() == 1) {
                return a.has("roomNum") ? BackendServer.ok(Collections.singletonMap("roomNum", a.get("roomNum").getAsString())) : BackendServer.fail("0", "视频已结束");
            }
            String roomNum = String.valueOf(9000 + rooms.size());
            JsonObject room = new JsonObject();
            room.addProperty("doctorId", s.state.sessions.get(req.header("token")));
            room.add("doctorName", req.json().get("doctorName"));
            rooms.add(roomNum, room);
            a.addProperty("roomNum", roomNum);
            return BackendServer.ok(Collections.singletonMap("roomNum", roomNum));
        });
        s.on(NET + "teamprocess/teamVideo/findRoomMaster", req -> {
            if (s.state.doctor(req) == null) return expired();
            JsonElement room = rooms(s).get(req.str("roomNum"));
            return room == null ? BackendServer.fail("0", "房间不存在") : BackendServer.ok(room);
        });
        s.on(NET + "teamprocess/teamVideo/appointment", req -> {
            Object adm = admission(s, req, "admId");
            if (!(adm instanceof JsonObject)) return adm;
            JsonArray targets = targets((JsonObject) adm, req);
            Date at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(req.str("appointTime"));
            long now = System.currentTimeMillis();
            if (targets == null) return BackendServer.fail("0", "邀请人员不在团队中");
            if (at.getTime() < now || at.getTime() > now + 14 * 86_400_000L) return BackendServer.fail("0", "预约时间须在14天内");
            if (req.str("remark") != null && req.str("remark").length() > 100) return BackendServer.fail("0", "备注不能超过100字");
            JsonObject appt = new JsonObject();
            appt.add("appointTime", req.json().get("appointTime"));
            appt.add("remark", req.json().get("remark"));
            appt.add("targets", targets);
            ((JsonObject) adm).add("appointment", appt);
            return BackendServer.ok(Collections.singletonMap("roomNum", String.valueOf(9000 + rooms(s).size())));
        });
    }

    /** The admission named by the body's key if it is the session doctor's, else the failure to send. */
    private static Object admission(BackendServer s, BackendServer.Req req, String key) {
        String doc = s.state.sessions.get(req.header("token"));
        if (doc == null) return expired();
        JsonElement adm = s.state.seed.getAsJsonObject("video").getAsJsonObject("admissions").get(String.valueOf(req.str(key)));
        if (adm == null || !doc.equals(adm.getAsJsonObject().get("doctorId").getAsString())) return BackendServer.fail("0", "就诊信息不存在");
        return adm;
    }

    private static JsonObject room(JsonObject adm) {
        JsonObject r = new JsonObject();
        r.add("roomId", adm.get("roomId"));
        r.add("patientImAccount", adm.get("patientImAccount"));
        return r;
    }

    /** The ids of the invited (patient by userId, doctors by doctorId), or null if one is not of the team or none is given. */
    private static JsonArray targets(JsonObject adm, BackendServer.Req req) {
        JsonArray list = req.json().getAsJsonArray("inviteTargetList"), ids = new JsonArray();
        if (list == null || list.size() == 0) return null;
        for (JsonElement t : list) {
            JsonObject o = t.getAsJsonObject();
            boolean found = o.get("userType").getAsInt() == 0 ? adm.getAsJsonObject("patient").get("userId").equals(o.get("targetId")) : false;
            for (JsonElement d : adm.getAsJsonArray("doctors")) found |= d.getAsJsonObject().get("doctorId").equals(o.get("targetId"));
            if (!found) return null;
            ids.add(o.get("targetId"));
        }
        return ids;
    }

    private static JsonObject rooms(BackendServer s) {
        return s.state.seed.getAsJsonObject("video").getAsJsonObject("rooms");
    }

    private static Object expired() {
        return BackendServer.fail("401", "登录已失效，请重新登录");
    }
}
