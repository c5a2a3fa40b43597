/*
 * Tests MainActivity's startup version check and the update it downloads, against BackendServer.
 * Each test builds the activity, waits through TestLogin.until for an AlertDialog whose message
 * starts with a given prefix, and checks its buttons. The forced-update test takes the download
 * intent MainActivity sent to UpdateService, and fetches the APK itself to register its parsed
 * package and certificates with the shadow package manager. It then runs the service twice: once
 * with the installed app carrying the same signatures, expecting an installer activity, and once
 * with a different one, expecting the file deleted and nothing started.
 */
package info.cd120.app.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import info.cd120.app.doctor.service.UpdateService;
import stub.backend.BackendServer;

/** The React Native host screen's version check, and the update it downloads and installs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can change the server's seed data before the activity is built and queries
     * it.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = BackendServer.start();
        // FileProvider keeps the storage roots of the first test that used it (another temp folder).
        org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(android.support.v4.content.FileProvider.class, "sCache").clear();
    }

    /**
     * Reads the dialog's standard message TextView. Returns null when the dialog has no such view.
     */
    private static String message(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Waits until a showing dialog's message starts with text, then returns the first shown dialog
     * with that prefix, whether showing or not. String.valueOf turns a null message into "null",
     * so such dialogs match only a prefix of "null". The cast fails if the match is not a
     * support-library AlertDialog.
     */
    private static AlertDialog shown(String text) {
        TestLogin.until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && String.valueOf(message(d)).startsWith(text)));
        return (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> String.valueOf(message(d)).startsWith(text)).findFirst().get();
    }

    @Test
    public void aForcedUpdateDownloadsTheApkAndBackGoesHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog update = shown("修复已知问题");
        // A forced update hides the cancel button and cannot be dismissed, so the positive button
        // is the only way on.
        assertEquals(View.GONE, update.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(update).isCancelable());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(shown("新版本正在更新").isShowing());

        // getNextStartedService polls the intent MainActivity sent to start the download. Its
        // extra holds the URL the server offered.
        Intent start = shadowOf(app).getNextStartedService();
        String url = start.getStringExtra("app_download_url");
        assertEquals("https://platform-api.example/download/HytDoctor.apk", url);
        // The path whose archive info servedApk registers, and which the later check expects to be
        // deleted.
        File apk = new File(Environment.getExternalStorageDirectory(), "华医通医生.apk");
        Signature[] release = servedApk(url, apk).signatures;
        // Gives the installed app the downloaded APK's own signatures, so the first service run
        // sees them match.
        install(release);
        // startCommand(0, 1) passes flags 0 and start id 1. The wait ends only once the service
        // has stopped itself, before its started activity is read.
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
        TestLogin.until(() -> shadowOf(service).isStoppedBySelf());
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().toString().endsWith(".apk"));

        // An APK whose signature differs from the installed app's is deleted, not installed.
        install(new Signature("00ff"));
        // The same intent is run again with start id 2, now against a mismatching installed
        // signature.
        UpdateService other = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 2).get();
        TestLogin.until(() -> shadowOf(other).isStoppedBySelf());
        assertFalse(apk.exists());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // On a forced update, back opens the home screen instead of finishing MainActivity.
        main.onBackPressed();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    /**
     * Overwrites the signatures in the shadow's mutable PackageInfo for this app's package.
     */
    private void install(Signature... signatures) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = signatures;
    }

    /**
     * Plays the OS's package parser for the APK the server gives: its package as Android parses it
     * and the certificates its signature verifies with (Robolectric's zip natives do nothing, so
     * its parser collects none).
     */
    private PackageInfo servedApk(String url, File at) throws Exception {
        File copy = File.createTempFile("served", ".apk");
        try (InputStream in = new URL(url).openStream()) {
            // REPLACE_EXISTING is required because createTempFile has already created the (empty)
            // target file.
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(copy.getPath(), 0);
        try (JarFile jar = new JarFile(copy, true)) {
            JarEntry e = jar.getJarEntry("AndroidManifest.xml");
            // JarFile exposes an entry's certificates only after its stream has been read to the
            // end. Without this read, getCertificates returns null.
            jar.getInputStream(e).readAllBytes();
            // Each verifying certificate's DER encoding becomes one Signature. The checked
            // exception is wrapped because the lambda cannot throw it.
            info.signatures = Arrays.stream(e.getCertificates()).map(c -> {
                try {
                    return new Signature(c.getEncoded());
                } catch (Exception x) {
                    throw new IllegalStateException(x);
                }
            }).toArray(Signature[]::new);
        }
        // Registered under the download path, so the package manager's archive lookup for that
        // file returns this parsed info.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(at.getPath(), info);
        return info;
    }

    @Test
    public void promptsForNotificationsAndOffersAnOptionalUpdateWithCancel() {
        // Lowering minVersion for version entry "1" to 1 makes the offered update one that shows a
        // cancel button, as asserted below.
        backend.state.seed.getAsJsonObject("appVersions").getAsJsonObject("1").addProperty("minVersion", 1);
        // With notifications disabled, the notification prompt is expected before the update
        // dialog.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        shown("通知权限当前处于关闭状态");
        AlertDialog update = shown("修复已知问题");
        assertEquals(View.VISIBLE, update.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }
}
