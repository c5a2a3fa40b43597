/*
 * Follows a first login of account d2 through the profile screen. Submitting after each fill shows
 * that the checks run in a fixed order: name, doctor type, hospital, department, title, then years
 * in practice. A complete profile leads to PersonnelMattersActivity with type LOGIN, and the
 * backend keeps the name. Logging in again returns to that licence step, where skipping sets
 * skipCertAuth and opens the home screen.
 */
package info.cd120.app.doctor.login;

import static info.cd120.app.doctor.login.Screens.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.main.IndexActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PerfectPersonTest {

    @Rule
    public final TestRule screens = freshScreens();

    /** Opens a chooser and confirms its first option once the list has come. */
    private static void choose(PerfectPersonActivity a, int id) {
        TextView v = a.findViewById(id);
        // Click and confirm are repeated inside the poll because the options may not have loaded
        // yet; the loop ends once the field no longer shows its placeholder.
        TestLogin.until(() -> {
            v.performClick();
            a.getPickerDialog().getBtnConfirm().performClick();
            return !v.getText().toString().equals("请选择");
        });
    }

    private static void submitSays(PerfectPersonActivity a, String msg) {
        // Expects submit to be rejected with exactly this toast.
        a.findViewById(R.id.submit).performClick();
        assertEquals(msg, toast());
    }

    @Test
    public void aFirstLoginFillsTheProfileThenSkipsTheLicence() throws Exception {
        LoginTest.login(LoginTest.open(), "13800000002", "Doctor2024");
        PerfectPersonActivity a = start(PerfectPersonActivity.class, waitFor(PerfectPersonActivity.class));
        submitSays(a, "请输入正确姓名");
        ((TextView) a.findViewById(R.id.nameEdit)).setText("李医生");
        submitSays(a, "请选择医生类型");
        choose(a, R.id.docTypeChose);
        submitSays(a, "请选择就职医院");
        choose(a, R.id.hisChose);
        submitSays(a, "请选择就职科室");
        choose(a, R.id.deptChose);
        submitSays(a, "请选择职称");
        choose(a, R.id.levelChose);
        submitSays(a, "是否从业满3年");
        a.findViewById(R.id.radioYes).performClick();
        a.findViewById(R.id.submit).performClick();
        // The licence step is opened in the LOGIN flow.
        assertEquals("LOGIN", waitFor(PersonnelMattersActivity.class).getStringExtra("type"));
        assertEquals("李医生", BackendServer.get().state.seed.getAsJsonObject("doctors").getAsJsonObject("d2").get("doctorName").getAsString());

        // Logging in again before the licence is sent goes to the same step.
        LoginTest.login(LoginTest.open(), "13800000002", "Doctor2024");
        Intent matters = waitFor(PersonnelMattersActivity.class);
        assertEquals("LOGIN", matters.getStringExtra("type"));
        // The right-hand action skips the licence and goes on to the home screen.
        start(PersonnelMattersActivity.class, matters).findViewById(R.id.right).performClick();
        waitFor(IndexActivity.class);
        assertEquals("1", BackendServer.get().state.seed.getAsJsonObject("doctors").getAsJsonObject("d2").get("skipCertAuth").getAsString());
    }
}
