/*
 * Robolectric tests for the online-consult settings screen, OnlineZxwzActivity. It is opened for
 * one service id with organ org1 and service code twzx. service() returns the backend record the
 * screen reads and writes, so assertions check both the screen's text and the stored values.
 * loaded waits for the status text, and set changes one value through its dialog and waits for the
 * reload.
 */
package info.cd120.app.doctor.online;

import static info.cd120.app.doctor.online.ConsultFormsTest.db;
import static info.cd120.app.doctor.online.ConsultFormsTest.dialog;
import static info.cd120.app.doctor.online.ConsultFormsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.lib_module.im.IMLogin;
import info.cd120.app.doctor.lib_module.data.AuthenOrgansRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** My online-consult settings (practice detail list, "去设置", PushNative.goPracticeManager). */
@RunWith(RobolectricTestRunner.class)
public class OnlineZxwzTest {
    private OnlineZxwzActivity screen;
    private ActivityController<OnlineZxwzActivity> controller;

    @Before
    public void open() {
        TestLogin.doctor();
        AuthenOrgansRes res = new AuthenOrgansRes();
        res.organId = "org1";
        res.servCode = "twzx";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineZxwzActivity.class)
                .putExtra("serviceId", "1462734777831470057").putExtra("res", res).putExtra("serviceName", "图文问诊");
        screen = (controller = Robolectric.buildActivity(OnlineZxwzActivity.class, intent).setup()).get();
        row((ViewGroup) screen.getWindow().getDecorView(), 0);
    }

    @After
    public void logout() {
        IMLogin.INSTANCE.logout();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private JsonObject service() {
        return db().getAsJsonObject("services").getAsJsonObject("d1|1462734777831470057");
    }

    private void loaded() {
        // A non-empty status text marks the settings as loaded.
        TestLogin.until(() -> screen.findViewById(R.id.practice_zyzl_status) != null && !text(R.id.practice_zyzl_status).isEmpty());
    }

    @Test
    public void showsSettingsTagsAndOpensTagEditing() {
        loaded();
        assertEquals("已关闭，患者无法向你发起图文问诊申请", text(R.id.practice_zyzl_status));
        assertEquals("￥30", text(R.id.consulation_price_Right));
        assertEquals("24小时", text(R.id.consulation_time_Right));
        assertEquals("20", text(R.id.limit_up_set));
        assertEquals("10", text(R.id.limit_reply_set));
        assertEquals("工作日在线", text(R.id.pecialtyEdit));
        TestLogin.until(() -> ((ViewGroup) screen.findViewById(R.id.mTagFlow)).getChildCount() == 2);
        assertEquals(2, ((android.widget.ListView) screen.findViewById(R.id.listView)).getAdapter().getCount());
        screen.findViewById(R.id.rlTitle).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("/my/station/tags", next.getStringExtra("route"));
        assertEquals("[高血压, 糖尿病]", next.getBundleExtra("params").getString("tagsArr"));
    }

    @Test
    public void switchIsIgnoredUntilLoadedThenTogglesTheService() {
        // This click comes before loading, so it must send no update request.
        screen.findViewById(R.id.practice_zyzl_Right).performClick();
        loaded();
        assertNull(BackendServer.get().last("updateDoctorServiceInfo"));
        // After loading, a click turns the service on, both on screen and in the stored record.
        screen.findViewById(R.id.practice_zyzl_Right).performClick();
        TestLogin.until(() -> text(R.id.practice_zyzl_status).equals("已开启，患者可以向你发起图文问诊申请"));
        assertEquals("1", service().get("serviceStatus").getAsString());
    }

    /** Sets a value in its dialog and waits until the screen has loaded the settings again (the switch is drawn anew). */
    private void set(int id, String field, String value) {
        // The switch gets a new background object when the settings are drawn again, so a changed
        // identity marks the reload as done.
        Object shown = screen.findViewById(R.id.practice_zyzl_Right).getBackground();
        screen.findViewById(id).performClick();
        View d = dialog(screen, GraphicConsulationDialog.class);
        ((EditText) d.findViewById(R.id.text)).setText(value);
        d.findViewById(R.id.right_btn).performClick();
        TestLogin.until(() -> screen.findViewById(R.id.practice_zyzl_Right).getBackground() != shown);
        assertEquals(value, service().get(field).getAsString());
    }

    @Test
    public void dialogsSetValuesLockedFieldsStayAndNoticeIsCut() {
        loaded();
        set(R.id.consulation_price_Right, "price", "50");
        set(R.id.consulation_time_Right, "serviceTime", "48");
        set(R.id.limit_up_set, "dailyLimit", "30");
        set(R.id.limit_reply_set, "numLimit", "5");
        assertEquals("￥50 48小时 30 5", text(R.id.consulation_price_Right) + " " + text(R.id.consulation_time_Right) + " " + text(R.id.limit_up_set) + " " + text(R.id.limit_reply_set));

        // With service-time editing disabled, the time dialog must not open later in this test.
        service().addProperty("isDcEnableServTime", false);
        Object shown = screen.findViewById(R.id.practice_zyzl_Right).getBackground();
        screen.findViewById(R.id.pecialtyEdit).performClick();
        View e = dialog(screen, GraphicConsulationEditDialog.class);
        EditText notice = e.findViewById(R.id.text);
        assertEquals("工作日在线", notice.getText().toString());
        // 201 copies of 诊, one past the limit: a toast appears and the field keeps 200 characters,
        // which is what gets saved.
        notice.setText(new String(new char[201]).replace('\0', '诊'));
        assertEquals("超出字数限制", ShadowToast.getTextOfLatestToast());
        assertEquals(200, notice.length());
        e.findViewById(R.id.right_btn).performClick();
        TestLogin.until(() -> screen.findViewById(R.id.practice_zyzl_Right).getBackground() != shown);
        assertEquals(200, service().get("notice").getAsString().length());
        screen.findViewById(R.id.consulation_time_Right).performClick();
        assertNull(dialog(screen, GraphicConsulationDialog.class));
    }

    @Test
    public void aValueDialogOpenWhenTheScreenIsRecreatedCloses() {
        loaded();
        screen.findViewById(R.id.consulation_price_Right).performClick();
        assertNotNull(dialog(screen, GraphicConsulationDialog.class));
        // The recreated instance must not carry over the dialog opened on the old one.
        screen = controller.recreate().get();
        assertNull(dialog(screen, GraphicConsulationDialog.class));
    }
}
