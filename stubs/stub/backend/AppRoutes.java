/*
 * Stand-in backend (see BackendServer): the app's version check and the update download. The
 * newest release of each platform is in seed-app.json; a client older than its minVersion must
 * update. The APK served is the build's packaged app (target/resources.ap_), signed when asked
 * with the stand-in's own key (stub.keystore, alias "stub") as the release key.
 */
package stub.backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipFile;

import jdk.security.jarsigner.JarSigner;

final class AppRoutes {
    private AppRoutes() {
    }

    static void register(BackendServer s) {
        s.on("platform-api.example/cloud/doctorcenter/appVersion/checkAppVersion", req -> {
            JsonObject release = s.state.seed.getAsJsonObject("appVersions").getAsJsonObject(req.str("deviceType"));
            if (release == null) return BackendServer.fail("0", "不支持的设备类型");
            if (!req.str("appVersionCode").matches("\\d+")) return BackendServer.fail("0", "版本号格式错误");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("versionNum", release.get("versionNum").getAsInt());
            data.put("description", release.get("description").getAsString());
            data.put("appUrl", release.get("appUrl").getAsString());
            data.put("mustUpdate", Integer.parseInt(req.str("appVersionCode")) < release.get("minVersion").getAsInt() ? 1 : 0);
            return BackendServer.ok(data);
        });
        s.on("platform-api.example/download/HytDoctor.apk", req -> new BackendServer.Raw(200, "application/vnd.android.package-archive", signedApk()));
    }

    private static byte[] signedApk() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-keystore.jks"))) {
            ks.load(in, pass);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipFile apk = new ZipFile("target/resources.ap_")) {
            new JarSigner.Builder((KeyStore.PrivateKeyEntry) ks.getEntry("stub", new KeyStore.PasswordProtection(pass)))
                    .signerName("STUB").build().sign(apk, out);
        }
        return out.toByteArray();
    }
}
