/*
 * Stand-in backend (see BackendServer): online consultation settings, the order pool, quick
 * replies, appeals and advice, team transfer and follow-up booking. Each needs the session named
 * by the token header (else errCode 401); state lives in the "consult" seed (seed-consult.json).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ConsultRoutes {
    private ConsultRoutes() {
    }

    private static final String NET = "doctor-api.example/cloud/netInquiry/";
    private static final String CENTER = "platform-api.example/cloud/doctorcenter/";

    interface Logged {
        Object handle(BackendServer.Req req, String doctorId, JsonObject db) throws Exception;
    }

    private static void on(BackendServer s, String path, Logged h) {
        s.on(path, req -> {
            String id = s.state.sessions.get(req.header("token"));
            if (id == null || s.state.doctor(req) == null) return BackendServer.fail("401", "登录已失效，请重新登录");
            return h.handle(req, id, s.state.seed.getAsJsonObject("consult"));
        });
    }

    static void register(BackendServer s) {
        on(s, CENTER + "doctorWork/doctorServiceInfo", (req, id, db) -> {
            JsonObject svc = db.getAsJsonObject("services").getAsJsonObject(id + "|" + req.str("serviceId"));
            return svc == null ? BackendServer.fail("0", "服务不存在") : BackendServer.ok(svc);
        });
        on(s, CENTER + "doctorWork/updateDoctorServiceInfo", (req, id, db) -> {
            JsonObject svc = db.getAsJsonObject("services").getAsJsonObject(id + "|" + req.str("serviceId"));
            if (svc == null) return BackendServer.fail("0", "服务不存在");
            if (!req.str("serviceStatus").matches("[01]")) return BackendServer.fail("0", "服务状态错误");
            String[][] fields = {{"price", "isDcEnablePrice"}, {"serviceTime", "isDcEnableServTime"}, {"dailyLimit", "isDcEnableDailyLimit"}, {"numLimit", "isDcEnableNumLimit"}};
            for (String[] f : fields) {
                String v = req.str(f[0]);
                if (!v.matches("\\d+")) return BackendServer.fail("0", "请输入数字");
                if (!svc.get(f[1]).getAsBoolean() && !v.equals(svc.get(f[0]).getAsString())) return BackendServer.fail("0", "该项不可修改");
            }
            if (req.str("notice").length() > 200) return BackendServer.fail("0", "公告不能超过200字");
            for (String f : new String[]{"price", "serviceTime", "dailyLimit", "numLimit", "notice", "serviceStatus"}) svc.addProperty(f, req.str(f));
            return BackendServer.ok(null);
        });
        on(s, NET + "doctorTags/queryTags", (req, id, db) -> {
            JsonArray tags = db.getAsJsonObject("caseTags").getAsJsonArray(req.str("teamId"));
            return BackendServer.ok(tags == null ? new JsonArray() : tags);
        });
        on(s, NET + "doctorTags/doctorQueryTags", (req, id, db) -> BackendServer.ok(db.getAsJsonArray("tags")));
        on(s, NET + "orderPool/list", (req, id, db) -> {
            String key = req.str("keyword");
            List<String> want = new ArrayList<>();
            for (JsonElement t : req.json().has("tagIds") ? req.json().getAsJsonArray("tagIds") : new JsonArray()) want.add(t.getAsString());
            List<JsonObject> hits = new ArrayList<>();
            for (JsonElement e : db.getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                List<String> tagIds = new ArrayList<>();
                for (JsonElement t : o.getAsJsonArray("tagIds")) tagIds.add(t.getAsString());
                if ((o.get("patientName").getAsString().contains(key) || o.get("description").getAsString().contains(key)) && tagIds.containsAll(want)) {
                    JsonObject row = o.deepCopy();
                    List<String> names = new ArrayList<>();
                    for (JsonElement t : db.getAsJsonArray("tags")) {
                        if (tagIds.contains(t.getAsJsonObject().get("tagId").getAsString())) names.add(t.getAsJsonObject().get("tagName").getAsString());
                    }
                    row.addProperty("tags", String.join("|", names));
                    hits.add(row);
                }
            }
            int size = db.get("pageSize").getAsInt(), page = Math.max(1, req.json().get("pageNum").getAsInt());
            JsonObject res = new JsonObject();
            res.add("list", BackendServer.GSON.toJsonTree(hits.subList(Math.min(hits.size(), (page - 1) * size), Math.min(hits.size(), page * size))));
            res.addProperty("total", hits.size());
            return BackendServer.ok(res);
        });
        on(s, NET + "orderPool/detail", (req, id, db) -> {
            for (JsonElement e : db.getAsJsonArray("orders")) {
                if (e.getAsJsonObject().get("orderId").getAsString().equals(req.str("orderId"))) {
                    JsonObject svc = db.getAsJsonObject("services").getAsJsonObject(id + "|1462734777831470057");
                    JsonObject res = new JsonObject();
                    res.addProperty("type", svc == null || "0".equals(svc.get("serviceStatus").getAsString()) ? 1 : 0);
                    return BackendServer.ok(res);
                }
            }
            return BackendServer.fail("0", "订单不存在");
        });
        on(s, NET + "appeal/add", (req, id, db) -> {
            if (admission(db, id, req.str("servLogId")) == null) return BackendServer.fail("0", "问诊记录不存在");
            if (req.str("content").trim().isEmpty()) return BackendServer.fail("0", "请输入申诉内容");
            admission(db, id, req.str("servLogId")).addProperty("appeal", req.str("content"));
            return BackendServer.ok("申诉已提交，请等待处理");
        });
        on(s, NET + "advisory/opinion/detail", (req, id, db) -> {
            JsonObject adm = admission(db, id, req.str("admissionId"));
            if (adm == null) return BackendServer.fail("0", "问诊记录不存在");
            JsonObject res = new JsonObject();
            res.add("content", adm.get("opinion"));
            return BackendServer.ok(res);
        });
        on(s, NET + "advisory/opinion/save", (req, id, db) -> {
            JsonObject adm = admission(db, id, req.str("admissionId"));
            if (adm == null) return BackendServer.fail("0", "问诊记录不存在");
            if (req.str("content").trim().isEmpty()) return BackendServer.fail("0", "请输入咨询意见");
            if (adm.has("opinion")) return BackendServer.fail("0", "咨询意见已提交");
            adm.addProperty("opinion", req.str("content"));
            return BackendServer.ok(null);
        });
        on(s, NET + "quickReply/doctor/query", (req, id, db) -> {
            JsonArray texts = db.getAsJsonObject("replies").getAsJsonArray(id);
            JsonArray rows = new JsonArray();
            for (int i = 0; texts != null && i < texts.size(); i++) {
                JsonObject row = new JsonObject();
                row.addProperty("quickReplyId", id + "-" + i);
                row.add("content", texts.get(i));
                rows.add(row);
            }
            return BackendServer.ok(rows);
        });
        on(s, NET + "quickReply/doctor/updateSort", (req, id, db) -> {
            JsonArray texts = req.json().has("content") ? req.json().getAsJsonArray("content") : new JsonArray();
            for (JsonElement t : texts) if (t.getAsString().trim().isEmpty()) return BackendServer.fail("0", "回复内容不能为空");
            db.getAsJsonObject("replies").add(id, texts);
            return BackendServer.ok("保存成功");
        });
        on(s, "doctor-api.example/cloud/kg/quick/reply/list", (req, id, db) -> BackendServer.ok(db.getAsJsonArray("kgReplies")));
        on(s, NET + "imInform/kgFillContact", (req, id, db) -> {
            JsonObject adm = admission(db, id, req.str("admissionId"));
            if (adm == null) return BackendServer.fail("0", "问诊记录不存在");
            if (req.str("content").trim().isEmpty()) return BackendServer.fail("0", "推送消息不能为空");
            adm.addProperty("kgContact", req.str("content"));
            Map<String, Object> ok = BackendServer.ok(null);
            ok.put("message", "推送成功");
            return ok;
        });
        on(s, CENTER + "teamMembers/teamProcessMemberList", (req, id, db) -> {
            JsonObject adm = admission(db, id, req.str("admId"));
            if (adm == null || !adm.get("teamId").getAsString().equals(req.str("teamId"))) return BackendServer.fail("0", "团队不存在");
            JsonArray rows = new JsonArray();
            for (JsonElement m : db.getAsJsonObject("teams").getAsJsonArray(req.str("teamId"))) {
                JsonObject row = m.getAsJsonObject().deepCopy();
                row.addProperty("currentDoctor", row.get("doctorId").getAsString().equals(adm.get("doctorId").getAsString()));
                rows.add(row);
            }
            return BackendServer.ok(rows);
        });
        on(s, NET + "teamprocess/transfer", (req, id, db) -> {
            JsonObject adm = admission(db, id, req.str("admId"));
            if (adm == null || !adm.get("teamId").getAsString().equals(req.str("teamId"))) return BackendServer.fail("0", "问诊记录不存在");
            if (req.str("message").trim().isEmpty()) return BackendServer.fail("0", "请输入移交理由");
            if (member(db, req.str("teamId"), req.str("toDoctorId")) == null || req.str("toDoctorId").equals(id)) return BackendServer.fail("0", "不能移交给该医生");
            adm.addProperty("doctorId", req.str("toDoctorId"));
            return BackendServer.ok("移交成功");
        });
        on(s, NET + "referral/team/scheduler", (req, id, db) -> {
            JsonObject adm = admission(db, id, req.str("admId"));
            if (adm == null) return BackendServer.fail("0", "问诊记录不存在");
            JsonArray rows = new JsonArray();
            for (JsonElement m : db.getAsJsonObject("teams").getAsJsonArray(adm.get("teamId").getAsString())) {
                JsonObject doc = m.getAsJsonObject(), row = new JsonObject();
                row.addProperty("doctorId", doc.get("doctorId").getAsString());
                row.addProperty("doctName", doc.get("doctorName").getAsString());
                row.addProperty("portrait", doc.get("headImage").getAsString());
                row.addProperty("status", doc.get("slots").getAsInt() > 0 ? 1 : 0);
                rows.add(row);
            }
            return BackendServer.ok(rows);
        });
        on(s, NET + "admission/updateRefuseAdm", (req, id, db) -> {
            JsonObject adm = admission(db, id, req.str("admId"));
            if (adm == null) return BackendServer.fail("0", "问诊记录不存在");
            if (req.str("message").isEmpty()) return BackendServer.fail("0", "请输入拒绝理由");
            adm.addProperty("refused", req.str("message"));
            return BackendServer.ok(null);
        });
        on(s, NET + "patient/queryCardNoByIds", (req, id, db) -> {
            JsonArray rows = new JsonArray();
            for (JsonElement p : new JsonParser().parse(new String(req.body, StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonElement card = db.getAsJsonObject("cards").get(p.getAsString());
                if (card == null) continue;
                JsonObject row = new JsonObject();
                row.addProperty("patientId", p.getAsString());
                row.add("cardNo", card);
                rows.add(row);
            }
            return BackendServer.ok(rows);
        });
        on(s, CENTER + "schedule/getSchedules", (req, id, db) -> {
            JsonArray rows = db.getAsJsonObject("schedules").getAsJsonArray(id);
            return BackendServer.ok(rows == null ? new JsonArray() : rows);
        });
        on(s, CENTER + "schedule/requestAppointment", (req, id, db) -> {
            if (admission(db, id, req.str("docAdmId")) == null) return BackendServer.fail("0", "问诊记录不存在");
            if (!db.getAsJsonObject("cards").entrySet().stream().anyMatch(c -> c.getValue().getAsString().equals(req.str("cardNo")))) return BackendServer.fail("0", "就诊卡不存在");
            JsonArray rows = db.getAsJsonObject("schedules").getAsJsonArray(id);
            for (JsonElement e : rows == null ? new JsonArray() : rows) {
                JsonObject sch = e.getAsJsonObject();
                if (!sch.get("resourceId").getAsString().equals(req.str("asRowid"))) continue;
                int left = sch.get("regAvailable").getAsInt();
                if (left <= 0) return BackendServer.fail("0", "号源已约满");
                sch.addProperty("regAvailable", String.valueOf(left - 1));
                sch.addProperty("requestNums", String.valueOf(sch.get("requestNums").getAsInt() + 1));
                return BackendServer.ok(null);
            }
            return BackendServer.fail("0", "排班不存在");
        });
    }

    private static JsonObject admission(JsonObject db, String doctorId, String admId) {
        JsonObject adm = db.getAsJsonObject("admissions").getAsJsonObject(admId);
        return adm != null && doctorId.equals(adm.get("doctorId").getAsString()) ? adm : null;
    }

    private static JsonObject member(JsonObject db, String teamId, String doctorId) {
        JsonArray team = db.getAsJsonObject("teams").getAsJsonArray(teamId);
        for (JsonElement m : team == null ? new JsonArray() : team) {
            if (m.getAsJsonObject().get("doctorId").getAsString().equals(doctorId)) return m.getAsJsonObject();
        }
        return null;
    }
}
