/*
 * Stand-in backend (see BackendServer): the consultation chat's admissions ("chat" key of
 * seed-chat.json): the case, accepting, ending (by the doctor or when the message quota runs out),
 * read receipts, the CA stamp check and the nutrition order check. Each needs a session (else 401)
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
