/*
 * Stand-in for the CA server that the signing SDK (cn.org.bjca.sdk) talks to (see
 * BackendServer): it sends a verify code to a phone and checks it, issues a certificate with a
 * 6-digit signing PIN to the verified user (again for an update or a PIN reset), keeps the
 * user's stamp picture, signs listed unique ids when the PIN matches, and answers the user info.
 * A certified user's PIN also confirms a QR request that it issued (issueQr, as for a signing
 * party's page), opens and ends a password-free signing session per client, and grants signing for
 * a firm to another certified user; the certificate's detail names the holder as the client (the
 * hospital, seed.json's doctors) enrolled them. Answers carry status ("0" is success), message
 * and data.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class CaRoutes {
    private static final String[] HOSTS = {"ca-api.example", "ca-integrate.example", "ca-dev.example", "ca-test.example"};
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The text messages sent, by phone: the last verify code of each. */
    public static final Map<String, String> SMS = new HashMap<>();
    private static final Map<String, User> USERS = new HashMap<>();
    /** QR requests issued, by the id in their link. */
    private static final Map<String, Qr> QRS = new HashMap<>();

    private static final class User {
        String phone, pin, certSn, deviceId, stampPic;
        final List<String> signed = new ArrayList<>();
        /** Open password-free signing sessions: client id to system tag. */
        final Map<String, String> autoSign = new HashMap<>();
        /** Signing grants held: firm id to the granting user. */
        final Map<String, String> grants = new HashMap<>();
    }

    private static final class Qr {
        String scene, requestId, confirmedBy;
    }

    private CaRoutes() {
    }

    static void register(BackendServer s) {
        SMS.clear();
        USERS.clear();
        QRS.clear();
        on(s, "/cert/verifyCode", CaRoutes::sendCode);
        on(s, "/cert/verify", CaRoutes::issue);
        on(s, "/cert/agreements", req -> ok(map("list", java.util.Collections.singletonList(map("agreementName", "数字证书服务协议",
                "agreementUrl", "https://ca-api.example/agreement")))));
        on(s, "/cert/firm", req -> {
            User u = certified(req.header("userId"));
            return u == null ? fail("1001", "证书不存在") : ok(map("phone", u.phone, "enableCertUpdate", true));
        });
        on(s, "/stamp/upload", req -> {
            User u = certified(req.str("userId"));
            if (u == null) return fail("1001", "证书不存在");
            if (req.str("stampPic").isEmpty()) return fail("1005", "签章图片为空");
            u.stampPic = req.str("stampPic");
            return ok(null);
        });
        on(s, "/cert/userClient", req -> {
            User u = certified(req.query.get("userId"));
            return u == null ? fail("1001", "证书不存在") : ok(holder(s, req.query.get("userId"), u));
        });
        on(s, "/sign/pin", CaRoutes::sign);
        on(s, "/sign/list", CaRoutes::sign);
        on(s, "/qr/content", req -> {
            Qr qr = QRS.get(req.query.get("id"));
            return qr == null ? fail("4001", "二维码不存在") : ok(map("scene", qr.scene, "requestId", qr.requestId));
        });
        on(s, "/sign/oauth", req -> {
            User u = certified(req.header("userId"));
            if (u == null) return fail("1001", "证书不存在");
            Qr qr = null;
            for (Qr q : QRS.values()) {
                if (q.requestId.equals(req.str("uuid"))) qr = q;
            }
            if (qr == null) return fail("4001", "二维码不存在");
            if (!u.pin.equals(decode(req.str("pin")))) return fail("3001", "签名密码错误");
            qr.confirmedBy = req.header("userId");
            return ok(null);
        });
        on(s, "/sign/sysTag", req -> {
            User u = certified(req.header("userId"));
            if (u == null) return fail("1001", "证书不存在");
            if (!u.pin.equals(decode(req.str("pin")))) return fail("3001", "签名密码错误");
            u.autoSign.put(req.header("clientId"), req.str("sysTag"));
            return ok(null);
        });
        on(s, "/session/clientInfo", req -> {
            Map<String, String> form = form(req);
            User u = certified(form.get("userId"));
            if (u == null) return fail("1001", "证书不存在");
            if (!u.autoSign.containsKey(form.get("clientId"))) return fail("4002", "未开启免密签名");
            return ok(java.util.Collections.singletonList(holder(s, form.get("userId"), u)));
        });
        on(s, "/session/logout", req -> {
            Map<String, String> form = form(req);
            User u = certified(form.get("userId"));
            if (u == null) return fail("1001", "证书不存在");
            return u.autoSign.remove(form.get("clientId")) == null ? fail("4002", "未开启免密签名") : ok(null);
        });
        on(s, "/sign/grant", req -> {
            User u = certified(req.header("userId"));
            if (u == null) return fail("1001", "证书不存在");
            if (!u.pin.equals(decode(req.str("pin")))) return fail("3001", "签名密码错误");
            User granted = certified(req.str("grantedUserId"));
            if (granted == null) return fail("1001", "被授权人证书不存在");
            granted.grants.put(req.str("firmId"), req.header("userId"));
            return ok(null);
        });
        on(s, "/user/info", req -> {
            User u = certified(req.query.get("userId"));
            return u == null ? fail("1001", "证书不存在") : ok(map("userId", req.query.get("userId"),
                    "phone", u.phone, "certSn", u.certSn, "deviceId", u.deviceId));
        });
    }

    /** Issues a QR request for a scene, as a signing party's page shows it: a link with its scene and id. */
    public static String issueQr(String scene) {
        Qr qr = new Qr();
        qr.scene = scene;
        qr.requestId = UUID.randomUUID().toString().replace("-", "");
        String id = UUID.randomUUID().toString().replace("-", "");
        QRS.put(id, qr);
        return "https://" + HOSTS[0] + "/qr?scene=" + scene + "&id=" + id;
    }

    private static void on(BackendServer s, String path, BackendServer.Handler h) {
        for (String host : HOSTS) s.on(host + path, h);
    }

    private static Object sendCode(BackendServer.Req req) {
        String phone = req.str("phoneNum");
        if (!phone.matches("1\\d{10}")) return fail("1009", "手机号格式不正确");
        SMS.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        String userId = null;
        for (Map.Entry<String, User> e : USERS.entrySet()) {
            if (e.getValue().phone.equals(phone)) userId = e.getKey();
        }
        if (userId == null) {
            userId = UUID.randomUUID().toString().replace("-", "");
            User u = new User();
            u.phone = phone;
            USERS.put(userId, u);
        }
        return ok(map("userId", userId));
    }

    /** A verified user gets a new certificate and PIN; the stamp picture kept stays with them. */
    private static Object issue(BackendServer.Req req) {
        User u = USERS.get(req.str("userId"));
        if (u == null) return fail("1001", "用户不存在");
        String code = SMS.get(u.phone);
        if (code == null || !code.equals(req.str("verifyCode"))) return fail("2001", "验证码错误");
        String pin = decode(req.str("pin"));
        if (!pin.matches("\\d{6}")) return fail("2003", "签名密码须为6位数字");
        SMS.remove(u.phone);
        u.pin = pin;
        u.certSn = UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
        u.deviceId = req.header("deviceId");
        return ok(map("stampPic", u.stampPic));
    }

    private static Object sign(BackendServer.Req req) {
        User u = certified(req.str("userId"));
        if (u == null) return fail("1001", "证书不存在");
        if (!u.pin.equals(decode(req.str("pin")))) return fail("3001", "签名密码错误");
        List<String> ids = new ArrayList<>();
        JsonElement list = req.json().get("signDataIdList");
        if (list != null && list.isJsonArray()) list.getAsJsonArray().forEach(e -> ids.add(e.getAsString()));
        if (ids.isEmpty()) return fail("1003", "待签数据为空");
        u.signed.addAll(ids);
        return ok(map("uniqueIds", ids));
    }

    /** The certificate's holder: name as the client enrolled them (by phone), phone and serial. */
    private static Map<String, Object> holder(BackendServer s, String userId, User u) {
        String name = null;
        for (Map.Entry<String, JsonElement> e : s.state.seed.getAsJsonObject("doctors").entrySet()) {
            JsonObject doctor = e.getValue().getAsJsonObject();
            if (u.phone.equals(doctor.get("phoneNum").getAsString())) name = doctor.get("doctorName").getAsString();
        }
        return map("userId", userId, "name", name, "phone", u.phone, "certSn", u.certSn, "deviceId", u.deviceId);
    }

    /** The fields of a form body, read as a query is. */
    private static Map<String, String> form(BackendServer.Req req) {
        return new BackendServer.Req(req.method, req.host, req.path, new String(req.body, StandardCharsets.UTF_8), new byte[0]).query;
    }

    private static User certified(String userId) {
        User u = userId == null ? null : USERS.get(userId);
        return u == null || u.certSn == null ? null : u;
    }

    private static String decode(String pin) {
        try {
            return new String(Base64.getDecoder().decode(pin), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return map("status", "0", "message", "成功", "data", data);
    }

    private static Map<String, Object> fail(String status, String message) {
        return map("status", status, "message", message, "data", null);
    }
}
