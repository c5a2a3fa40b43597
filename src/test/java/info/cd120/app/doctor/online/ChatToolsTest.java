/*
 * Drives three screens opened from the chat's function panel through their whole lifecycle under
 * Robolectric, checking the screen text and the stub backend's stored state. Each test starts from
 * a logged-in doctor and a bare host activity. Screens are started either directly from an intent
 * or by reading the intent a launcher queued on the host. Steps that wait on the backend go
 * through TestLogin.until before asserting.
 */
package info.cd120.app.doctor.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.advisory.AdvisoryContentActivity;
import info.cd120.app.doctor.advisory.AdvisoryOpinionListActivity;
import info.cd120.app.doctor.advisory.AdvisoryPushListActivity;
import info.cd120.app.doctor.druginstructions.InstructionsActivity;
import info.cd120.app.doctor.lib_module.view.PullRecyclerView;
import stub.backend.BackendServer;

/** The screens the chat's function panel opens: delay, contraindication notices, team opinions. */
@RunWith(RobolectricTestRunner.class)
public class ChatToolsTest {
    /**
     * Bare activity that serves as the context and launcher for each screen; its shadow records
     * the intents started from it.
     */
    private Activity host;

    @Before
    public void setUp() {
        // Login comes before building the host, so the host and every screen after it run in a
        // doctor's session.
        TestLogin.doctor();
        host = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Takes the next intent queued on from's shadow and asserts it targets type. It then builds
     * that activity through create, start and resume with the same intent, so the launcher's
     * extras reach it. If nothing was started, in is null and getComponent throws.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent in = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), in.getComponent().getClassName());
        return Robolectric.buildActivity(type, in).setup().get();
    }

    private static void idle() {
        // Runs the main-looper tasks already posted, such as callbacks from finished requests,
        // before the test checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void delayExtendsTheConsultation() {
        Intent in = new Intent(host, DelayActivity.class).putExtra("admId", "adm3");
        DelayActivity d = Robolectric.buildActivity(DelayActivity.class, in).setup().get();
        TextView time = d.findViewById(R.id.time_info);
        // The labels are filled only after the screen's load returns, so the test waits for
        // non-empty text before comparing.
        TestLogin.until(() -> time.getText().length() > 0);
        assertEquals("时长 24/48，已延时 0/24", time.getText().toString());
        ((EditText) d.findViewById(R.id.time_increase)).setText("30");
        // With the label at 0 of 24 delay used, a 30 request still reaches the backend as
        // timeDelay, but the screen does not finish. The idle lets any posted response handling
        // run before that is asserted.
        d.findViewById(R.id.delay_submit).performClick();
        TestLogin.until(() -> BackendServer.get().last("timeDelay") != null);
        idle();
        assertFalse(d.isFinishing());
        ((EditText) d.findViewById(R.id.time_increase)).setText("6");
        ((EditText) d.findViewById(R.id.msg_increase)).setText("5");
        // A request for 6 hours and 5 messages is accepted: the screen finishes and returns a
        // result intent with result set to true.
        d.findViewById(R.id.delay_submit).performClick();
        TestLogin.until(d::isFinishing);
        assertTrue(shadowOf(d).getResultIntent().getBooleanExtra("result", false));
        // A new screen on the same intent loads again from the backend, so the 6/25 message label
        // shows the stored state rather than anything kept in memory.
        d = Robolectric.buildActivity(DelayActivity.class, in).setup().get();
        TextView msg = d.findViewById(R.id.msg_info);
        TestLogin.until(() -> msg.getText().length() > 0);
        assertEquals("消息 6/25", msg.getText().toString());
    }

    @Test
    public void pushesAChosenNotice() {
        InstructionsActivity.Companion.launch(host, "adm1");
        InstructionsActivity a = next(host, InstructionsActivity.class);
        RecyclerView list = ((PullRecyclerView) a.findViewById(R.id.pullList)).getMyRecyclerView();
        // Two notices are expected from the stub for adm1.
        TestLogin.until(() -> list.getAdapter().getItemCount() == 2);
        // Pushing with nothing selected only shows the toast and leaves the screen open.
        a.findViewById(R.id.right_text).performClick();
        assertEquals("请选择禁忌须知.", ShadowToast.getTextOfLatestToast());
        // Robolectric does not lay out views by itself, so the list is measured (unspecified size)
        // and laid out so that child rows exist to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(1).performClick();
        a.findViewById(R.id.right_text).performClick();
        TestLogin.until(a::isFinishing);
        assertEquals("推送成功.", ShadowToast.getTextOfLatestToast());
        // The second row's notice, dc2, must be recorded in adm1's pushed field on the backend.
        assertTrue(BackendServer.get().state.seed.getAsJsonObject("chat").getAsJsonObject("cases").getAsJsonObject("adm1").get("pushed").toString().contains("dc2"));
    }

    @Test
    public void teamOpinionsAddedAndPushedByTheCaptain() {
        AdvisoryOpinionListActivity.Companion.start(host, "adm4", "d1", "王医生", "t1");
        // Kept as a controller rather than a bare activity so the screen can be paused and resumed
        // later.
        ActivityController<AdvisoryOpinionListActivity> screen = Robolectric.buildActivity(AdvisoryOpinionListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        AdvisoryOpinionListActivity list = screen.get();
        TestLogin.until(() -> list.findViewById(R.id.doublell).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.lladd).performClick();
        AdvisoryContentActivity add = next(list, AdvisoryContentActivity.class);
        View submit = add.findViewById(R.id.submit);
        // Submit starts disabled while the opinion text is empty.
        assertFalse(submit.isEnabled());
        EditText edit = add.findViewById(R.id.contentEdt);
        // 501 copies of one character: the char array starts as 501 zero chars and each is
        // replaced, going past the limit that triggers the toast.
        edit.setText(new String(new char[501]).replace('\0', '字'));
        assertEquals("超出字数限制", ShadowToast.getTextOfLatestToast());
        edit.setText("同意复查");
        submit.performClick();
        TestLogin.until(add::isFinishing);
        // Pausing and resuming runs the list's resume path again, after which three opinions are
        // expected, one of them the new one.
        screen.pause().resume();
        RecyclerView opinions = list.findViewById(R.id.recyclerView);
        TestLogin.until(() -> opinions.getAdapter().getItemCount() == 3);
        list.findViewById(R.id.submitll).performClick();
        AdvisoryPushListActivity pick = next(list, AdvisoryPushListActivity.class);
        pick.findViewById(R.id.rlJumpContent).performClick();
        // Pressing on with no opinion ticked shows a dialog instead of moving on.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        RecyclerView rows = pick.findViewById(R.id.recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).findViewById(R.id.checkbox).performClick();
        pick.findViewById(R.id.rlJumpContent).performClick();
        AdvisoryContentActivity push = next(pick, AdvisoryContentActivity.class);
        // The content screen comes prefilled with the ticked opinion's text followed by a newline.
        assertEquals("同意复查\n", ((EditText) push.findViewById(R.id.contentEdt)).getText().toString());
        push.findViewById(R.id.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        TestLogin.until(push::isFinishing);
        assertEquals("推送成功", ShadowToast.getTextOfLatestToast());
        com.google.gson.JsonArray advice = BackendServer.get().state.seed.getAsJsonObject("chat").getAsJsonObject("cases")
                .getAsJsonObject("adm4").getAsJsonObject("advice").getAsJsonArray("adviceList");
        // Only the ticked second opinion gets status 1; the first stays at 0.
        assertEquals(0, advice.get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals(1, advice.get(1).getAsJsonObject().get("status").getAsInt());
    }
}
