/*
 * Stand-in backend (see BackendServer): the IM message store (unread sync, history pages, read
 * reports) and the admission's notification switch, from the "im" key of seed.json. Each needs the
 * session named by the token header (else errCode 401).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class ImRoutes {
    private ImRoutes() {
    }

    private static final String BASE = "platform-api.example/cloud/hosplatdoctor/im/";

    static void register(BackendServer s) {
        s.on(BASE + "getimnoreadmsg", req -> {
            String account = account(s, req);
            if (account == null) return expired();
            if (!account.equals(req.str("account"))) return BackendServer.fail("0", "账号不符");
            long since = Long.parseLong(req.str("msgTime"));
            List<JsonObject> unread = new ArrayList<>();
            for (JsonObject m : messages(s)) {
                if (account.equals(str(m, "receiver")) && !m.get("read").getAsBoolean() && time(m) > since) unread.add(m);
            }
            return BackendServer.ok(unread);
        });
        s.on(BASE + "imMsgRead", req -> {
            String account = account(s, req);
            if (account == null) return expired();
            for (JsonObject m : messages(s)) {
                if (account.equals(str(m, "receiver")) && req.str("busiId").equals(str(m, "appointmentId"))) m.addProperty("read", true);
            }
            return BackendServer.ok(null);
        });
        s.on(BASE + "getmsg", req -> {
            if (account(s, req) == null) return expired();
            JsonArray ids = req.json().getAsJsonArray("appointmentId");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject m : messages(s)) {
                if (ids != null && ids.contains(m.get("appointmentId"))) found.add(m);
            }
            found.sort(Comparator.comparingLong(ImRoutes::time).reversed());
            int size = Integer.parseInt(req.str("pageSize")), from = Integer.parseInt(req.str("page")) * size;
            return BackendServer.ok(from >= found.size() ? new ArrayList<JsonObject>() : found.subList(from, Math.min(found.size(), from + size)));
        });
        s.on("doctor-api.example/cloud/netInquiry/admission/infirmInformStatus", req -> {
            JsonObject doc = s.state.doctor(req);
            if (doc == null) return expired();
            JsonObject adm = s.state.seed.getAsJsonObject("im").getAsJsonObject("admissions").getAsJsonObject(req.str("admissionId"));
            if (adm == null || !s.state.sessions.get(req.header("token")).equals(str(adm, "doctorId"))) return BackendServer.fail("0", "就诊信息不存在");
            return BackendServer.ok(Collections.singletonMap("hasPermission", adm.get("inform").getAsBoolean()));
        });
    }

    /** The IM account of the session's doctor, or null without a session. */
    private static String account(BackendServer s, BackendServer.Req req) {
        String id = s.state.sessions.get(req.header("token"));
        return id == null ? null : str(s.state.seed.getAsJsonObject("im").getAsJsonObject("accounts"), id);
    }

    private static List<JsonObject> messages(BackendServer s) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : s.state.seed.getAsJsonObject("im").getAsJsonArray("messages")) all.add(e.getAsJsonObject());
        return all;
    }

    private static long time(JsonObject m) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(m, "sendTime")).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Object expired() {
        return BackendServer.fail("401", "登录已失效，请重新登录");
    }
}
