/*
 * Stand-in backend (see BackendServer): MDT consultations (each member's role, the conclusion form
 * with its status steps 1 open, 2 final conclusion written, 3 table published; advice, patient
 * material, the conclusion table and its e-mail), the team list and team recommendation, from the
 * "mdt" key of seed-mdt.json. Each needs the session named by the token header (else errCode 401).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MdtRoutes {
    private MdtRoutes() {
    }

    private static final String NET = "doctor-api.example/cloud/netInquiry/", MED = "doctor-api.example/cloud/medicalOrders/medical/";

    private interface Action {
        Object run(BackendServer.Req req, String doctorId, JsonObject adm, String role);
    }

    static void register(BackendServer s) {
        s.on(NET + "mdt/selDoctorRole", member(s, "admId", (req, id, adm, role) ->
                id.equals(req.str("doctorId")) ? BackendServer.ok(Collections.singletonMap("roleCode", role)) : fail("医生信息不符")));
        s.on(NET + "mdt/selConclusion", member(s, "admId", (req, id, adm, role) -> {
            Map<String, Object> form = new LinkedHashMap<>();
            for (String k : new String[]{"conclusionId", "imGroupId", "patientMedical"}) form.put(k, str(adm, k));
            form.put("conclusionStatus", str(adm, "status"));
            form.put("conStatusDesc", new String[]{"", "讨论中", "已确认", "已发布"}[Integer.parseInt(str(adm, "status"))]);
            form.put("docAdviceList", adm.get("advice"));
            form.put("lastConclusion", adm.get("final"));
            form.put("pdfUrl", adm.has("pdf") ? adm.get("pdf").toString() : null);
            return BackendServer.ok(form);
        }));
        s.on(NET + "mdt/updPatientMedical", member(s, "admId", (req, id, adm, role) -> {
            String text = req.str("patientMedical");
            if (!id.equals(req.str("doctorId")) || !"gl".equals(role)) return fail("只有管理员可以编辑病人资料");
            if (!req.str("conclusionId").isEmpty() && !req.str("conclusionId").equals(str(adm, "conclusionId"))) return fail("会诊结论不存在");
            if ("3".equals(str(adm, "status"))) return fail("会诊结论表已发布");
            if (text.isEmpty() || text.length() > 500) return fail("病人资料为1到500字");
            adm.addProperty("patientMedical", text);
            return BackendServer.ok(null);
        }));
        s.on(NET + "mdt/insertOrUpdDocAdvice", member(s, "admId", (req, id, adm, role) -> {
            String text = req.str("conclusion"), status = str(adm, "status");
            if (!id.equals(req.str("doctorId"))) return fail("只能填写自己的意见");
            if (text.isEmpty() || text.length() > 1000) return fail("意见为1到1000字");
            if ("0".equals(req.str("adviceStatus"))) {
                if (!"1".equals(status)) return fail("会诊结论已确认，不能再修改意见");
                JsonArray list = adm.getAsJsonArray("advice");
                JsonObject own = null;
                for (JsonElement e : list) if (id.equals(str(e.getAsJsonObject(), "doctorId"))) own = e.getAsJsonObject();
                if (own == null) list.add(own = advice(adm, id, "0"));
                own.addProperty("conclusion", text);
                return BackendServer.ok(null);
            }
            if (!"1".equals(req.str("adviceStatus")) || !str(adm, "conclusionId").equals(req.str("conclusionId"))) return fail("参数错误");
            boolean none = adm.get("final").isJsonNull();
            if (none ? !"gl".equals(role) || !"1".equals(status) || adm.getAsJsonArray("advice").size() == 0
                    : !"dz".equals(role) || !"2".equals(status)) return fail("无权修改会诊结论");
            if (none) {
                adm.add("final", advice(adm, id, "1"));
                adm.addProperty("status", "2");
            }
            adm.getAsJsonObject("final").addProperty("conclusion", text);
            return BackendServer.ok(null);
        }));
        s.on(NET + "mdt/genPdfData", member(s, "admId", (req, id, adm, role) -> {
            if (!"dz".equals(role) || !"2".equals(str(adm, "status"))) return fail("只有队长可以在结论确认后生成结论表");
            JsonObject data = new JsonObject();
            data.addProperty("admId", req.str("admId"));
            data.addProperty("patientName", str(adm.getAsJsonObject("patient"), "patientName"));
            data.addProperty("patientMedical", str(adm, "patientMedical"));
            data.add("docAdviceList", adm.get("advice").deepCopy());
            data.add("lastConclusion", adm.get("final").deepCopy());
            adm.add("pdfData", data);
            return BackendServer.ok(data);
        }));
        s.on(MED + "genMDTPdf", member(s, "admId", (req, id, adm, role) -> {
            if (!"dz".equals(role) || !req.json().equals(adm.get("pdfData"))) return fail("结论表数据不符");
            String adm1 = req.str("admId");
            JsonObject pdf = new JsonObject();
            pdf.addProperty("htmlPath", "https://doctor-api.example/online_mdt/" + adm1 + ".html");
            pdf.addProperty("ossPath", "/online_mdt/" + adm1 + ".pdf");
            adm.add("generated", pdf);
            return BackendServer.ok(pdf);
        }));
        s.on(NET + "mdt/releasePdf", member(s, "admId", (req, id, adm, role) -> {
            if (!"dz".equals(role) || !"2".equals(str(adm, "status"))) return fail("只有队长可以发布会诊结论表");
            if (!req.json().get("pdfPath").equals(adm.get("generated"))) return fail("请先生成会诊结论表");
            adm.add("pdf", adm.get("generated"));
            adm.addProperty("status", "3");
            return BackendServer.ok(null);
        }));
        s.on(MED + "sendMDTEmail", req -> {
            String id = s.state.sessions.get(req.header("token"));
            if (id == null) return expired();
            if (!req.str("emailNo").matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) return fail("邮箱格式不正确");
            for (Map.Entry<String, JsonElement> e : mdt(s).getAsJsonObject("admissions").entrySet()) {
                JsonObject adm = e.getValue().getAsJsonObject();
                JsonElement pdf = adm.get("pdf");
                if (role(adm, id) != null && pdf != null && (req.str("url").equals(str(pdf.getAsJsonObject(), "htmlPath")) || req.str("url").endsWith(str(pdf.getAsJsonObject(), "ossPath")))) {
                    mdt(s).getAsJsonArray("outbox").add(req.json());
                    return BackendServer.ok(null);
                }
            }
            return fail("会诊结论表不存在");
        });
        s.on(NET + "mdt/queryTemporaryTeamMember", member(s, "admissionId", (req, id, adm, role) -> {
            Map<String, Object> team = new LinkedHashMap<>();
            team.put("patientInfo", "0".equals(req.str("queryType")) ? adm.get("patient") : null);
            team.put("docInfoList", adm.get("members"));
            return BackendServer.ok(team);
        }));
        s.on("platform-api.example/cloud/doctorcenter/team/querTeamList", req -> {
            if (s.state.doctor(req) == null) return expired();
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement e : mdt(s).getAsJsonArray("teams")) {
                JsonObject t = e.getAsJsonObject();
                if (str(t, "organCode").equals(req.str("organCode")) && (str(t, "teamName") + str(t, "introduction")).contains(req.str("param"))) found.add(t);
            }
            int size = Integer.parseInt(req.str("pageSize")), from = (Integer.parseInt(req.str("pageNum")) - 1) * size;
            return BackendServer.ok(Collections.singletonMap("list", new ArrayList<>(found.subList(Math.min(from, found.size()), Math.min(found.size(), from + size)))));
        });
        s.on(NET + "imInform/recommendDoctor", req -> {
            String id = s.state.sessions.get(req.header("token"));
            if (id == null) return expired();
            JsonObject adm = s.state.seed.getAsJsonObject("im").getAsJsonObject("admissions").getAsJsonObject(req.str("admissionId"));
            JsonObject content = req.json().getAsJsonObject("content");
            if (adm == null || !id.equals(str(adm, "doctorId"))) return fail("就诊信息不存在");
            if (!"MDT_Recommend".equals(req.str("businessCode")) || content == null) return fail("参数错误");
            boolean known = false;
            for (JsonElement t : mdt(s).getAsJsonArray("teams")) known |= str(t.getAsJsonObject(), "teamId").equals(str(content, "teamId"));
            if (!known) return fail("团队不存在");
            if (!str(content, "senderAccount").equals(str(s.state.seed.getAsJsonObject("im").getAsJsonObject("accounts"), id))) return fail("推荐人不符");
            mdt(s).getAsJsonArray("recommendations").add(req.json());
            return BackendServer.ok(null);
        });
    }

    /** A handler for a member of the consultation that the body's admKey names. */
    private static BackendServer.Handler member(BackendServer s, String admKey, Action action) {
        return req -> {
            String id = s.state.sessions.get(req.header("token"));
            if (id == null) return expired();
            JsonObject adm = mdt(s).getAsJsonObject("admissions").getAsJsonObject(req.str(admKey));
            String role = adm == null ? null : role(adm, id);
            return role == null ? fail("您不是该会诊团队的成员") : action.run(req, id, adm, role);
        };
    }

    private static String role(JsonObject adm, String doctorId) {
        for (JsonElement e : adm.getAsJsonArray("members")) {
            if (doctorId.equals(str(e.getAsJsonObject(), "doctorId"))) return str(e.getAsJsonObject(), "roleCode");
        }
        return null;
    }

    private static JsonObject advice(JsonObject adm, String doctorId, String adviceStatus) {
        JsonObject a = new JsonObject();
        a.addProperty("adviceStatus", adviceStatus);
        a.addProperty("docAdviceId", doctorId + "-" + System.nanoTime());
        a.addProperty("doctorId", doctorId);
        for (JsonElement e : adm.getAsJsonArray("members")) {
            if (doctorId.equals(str(e.getAsJsonObject(), "doctorId"))) a.addProperty("doctorName", str(e.getAsJsonObject(), "doctorName"));
        }
        a.addProperty("xCreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return a;
    }

    private static JsonObject mdt(BackendServer s) {
        return s.state.seed.getAsJsonObject("mdt");
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Object fail(String msg) {
        return BackendServer.fail("0", msg);
    }

    private static Object expired() {
        return BackendServer.fail("401", "登录已失效，请重新登录");
    }
}
