/*
 * Stand-in backend (see BackendServer): the account centre (password, fingerprint and WeChat
 * login, registration, password reset, device and phone change), its slider puzzle and SMS codes,
 * and the profile and licence steps after a first login. Passwords arrive RSA-encrypted with the
 * app's public key (rsa_public_key), which the build points at this stand-in's: it decrypts with the
 * private key of the pair that the build makes (target/stub-account.key).
 * An SMS "sent" is kept in sms() by phone, as the phone would receive it. WeChat's code exchange
 * is played by taking "wx-" + code as the openid.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

import stub.im.ImHub;

public final class AccountRoutes {
    private AccountRoutes() {
    }

    private static final String UC = "platform-api.example/cloud/hosplatdoctor/usercenter/";
    private static final String PUSH = "platform-api.example/cloud/hosplatdoctor/pushcenter/";
    private static final String DC = "platform-api.example/cloud/doctorcenter/";
    private static final PrivateKey KEY = loadKey();
    private static final Random RANDOM = new Random();
    /** Codes sent by phone: the last code each phone received. */
    private static final Map<String, String> SMS = new HashMap<>();
    private static final Map<String, String> AUTH_KEYS = new HashMap<>();
    private static final Map<String, Integer> SENT = new HashMap<>();
    private static final Map<String, Integer> GAPS = new HashMap<>();
    private static final Map<String, Integer> FAILS = new HashMap<>();
    /** Account tokens: token to phone. */
    private static final Map<String, String> TOKENS = new HashMap<>();

    /** The last SMS code sent to phone, or null. */
    public static synchronized String sms(String phone) {
        return SMS.get(phone);
    }

    /** Where the gap of the last puzzle sent to phone starts, as the eye sees it. */
    public static synchronized int sliderGap(String phone) {
        return GAPS.get(phone);
    }

    static synchronized void register(BackendServer s) {
        SMS.clear();
        AUTH_KEYS.clear();
        SENT.clear();
        GAPS.clear();
        FAILS.clear();
        TOKENS.clear();
        JsonObject accounts = s.state.seed.getAsJsonObject("accounts");
        s.on(UC + "account/doctorlogin", req -> {
            String phone = req.str("accountNo");
            JsonObject acc = accounts.getAsJsonObject(phone);
            int fails = FAILS.getOrDefault(phone, 0);
            if (fails >= 5) return BackendServer.fail("1130004", "密码错误次数过多，账户已锁定，请30分钟后再试");
            if (acc == null || !acc.get("password").getAsString().equals(decrypt(req.str("password")))) {
                if (acc != null) FAILS.put(phone, fails + 1);
                return BackendServer.fail("1130001", "账号或密码错误");
            }
            FAILS.remove(phone);
            return login(s, phone, acc, req.str("loginDeviceUUID"));
        });
        s.on(UC + "account/device/biology/get", req -> {
            String[] bio = decrypt(req.str("biologyStr")).split("\\+\\+\\+");
            JsonObject acc = bio.length < 3 ? null : accounts.getAsJsonObject(bio[0]);
            Map<String, Object> res = new LinkedHashMap<>();
            res.put("biologyOption", acc != null && acc.has("bio") && acc.get("bio").getAsBoolean() && acc.getAsJsonArray("devices").contains(new com.google.gson.JsonPrimitive(bio[2])));
            return BackendServer.ok(res);
        });
        s.on(UC + "account/biology/login", req -> {
            String[] bio = decrypt(req.str("biologyStr")).split("\\+\\+\\+");
            JsonObject acc = bio.length < 3 ? null : accounts.getAsJsonObject(bio[0]);
            if (acc == null || !acc.has("bio") || !acc.get("bio").getAsBoolean() || Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(bio[1])) > 300) {
                return BackendServer.fail("1130002", "生物识别登录未开启");
            }
            return login(s, bio[0], acc, bio[2]);
        });
        s.on(UC + "wechat/login", req -> {
            String openid = "wx-" + req.str("code");
            for (Map.Entry<String, JsonElement> e : accounts.entrySet()) {
                JsonObject acc = e.getValue().getAsJsonObject();
                if (acc.has("openid") && acc.get("openid").getAsString().equals(openid)) return login(s, e.getKey(), acc, req.str("loginDeviceUUID"));
            }
            Map<String, Object> res = new LinkedHashMap<>();
            res.put("wxstatus", "2");
            res.put("openid", openid);
            res.put("unionid", "union-" + openid);
            return BackendServer.ok(res);
        });
        s.on(UC + "wechat/bindandlogin/noncheck", req -> {
            JsonObject acc = accounts.getAsJsonObject(req.str("accountNo"));
            if (acc == null) return BackendServer.fail("1130003", "账号不存在");
            acc.addProperty("openid", req.str("openId"));
            return login(s, req.str("accountNo"), acc, req.str("loginDeviceUUID"));
        });
        s.on(UC + "wechat/quickregisterandbind/noncheck", req -> {
            String pwd = decrypt(req.str("password"));
            if (accounts.has(req.str("accountNo"))) return BackendServer.fail("1130005", "该手机号已注册");
            if (pwd.length() < 8 || pwd.length() > 20) return BackendServer.fail("1130006", "请输入8-20位密码");
            JsonObject acc = newAccount(accounts, req.str("accountNo"), pwd, req.str("loginDeviceUUID"));
            acc.addProperty("openid", req.str("openId"));
            return login(s, req.str("accountNo"), acc, req.str("loginDeviceUUID"));
        });
        s.on(UC + "account/accountnoverify", req -> {
            JsonObject acc = accounts.getAsJsonObject(req.str("accountNo"));
            Map<String, Object> res = new LinkedHashMap<>();
            res.put("isRepeat", acc != null);
            res.put("wxBind", acc != null && acc.has("openid"));
            return BackendServer.ok(res);
        });
        s.on(PUSH + "sliderImages", req -> {
            int width = Math.max(200, Integer.parseInt(req.str("width"))), piece = 50;
            int gap = piece + RANDOM.nextInt(width - 3 * piece);
            GAPS.put(req.str("phoneNum"), gap);
            BufferedImage bg = new BufferedImage(width, 150, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < width; x++) for (int y = 0; y < 150; y++) bg.setRGB(x, y, x >= gap && x < gap + piece && y >= 50 && y < 100 ? 0x333333 : 0x8FD3CB);
            BufferedImage sl = new BufferedImage(piece, piece, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = sl.getGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, piece, piece);
            Map<String, Object> res = new LinkedHashMap<>();
            res.put("bizSeq", "seq-" + RANDOM.nextInt(1_000_000));
            res.put("bgImage", png(bg));
            res.put("sliderImage", png(sl));
            res.put("initX", 0);
            res.put("initY", 50);
            res.put("sliderWidth", piece);
            res.put("sliderHeight", piece);
            return BackendServer.ok(res);
        });
        s.on(PUSH + "getauthcodewithslider", req -> {
            Integer gap = GAPS.get(req.str("phoneNum"));
            Map<String, Object> res = new LinkedHashMap<>();
            res.put("reFresh", gap == null);
            if (gap == null || Math.abs(gap - Integer.parseInt(req.str("opX"))) > 4) {
                res.put("success", false);
                return BackendServer.ok(res);
            }
            GAPS.remove(req.str("phoneNum"));
            res.putAll(sendCode(req.str("phoneNum")));
            res.put("success", true);
            return BackendServer.ok(res);
        });
        s.on(PUSH + "getauthcode", req -> {
            if (!"false".equals(req.str("needCheck"))) {
                Map<String, Object> res = new LinkedHashMap<>();
                res.put("canNext", true);
                res.put("needSlider", true);
                return BackendServer.ok(res);
            }
            return BackendServer.ok(sendCode(req.str("phoneNum")));
        });
        s.on(PUSH + "verfysmsauthcode", req -> codeOk(req.str("phoneNum"), req.str("authCode"), req.str("authKey"))
                ? BackendServer.ok(new LinkedHashMap<>()) : BackendServer.fail("1130010", "短信验证码错误"));
        s.on(UC + "account/singleregister", req -> {
            String phone = req.str("accountNo"), pwd = decrypt(req.str("password"));
            if (!codeOk(phone, req.str("authCode"), req.str("authKey"))) return BackendServer.fail("1130010", "短信验证码错误");
            if (accounts.has(phone)) return BackendServer.fail("1130005", "该手机号已注册");
            if (pwd.length() < 8 || pwd.length() > 20) return BackendServer.fail("1130006", "请输入8-20位密码");
            newAccount(accounts, phone, pwd, req.str("deviceNumber"));
            SMS.remove(phone);
            return BackendServer.ok(new LinkedHashMap<>());
        });
        s.on(UC + "account/resetpassword", req -> {
            String phone = req.str("accountNo"), pwd = decrypt(req.str("passwordNew"));
            JsonObject acc = accounts.getAsJsonObject(phone);
            if (acc == null) return BackendServer.fail("1130003", "账号不存在");
            if (!codeOk(phone, req.str("authCode"), req.str("authKey"))) return BackendServer.fail("1130010", "短信验证码错误");
            if (!pwd.equals(decrypt(req.str("confirmPassword"))) || pwd.length() < 8 || pwd.length() > 20) return BackendServer.fail("1130006", "请输入8-20位密码");
            acc.addProperty("password", pwd);
            SMS.remove(phone);
            FAILS.remove(phone);
            return BackendServer.ok(new LinkedHashMap<>());
        });
        s.on(UC + "account/device/change", req -> {
            String phone = req.str("accountNo");
            JsonObject acc = accounts.getAsJsonObject(phone);
            if (acc == null) return BackendServer.fail("1130003", "账号不存在");
            if (!codeOk(phone, req.str("authCode"), req.str("authKey"))) return BackendServer.fail("1130010", "短信验证码错误");
            acc.getAsJsonArray("devices").add(req.str("deviceNumber"));
            SMS.remove(phone);
            return BackendServer.ok(null);
        });
        s.on("/cloud/netInquiry/usercenter/account/pwdverify", req -> {
            JsonObject acc = accounts.getAsJsonObject(TOKENS.getOrDefault(req.header("token"), ""));
            if (acc == null) return BackendServer.fail("401", "登录已失效，请重新登录");
            return acc.get("password").getAsString().equals(decrypt(req.str("password"))) ? BackendServer.ok(null) : BackendServer.fail("1130001", "密码错误");
        });
        s.on("/cloud/netInquiry/usercenter/account/updateaccountnoby", req -> {
            String old = TOKENS.getOrDefault(req.header("token"), ""), phone = req.str("accountNoNew");
            if (!accounts.has(old)) return BackendServer.fail("401", "登录已失效，请重新登录");
            if (accounts.has(phone)) return BackendServer.fail("1130005", "该手机号已注册");
            if (!codeOk(phone, req.str("authCode"), req.str("authKey"))) return BackendServer.fail("1130010", "短信验证码错误");
            accounts.add(phone, accounts.remove(old));
            TOKENS.values().removeIf(old::equals);
            return BackendServer.ok(new LinkedHashMap<>());
        });
        JsonObject org = s.state.seed.getAsJsonObject("organization");
        s.on(DC + "doctor/work/initPersonnelOrganization", req -> {
            if (!TOKENS.containsKey(req.header("token"))) return BackendServer.fail("401", "登录已失效，请重新登录");
            JsonObject res = new JsonObject();
            res.add("doctorTypeList", org.get("doctorTypeList"));
            res.add("organList", org.get("organList"));
            return BackendServer.ok(res);
        });
        s.on(DC + "union/organization/queryDeptAndTitle", req -> {
            JsonObject res = org.getAsJsonObject("depts").getAsJsonObject(req.str("organId"));
            return res == null ? BackendServer.fail("0", "机构不存在") : BackendServer.ok(res);
        });
        s.on(DC + "doctor/work/savePersonnelOrganization", req -> {
            JsonObject acc = accounts.getAsJsonObject(TOKENS.getOrDefault(req.header("token"), ""));
            if (acc == null) return BackendServer.fail("401", "登录已失效，请重新登录");
            JsonObject organ = find(org.getAsJsonArray("organList"), "organId", req.str("organId"));
            JsonObject dt = organ == null ? null : org.getAsJsonObject("depts").getAsJsonObject(req.str("organId"));
            JsonObject dept = dt == null ? null : find(dt.getAsJsonArray("deptList"), "deptId", req.str("deptId"));
            JsonObject title = dt == null ? null : find(dt.getAsJsonArray("hospitalTitleList"), "titleId", req.str("hospitalTitleId"));
            if (dept == null || req.str("doctorName").isEmpty() || (!"student".equals(req.str("doctorTypeCode")) && title == null)) return BackendServer.fail("0", "机构信息不完整");
            String id = acc.get("doctorId").getAsString();
            JsonObject doc = new JsonObject();
            doc.addProperty("doctorName", req.str("doctorName"));
            doc.addProperty("doctorTypeCode", req.str("doctorTypeCode"));
            doc.addProperty("organName", organ.get("organName").getAsString());
            doc.addProperty("deptName", dept.get("deptName").getAsString());
            doc.addProperty("titleName", title == null ? "" : title.get("titleName").getAsString());
            doc.addProperty("qualificationsStatus", "2");
            doc.addProperty("skipCertAuth", "0");
            s.state.seed.getAsJsonObject("doctors").add(id, doc);
            s.state.sessions.put(req.header("token"), id);
            return BackendServer.ok(loginInfo(id, doc));
        });
        JsonObject dict = s.state.seed.getAsJsonObject("dictionary");
        s.on("platform-api.example/cloud/hosplatcustomer/resource/dictionary/list", req -> dict.has(req.str("typeCode"))
                ? BackendServer.ok(dict.get(req.str("typeCode"))) : BackendServer.fail("0", "字典不存在"));
        s.on(DC + "apply/license/submit", req -> {
            JsonObject doc = s.state.doctor(req);
            if (doc == null) return BackendServer.fail("401", "登录已失效，请重新登录");
            if (find(dict.getAsJsonArray("type_of_credentials"), "dicCode", req.str("credType")) == null || req.str("credNo").isEmpty()
                    || req.str("certificateNum").isEmpty() || !s.state.objects.containsKey(req.str("certificateImage").replaceFirst("^https?://", ""))) {
                return BackendServer.fail("0", "申请资料不完整");
            }
            doc.addProperty("qualificationsStatus", "3");
            doc.add("license", req.json());
            return BackendServer.ok(null);
        });
        s.on(DC + "doctor/skipCertAuth", req -> {
            JsonObject doc = s.state.doctor(req);
            if (doc == null) return BackendServer.fail("401", "登录已失效，请重新登录");
            if (!req.str("doctorId").equals(s.state.sessions.get(req.header("token")))) return BackendServer.fail("0", "医生信息不符");
            doc.addProperty("skipCertAuth", "1");
            return BackendServer.ok(null);
        });
    }

    private static Object login(BackendServer s, String phone, JsonObject acc, String device) {
        if (!acc.getAsJsonArray("devices").contains(new com.google.gson.JsonPrimitive(device))) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("accountNo", phone);
            Map<String, Object> m = BackendServer.fail("1130036", "您正在新设备上登录，为保障账户安全，请完成短信验证");
            m.put("data", data);
            return m;
        }
        String id = acc.get("doctorId").getAsString();
        String token = "tok-" + Long.toHexString(RANDOM.nextLong());
        TOKENS.put(token, phone);
        JsonObject doc = s.state.seed.getAsJsonObject("doctors").getAsJsonObject(id);
        if (doc != null) s.state.sessions.put(token, id);
        JsonObject ims = s.state.seed.getAsJsonObject("im").getAsJsonObject("accounts");
        if (!ims.has(id)) ims.addProperty(id, "doc_" + id);
        String im = ims.get(id).getAsString();
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("token", token);
        user.put("accountNo", phone);
        user.put("name", doc == null ? "" : doc.get("doctorName").getAsString());
        Map<String, Object> sdk = new LinkedHashMap<>();
        sdk.put("thirdSdkAccount", im);
        sdk.put("sig", ImHub.issueSig(im));
        user.put("sdkLogin", sdk);
        user.put("doctorLoginInfo", doc == null ? null : loginInfo(id, doc));
        return BackendServer.ok(user);
    }

    private static Map<String, Object> loginInfo(String id, JsonObject doc) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("doctorId", id);
        for (String k : new String[]{"doctorName", "doctorTypeCode", "titleName"}) info.put(k, doc.has(k) ? doc.get(k).getAsString() : "");
        info.put("qualificationsStatus", doc.has("qualificationsStatus") ? doc.get("qualificationsStatus").getAsString() : "1");
        info.put("skipCertAuth", doc.has("skipCertAuth") ? doc.get("skipCertAuth").getAsString() : "1");
        return info;
    }

    private static JsonObject newAccount(JsonObject accounts, String phone, String pwd, String device) {
        JsonObject acc = new JsonObject();
        acc.addProperty("password", pwd);
        acc.addProperty("doctorId", "d" + phone);
        acc.add("devices", new JsonArray());
        acc.getAsJsonArray("devices").add(device);
        accounts.add(phone, acc);
        return acc;
    }

    private static Map<String, Object> sendCode(String phone) {
        Map<String, Object> res = new LinkedHashMap<>();
        int sent = SENT.getOrDefault(phone, 0);
        res.put("canNext", sent < 5);
        if (sent >= 5) return res;
        SENT.put(phone, sent + 1);
        SMS.put(phone, String.format("%06d", RANDOM.nextInt(1_000_000)));
        AUTH_KEYS.put(phone, "key-" + Long.toHexString(RANDOM.nextLong()));
        res.put("needSlider", false);
        res.put("authKey", AUTH_KEYS.get(phone));
        res.put("exprieTime", 60);
        return res;
    }

    private static boolean codeOk(String phone, String code, String authKey) {
        return SMS.containsKey(phone) && SMS.get(phone).equals(code) && AUTH_KEYS.get(phone).equals(authKey);
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static String png(BufferedImage img) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static String decrypt(String base64) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, KEY);
            return new String(c.doFinal(Base64.getDecoder().decode(base64)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static PrivateKey loadKey() {
        try {
            byte[] der = Files.readAllBytes(Paths.get(System.getProperty("stub.accountkey", "target/stub-account.key")));
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
