/*
 * Stand-in backend (see BackendServer): the doctor centre's own profile endpoints. Each needs the
 * session named by the token header (else errCode 401).
 */
package stub.backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class DoctorRoutes {
    private DoctorRoutes() {
    }

    private static final String BASE = "platform-api.example/cloud/doctorcenter/doctor/";

    static void register(BackendServer s) {
        s.on(BASE + "queryBaseInfo", req -> {
            JsonObject doc = s.state.doctor(req);
            if (doc == null) return expired();
            Map<String, Object> info = new LinkedHashMap<>();
            for (String k : new String[]{"portrait", "doctorName", "gender", "phoneNum", "credentialsNo", "organName", "deptName", "titleName",
                    "credentialsTypeName", "profession", "introduction", "certificateTypeName", "certificateNum", "certificateImage"}) {
                info.put(k, doc.has(k) ? doc.get(k).getAsString() : null);
            }
            return BackendServer.ok(info);
        });
        s.on(BASE + "verifyHisInfo", req -> {
            JsonObject doc = s.state.doctor(req);
            if (doc == null) return expired();
            JsonObject his = doc.getAsJsonObject("his");
            if (!req.str("doctorId").equals(s.state.sessions.get(req.header("token")))) {
                return BackendServer.fail("0", "医生信息不符");
            }
            if (!his.get("organCode").getAsString().equals(req.str("organCode")) || !his.get("userNum").getAsString().equals(req.str("userNum"))
                    || !his.get("password").getAsString().equals(req.str("password"))) {
                return BackendServer.fail("0", "HIS工号或密码错误");
            }
            doc.addProperty("hisCodeAuthStatus", "1");
            return BackendServer.ok(null);
        });
    }

    private static Object expired() {
        return BackendServer.fail("401", "登录已失效，请重新登录");
    }
}
