/*
 * Stand-in backend (see BackendServer): the home screens' endpoints (work table, patient groups,
 * practising organisations and services, agreements, QR business cards). Each, but the static
 * banner config, needs the session named by the token header (else errCode 401).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class HomeRoutes {
    private HomeRoutes() {
    }

    private static final String DC = "platform-api.example/cloud/doctorcenter/";
    private static final String NI = "doctor-api.example/cloud/netInquiry/";

    interface DoctorHandler {
        Object handle(BackendServer.Req req, String doctorId, JsonObject doc, JsonObject home);
    }

    private static void on(BackendServer s, String path, DoctorHandler h) {
        s.on(path, req -> {
            JsonObject doc = s.state.doctor(req);
            if (doc == null) return BackendServer.fail("401", "登录已失效，请重新登录");
            return h.handle(req, s.state.sessions.get(req.header("token")), doc, s.state.seed.getAsJsonObject("home"));
        });
    }

    private static JsonElement of(JsonObject home, String table, String key) {
        JsonElement e = home.getAsJsonObject(table).get(key);
        return e == null ? new JsonArray() : e;
    }

    /** The first object in list whose fields hold the values, given as field, value pairs. */
    private static JsonObject find(JsonElement list, String... fieldValues) {
        for (JsonElement e : list.getAsJsonArray()) {
            boolean all = true;
            for (int i = 0; i < fieldValues.length; i += 2) all &= fieldValues[i + 1].equals(e.getAsJsonObject().get(fieldValues[i]).getAsString());
            if (all) return e.getAsJsonObject();
        }
        return null;
    }

    static void register(BackendServer s) {
        s.on("static-assets.example/hytdoctor/banner/config.json", req -> s.state.seed.getAsJsonObject("home").get("banners"));
        on(s, NI + "count/doctorBench", (req, id, doc, home) -> BackendServer.ok(home.getAsJsonObject("bench").get(id)));
        on(s, DC + "doctor/getDoctorAuthenticationStatus", (req, id, doc, home) -> {
            if (!id.equals(req.str("doctorId"))) return BackendServer.fail("0", "医生信息不符");
            Map<String, Object> status = new LinkedHashMap<>();
            JsonElement q = doc.get("qualificationsStatus");
            status.put("qualificationsStatus", q == null ? "1" : q.getAsString());
            status.put("qualificationsFailReason", doc.has("qualificationsFailReason") ? doc.get("qualificationsFailReason").getAsString() : null);
            status.put("hisCodeAuthStatus", doc.has("hisCodeAuthStatus") ? doc.get("hisCodeAuthStatus").getAsString() : "0");
            return BackendServer.ok(status);
        });
        on(s, DC + "service/queryOpenedServiceList", (req, id, doc, home) -> {
            JsonArray opened = new JsonArray();
            for (JsonElement code : of(home, "opened", id).getAsJsonArray()) opened.add(find(home.get("services"), "functionCode", code.getAsString()));
            return BackendServer.ok(opened);
        });
        on(s, NI + "mdt/queryWaitingAndGroupList", (req, id, doc, home) -> BackendServer.ok(home.getAsJsonObject("mdt").get(id)));
        on(s, NI + "group/list", (req, id, doc, home) -> {
            JsonArray groups = new JsonArray();
            for (JsonElement e : of(home, "groups", id).getAsJsonArray()) {
                JsonObject g = e.getAsJsonObject();
                JsonObject out = new JsonObject();
                out.add("groupId", g.get("groupId"));
                out.add("groupName", g.get("groupName"));
                out.addProperty("total", g.getAsJsonArray("patients").size());
                groups.add(out);
            }
            return BackendServer.ok(groups);
        });
        on(s, NI + "group/details", (req, id, doc, home) -> {
            JsonObject g = find(of(home, "groups", id), "groupId", req.str("groupId"));
            if (g == null) return BackendServer.fail("0", "分组不存在");
            JsonArray list = new JsonArray();
            for (JsonElement p : g.getAsJsonArray("patients")) list.add(home.getAsJsonObject("patients").get(p.getAsString()));
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("list", list);
            return BackendServer.ok(page);
        });
        on(s, DC + "organization/queryAuthenOrgans", (req, id, doc, home) -> BackendServer.ok(of(home, "organs", id)));
        on(s, "platform-api.example/cloud/ca/cert/getCaInfo", (req, id, doc, home) -> {
            if (!id.equals(req.str("doctorId"))) return BackendServer.fail("0", "医生信息不符");
            return BackendServer.ok(home.getAsJsonObject("ca").get(id + "/" + req.str("organCode")));
        });
        on(s, DC + "doctorWork/queryActiveBusiness", (req, id, doc, home) -> {
            if (!id.equals(req.str("doctorId"))) return BackendServer.fail("0", "医生信息不符");
            JsonElement business = home.getAsJsonObject("business").get(id + "/" + req.str("organId"));
            return business == null ? BackendServer.fail("0", "未在该机构执业") : BackendServer.ok(business);
        });
        on(s, DC + "tip/query/patient", (req, id, doc, home) -> {
            JsonElement tip = home.getAsJsonObject("tips").get(req.str("tipCode"));
            return tip == null ? BackendServer.fail("0", "协议不存在") : BackendServer.ok(tip);
        });
        on(s, DC + "apply/service/submit", (req, id, doc, home) -> {
            JsonElement business = home.getAsJsonObject("business").get(id + "/" + req.str("organId"));
            JsonObject service = business == null ? null : find(business.getAsJsonObject().get("serviceList"), "serviceId", req.str("serviceId"));
            if (service == null) return BackendServer.fail("0", "服务不存在");
            String status = service.get("status").getAsString();
            if (!status.equals("2") && !status.equals("4")) return BackendServer.fail("0", "该服务无需申请");
            service.addProperty("status", "3");
            return BackendServer.ok(null);
        });
        on(s, DC + "doctor/getCallingCardsSelects", (req, id, doc, home) -> BackendServer.ok(of(home, "cards", id)));
        on(s, DC + "doctor/callingCards", (req, id, doc, home) -> {
            JsonObject card = find(of(home, "cards", id), "doctorOrTeamId", req.str("doctorOrTeamId"), "organId", req.str("organId"),
                    "doctorType", req.str("doctorType"));
            if (!id.equals(req.str("currentDoctorId")) || card == null) {
                return BackendServer.fail("0", "名片不存在");
            }
            Map<String, Object> out = new LinkedHashMap<>();
            boolean team = "2".equals(req.str("doctorType"));
            out.put("doctorName", team ? card.get("deptOrTeamName").getAsString() : doc.get("doctorName").getAsString());
            out.put("titleName", team ? "" : doc.get("titleName").getAsString());
            out.put("organName", card.get("organName").getAsString());
            out.put("deptName", card.get("deptOrTeamName").getAsString());
            out.put("portrait", doc.get("portrait").getAsString());
            out.put("doctorType", req.str("doctorType"));
            out.put("servStatus", card.get("serviceStatus").getAsString());
            out.put("shareCode", "https://portal.example/card?organId=" + req.str("organId") + "&id=" + req.str("doctorOrTeamId") + "&type=" + req.str("doctorType"));
            return BackendServer.ok(out);
        });
    }
}
