/*
 * Stand-in backend (see BackendServer): the consultation chat's admissions ("chat" key of
 * seed-chat.json): the case, accepting, ending (by the doctor or when the message quota runs out),
 * read receipts, the CA stamp check, the nutrition order check, delays, contraindication notices
 * and the team's opinions (only the captain pushes). Each needs a session (else 401)
 * and an admission of the session's doctor.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

final class ChatRoutes {
    private ChatRoutes() {
    }

    private static final String BASE = "doctor-api.example/cloud/netInquiry/";

    static void register(BackendServer s) {
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> e : chat(s).getAsJsonObject("cases").entrySet()) {
            JsonObject c = e.getValue().getAsJsonObject();
            c.addProperty("endTime", now + c.get("hoursLeft").getAsLong() * 3_600_000L);
            c.addProperty("expiredTime", c.get("endTime").getAsLong());
        }
        s.on(BASE + "medicalRecord/findByIdDetails", req -> withCase(s, req, "admissionId", c -> {
            c.addProperty("nowTime", System.currentTimeMillis());
            return BackendServer.ok(c);
        }));
        s.on(BASE + "admission/docReceiveOrder", req -> withCase(s, req, "admId", c -> {
            if (!action(c, "canAccept")) return BackendServer.fail("0", "当前状态不能接诊");
            setStatus(c, 2, "进行中");
            JsonObject a = c.getAsJsonObject("admAction");
            a.addProperty("canAccept", false);
            a.addProperty("canRefuse", false);
            a.addProperty("canEndAdm", true);
            JsonObject res = new JsonObject();
            res.add("edTime", c.get("endTime"));
            res.addProperty("nowTime", System.currentTimeMillis());
            return BackendServer.ok(res);
        }));
        s.on(BASE + "admission/updateFinisheAdm", req -> withCase(s, req, "admId", c -> {
            if (!action(c, "canEndAdm")) return BackendServer.fail("0", "当前状态不能结束");
            return end(c, "已完成");
        }));
        s.on(BASE + "admprocess/over", req -> withCase(s, req, "admId", c -> {
            if (c.get("status").getAsInt() != 2) return BackendServer.fail("0", "咨询未在进行中");
            return end(c, "已完成");
        }));
        s.on("platform-api.example/cloud/hosplatdoctor/im/v1/readReceipt", req -> withCase(s, req, "busiId", c -> {
            for (JsonElement m : s.state.seed.getAsJsonObject("im").getAsJsonArray("messages")) {
                JsonObject o = m.getAsJsonObject();
                if (req.str("busiId").equals(o.get("appointmentId").getAsString()) && !o.get("sender").getAsString().startsWith("doc_")) o.addProperty("read", true);
            }
            return BackendServer.ok(null);
        }));
        s.on("platform-api.example/cloud/ca/cert/checkDocSigntamp", req -> {
            if (s.state.doctor(req) == null) return expired();
            JsonArray orgs = chat(s).getAsJsonObject("stamps").getAsJsonArray(req.str("doctorId"));
            return orgs != null && orgs.contains(new JsonPrimitive(req.str("organCode"))) ? BackendServer.ok(null) : BackendServer.fail("0", "未找到签章");
        });
        s.on("doctor-api.example/cloud/medicalOrders/nourishment/check", req -> withCase(s, req, "id",
                c -> BackendServer.ok(chat(s).getAsJsonArray("nourishmentOrders").contains(new JsonPrimitive(req.str("id"))))));
        registerTools(s);
    }

    private static void registerTools(BackendServer s) {
        s.on(BASE + "admission/timeDelayQuery", req -> withCase(s, req, "admId", c -> BackendServer.ok(delayInfo(c))));
        s.on(BASE + "admission/timeDelay", req -> withCase(s, req, "admId", c -> {
            JsonObject d = c.getAsJsonObject("delay");
            int hours = req.str("timeIncrease").isEmpty() ? 0 : Integer.parseInt(req.str("timeIncrease")), msgs = req.json().get("msgIncrease").getAsInt();
            if (c.get("status").getAsInt() != 2) return BackendServer.fail("0", "咨询未在进行中");
            if (hours < 0 || msgs < 0 || hours + msgs == 0) return BackendServer.fail("0", "请输入延长时间或条数");
            if (d.get("timeDelayCurrent").getAsInt() + hours > d.get("timeDelayMax").getAsInt()) return BackendServer.fail("0", "超出可延时时长");
            d.addProperty("timeDelayCurrent", d.get("timeDelayCurrent").getAsInt() + hours);
            c.addProperty("endTime", c.get("endTime").getAsLong() + hours * 3_600_000L);
            c.addProperty("totalNum", c.get("totalNum").getAsInt() + msgs);
            c.addProperty("currentNum", c.get("currentNum").getAsInt() + msgs);
            return BackendServer.ok(null);
        }));
        String drugs = "doctor-api.example/cloud/medicalOrders/drug/item/";
        s.on(drugs + "getContraindicationList", req -> s.state.doctor(req) == null ? expired() : BackendServer.ok(chat(s).get("contraindications")));
        s.on(drugs + "pushContraindications", req -> withCase(s, req, "admId", c -> {
            for (JsonElement e : chat(s).getAsJsonArray("contraindications")) {
                if (e.getAsJsonObject().get("drugCode").getAsString().equals(req.str("drugCode"))) {
                    if (!c.has("pushed")) c.add("pushed", new JsonArray());
                    c.getAsJsonArray("pushed").add(req.str("drugCode"));
                    return BackendServer.ok(null);
                }
            }
            return BackendServer.fail("0", "禁忌须知不存在");
        }));
        s.on(BASE + "teamprocess/queryConsultAdvice", req -> withCase(s, req, "admId", c -> BackendServer.ok(c.get("advice"))));
        s.on(BASE + "teamprocess/updateConsultAdvice", req -> withCase(s, req, "admId", c -> {
            String text = req.str("advice"), me = s.state.sessions.get(req.header("token"));
            if (text.trim().isEmpty()) return BackendServer.fail("0", "请输入诊疗意见");
            if (text.length() > 500) return BackendServer.fail("0", "超出字数限制");
            JsonArray list = c.getAsJsonObject("advice").getAsJsonArray("adviceList");
            JsonObject mine = null;
            for (JsonElement e : list) {
                if (me.equals(e.getAsJsonObject().get("doctorId").getAsString())) mine = e.getAsJsonObject();
            }
            if (mine == null) {
                list.add(mine = new JsonObject());
                mine.addProperty("adviceId", "adv" + list.size());
                mine.addProperty("admId", req.str("admId"));
                mine.addProperty("doctorId", me);
                mine.addProperty("doctorName", req.str("doctorName"));
                mine.addProperty("teamId", req.str("teamId"));
                mine.addProperty("status", 0);
            } else if (mine.get("status").getAsInt() == 1) {
                return BackendServer.fail("0", "意见已推送，不能修改");
            }
            mine.addProperty("advice", text);
            mine.addProperty("updateDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            return BackendServer.ok(new JsonObject());
        }));
        s.on(BASE + "teamprocess/pushConsultAdvice", req -> withCase(s, req, "admId", c -> {
            JsonObject advice = c.getAsJsonObject("advice");
            if (!advice.get("headDocId").getAsString().equals(s.state.sessions.get(req.header("token")))) return BackendServer.fail("0", "仅队长可推送");
            JsonArray ids = req.json().getAsJsonArray("adviceIds");
            if (ids == null || ids.size() == 0) return BackendServer.fail("0", "请选择推送消息");
            for (JsonElement e : advice.getAsJsonArray("adviceList")) {
                if (ids.contains(e.getAsJsonObject().get("adviceId"))) e.getAsJsonObject().addProperty("status", 1);
            }
            return BackendServer.ok("success");
        }));
    }

    private static JsonObject delayInfo(JsonObject c) {
        JsonObject d = c.getAsJsonObject("delay").deepCopy();
        d.addProperty("admId", c.get("admId") == null ? null : c.get("admId").getAsString());
        d.addProperty("msgCurrent", c.get("currentNum").getAsInt());
        d.addProperty("msgMax", c.get("totalNum").getAsInt());
        d.addProperty("statusDesc", c.get("status").getAsInt() == 2 ? "进行中" : "不可延时");
        return d;
    }

    interface CaseHandler {
        Object handle(JsonObject c);
    }

    static JsonObject chat(BackendServer s) {
        return s.state.seed.getAsJsonObject("chat");
    }

    /** Runs h on the admission named by the request's field when it belongs to the session's doctor. */
    static Object withCase(BackendServer s, BackendServer.Req req, String field, CaseHandler h) {
        String doctor = s.state.sessions.get(req.header("token"));
        if (doctor == null) return expired();
        JsonObject c = chat(s).getAsJsonObject("cases").getAsJsonObject(req.str(field));
        if (c == null || !doctor.equals(c.get("doctorId").getAsString())) return BackendServer.fail("0", "就诊信息不存在");
        synchronized (c) {
            return h.handle(c);
        }
    }

    private static boolean action(JsonObject c, String name) {
        JsonElement e = c.getAsJsonObject("admAction").get(name);
        return e != null && e.getAsBoolean();
    }

    private static void setStatus(JsonObject c, int status, String desc) {
        c.addProperty("status", status);
        if (c.has("medicalRecord")) {
            for (JsonElement r : c.getAsJsonArray("medicalRecord")) {
                r.getAsJsonObject().addProperty("status", status);
                r.getAsJsonObject().addProperty("statusDesc", desc);
            }
        }
    }

    private static Object end(JsonObject c, String desc) {
        setStatus(c, 3, desc);
        JsonObject a = c.getAsJsonObject("admAction");
        for (String k : new String[]{"canTalk", "canEndAdm", "canAccept", "canRefuse"}) a.addProperty(k, false);
        return BackendServer.ok("success");
    }

    private static Object expired() {
        return BackendServer.fail("401", "登录已失效，请重新登录");
    }
}
