/*
 * Opens screens directly with the extras they read, since no launcher is used: follow-up booking,
 * the refund-reason picker and the diagnosis lists. Booking is checked through its chain of
 * dialogs and the stub backend's schedule data. The refund and diagnosis screens are checked
 * through the dialog list and the toasts their rows raise. Shared helpers come from
 * ConsultFormsTest.
 */
package info.cd120.app.doctor.online;

import static info.cd120.app.doctor.online.ConsultFormsTest.db;
import static info.cd120.app.doctor.Views.withText;
import static info.cd120.app.doctor.online.ConsultFormsTest.row;
import static info.cd120.app.doctor.online.ConsultFormsTest.shows;
import static info.cd120.app.doctor.online.ConsultFormsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.lib_module.data.PatientInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Screens that nothing starts, opened with the extras they read: follow-up booking, refund reason, diagnoses. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    /**
     * Each test runs inside the login session this rule provides.
     */
    @Rule
    public final TestRule session = TestLogin.session();

    /**
     * The card number is not among the extras, so waiting for it to appear shows that the patient
     * lookup has finished.
     */
    private static ReviewActivity review() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewActivity.class)
                .putExtra("patient", new PatientInfo("刘六", "p1", 1, 30, "", "u1", null)).putExtra("admId", "adm1");
        ReviewActivity screen = Robolectric.buildActivity(ReviewActivity.class, intent).setup().get();
        TestLogin.until(() -> "就诊卡号:C0001".equals(((TextView) screen.findViewById(R.id.card_no)).getText().toString()));
        return screen;
    }

    private static Dialog latestShowing(String text) {
        // Waits until the latest dialog is showing and contains the text, which covers dialogs
        // shown after a request returns.
        TestLogin.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void followUpIsBookedOnAChosenSchedule() {
        ReviewActivity screen = review();
        screen.findViewById(R.id.confirm).performClick();
        // Confirming before a schedule is picked raises a dialog asking for one; its positive
        // button only closes it.
        Dialog gentle = latestShowing("请选择排班");
        gentle.findViewById(R.id.positive).performClick();
        screen.findViewById(R.id.scheduling).performClick();
        // The schedule picker is a new dialog, so the test waits until the latest dialog is no
        // longer the reminder.
        TestLogin.until(() -> ShadowDialog.getLatestDialog() != gentle);
        withText(latestShowing("确定").getWindow().getDecorView(), "确定").performClick();
        assertEquals("2026-01-05 上午", ((TextView) screen.findViewById(R.id.schedule)).getText().toString());
        screen.findViewById(R.id.confirm).performClick();
        latestShowing("预约成功").findViewById(R.id.positive).performClick();
        assertTrue(screen.isFinishing());
        // Booking leaves regAvailable of d1's first schedule at "1", kept as a string.
        assertEquals("1", db().getAsJsonObject("schedules").getAsJsonArray("d1").get(0).getAsJsonObject().get("regAvailable").getAsString());
    }

    @Test
    public void noSchedulesAreReported() {
        // Replacing d1's schedules with an empty array before opening makes the picker report that
        // there are none.
        db().getAsJsonObject("schedules").add("d1", new JsonArray());
        ReviewActivity screen = review();
        screen.findViewById(R.id.scheduling).performClick();
        latestShowing("暂无排班");
    }

    @Test
    public void refundReasonIsChosenInTheDialog() {
        RefundApplicationActivity screen = start(RefundApplicationActivity.class);
        screen.findViewById(R.id.reasonTv).performClick();
        TestLogin.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(6, reasons.getListView().getAdapter().getCount());
        // Clicks position 2 with no row view and id 2; any choice closes the dialog.
        reasons.getListView().performItemClick(null, 2, 2);
        TestLogin.until(() -> !reasons.isShowing());
    }

    @Test
    public void diagnosisTabsSwitchAndRowsAnswer() {
        MedicDiagnoseActivity start = start(MedicDiagnoseActivity.class, "admId", "adm1");
        start.findViewById(R.id.westMedicine).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        MedicDiagnosisListActivity screen = Robolectric.buildActivity(MedicDiagnosisListActivity.class, next).setup().get();
        // The first fragment is the western list, built when the screen opens.
        View west = screen.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView rows = west.findViewById(R.id.recyclerView);
        assertEquals(5, rows.getAdapter().getItemCount());
        row(rows, 1).performClick();
        assertEquals("点击1", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.chineseMedicine).performClick();
        // The Chinese list is added as a second fragment on first use; the western one is hidden,
        // not removed.
        TestLogin.until(() -> screen.getSupportFragmentManager().getFragments().size() == 2);
        assertFalse(west.isShown());
        View china = screen.getSupportFragmentManager().getFragments().get(1).getView();
        row(china.findViewById(R.id.recyclerView), 0).findViewById(R.id.ivEdit).performClick();
        assertEquals("点击编辑0", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.westMedicine).performClick();
        // Switching back shows the same western view again, so the fragment is reused rather than
        // rebuilt.
        TestLogin.until(() -> west.isShown());
        screen.findViewById(R.id.tvAddDiagnosis).performClick();
        assertEquals("添加诊断", ShadowToast.getTextOfLatestToast());
    }
}
