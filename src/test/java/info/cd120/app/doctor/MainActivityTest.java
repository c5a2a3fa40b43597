package info.cd120.app.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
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


import info.cd120.app.doctor.service.UpdateService;
import stub.backend.BackendServer;

/** The React Native host screen's version check, and the update it downloads and installs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = BackendServer.start();
    }

    private static String message(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static AlertDialog shown(String text) {
        TestLogin.until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && String.valueOf(message(d)).startsWith(text)));
        return (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> String.valueOf(message(d)).startsWith(text)).findFirst().get();
    }

    @Test
    public void aForcedUpdateDownloadsTheApkAndBackGoesHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog update = shown("修复已知问题");
        assertEquals(View.GONE, update.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(update).isCancelable());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(shown("新版本正在更新").isShowing());

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("https://platform-api.example/download/HytDoctor.apk", start.getStringExtra("app_download_url"));
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
        TestLogin.until(() -> shadowOf(service).isStoppedBySelf());
        assertEquals("GET", backend.last("HytDoctor.apk").method);

        main.onBackPressed();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    @Test
    public void promptsForNotificationsAndOffersAnOptionalUpdateWithCancel() {
        backend.state.seed.getAsJsonObject("appVersions").getAsJsonObject("1").addProperty("minVersion", 1);
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        shown("通知权限当前处于关闭状态");
        AlertDialog update = shown("修复已知问题");
        assertEquals(View.VISIBLE, update.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }
}
