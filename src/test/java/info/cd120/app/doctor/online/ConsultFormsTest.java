/*
 * Covers four chat-panel forms: refusing or transferring, appealing, writing consult advice once,
 * and reporting. It also holds the static helpers that ReviewTest and ShortcutTest import. Screens
 * are built straight from intents whose extras come in as key/value pairs. Results are checked on
 * the screen, in toasts, in the activity result and in the stub backend's consult data.
 */
package info.cd120.app.doctor.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** Refusing, appealing, consult advice and reporting from the chat panel. */
@RunWith(RobolectricTestRunner.class)
public class ConsultFormsTest {

    /**
     * Each test runs inside the login session this rule provides.
     */
    @Rule
    public final TestRule session = TestLogin.session();

    /** True when a TextView under view shows text (the SVProgress result box included). */
    static boolean shows(View view, String text) {
        // Views.withText gives null when no view under view shows the text.
        return Views.withText(view, text) != null;
    }

    static boolean shows(Activity a, String text) {
        // Searches the whole window from the decor view, so titles and pop-up result boxes in the
        // window count as well.
        return shows(a.getWindow().getDecorView(), text);
    }

    /**
     * Extras come as alternating key and value, for example ("admId", "adm1", "transfer", true)
     * gives a String admId and a boolean transfer. Integer and Boolean values use their typed
     * putExtra and any other value is cast to String, so other types throw ClassCastException and
     * an odd count throws ArrayIndexOutOfBoundsException.
     */
    static <T extends Activity> T start(Class<T> cls, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof Integer) intent.putExtra((String) extras[i], (Integer) v);
            else if (v instanceof Boolean) intent.putExtra((String) extras[i], (Boolean) v);
            else intent.putExtra((String) extras[i], (String) v);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The view of the dialog fragment of that class that activity shows. */
    static View dialog(AppCompatActivity activity, Class<?> cls) {
        // Idling first lets pending fragment transactions commit before the lookup, which uses the
        // class's simple name as tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(cls.getSimpleName());
        // Null both when no such fragment exists and when it has been removed, so callers can wait
        // for a dialog to close.
        return f == null || !f.isAdded() ? null : f.getView();
    }

    /** Row i of a list, laid out on a phone-sized screen. */
    static View row(ViewGroup list, int i) {
        // An exact 1080 by 1920 size makes the RecyclerView bind its visible rows. i is then a
        // child index among laid-out views, not an adapter position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(i);
    }

    static JsonObject db() {
        // The stub backend's consult data, which is read and changed in place by these tests.
        return BackendServer.get().state.seed.getAsJsonObject("consult");
    }

    @Test
    public void refuseNeedsAReasonThenReportsAndReturnsOk() {
        RefuseActivity screen = start(RefuseActivity.class, "admId", "adm1", "transfer", true);
        // With transfer set, the hint and title use transfer wording, while the empty-reason
        // message checked next uses refusal wording.
        assertEquals("请输入移交理由", ((EditText) screen.findViewById(R.id.input)).getHint().toString());
        assertTrue(shows(screen, "移交"));
        screen.findViewById(R.id.right_text).performClick();
        assertTrue(shows(screen, "请输入拒绝理由"));
        ((EditText) screen.findViewById(R.id.input)).setText("非本科室病种");
        screen.findViewById(R.id.right_text).performClick();
        TestLogin.until(() -> shows(screen, "拒绝成功"));
        TestLogin.until(screen::isFinishing);
        // After success the screen finishes with RESULT_OK, and the backend stores the typed
        // reason as adm1's refused field.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("非本科室病种", db().getAsJsonObject("admissions").getAsJsonObject("adm1").get("refused").getAsString());
    }

    @Test
    public void appealShowsTheServersTextAndCloses() {
        ComplaintActivity screen = start(ComplaintActivity.class, "admId", "adm1", "servType", 1);
        ((EditText) screen.findViewById(R.id.input)).setText("患者恶意差评");
        screen.findViewById(R.id.right_text).performClick();
        // The text shown after an appeal is the one the stub backend returns.
        TestLogin.until(() -> shows(screen, "申诉已提交，请等待处理"));
        TestLogin.until(screen::isFinishing);
    }

    @Test
    public void adviceIsWrittenOnceThenReadOnly() {
        // The type extra, unlike servType in the appeal test, opens the screen for advice, with a
        // submit button once loading ends.
        ComplaintActivity first = start(ComplaintActivity.class, "admId", "adm1", "type", 1);
        TestLogin.until(() -> shows(first, "提交"));
        ((EditText) first.findViewById(R.id.input)).setText("多饮水，注意休息");
        first.findViewById(R.id.right_text).performClick();
        TestLogin.until(() -> shows(first, "提交成功"));
        TestLogin.until(first::isFinishing);

        ComplaintActivity again = start(ComplaintActivity.class, "admId", "adm1", "type", 1);
        EditText input = again.findViewById(R.id.input);
        // A second opening loads the saved advice into the input, disables it and hides submit, so
        // advice can be written only once.
        TestLogin.until(() -> "多饮水，注意休息".equals(input.getText().toString()));
        assertFalse(input.isEnabled());
        assertFalse(shows(again, "提交"));
    }

    @Test
    public void reportNeedsTextThenShowsTheResultPanel() {
        FeedBackActivity screen = start(FeedBackActivity.class, "need_data", "adm1");
        // Tapping the second reason row shows the second panel; an empty report only toasts, and a
        // non-empty one shows the third panel.
        row(screen.findViewById(R.id.recyclerView), 1).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.actionL2).getVisibility());
        screen.findViewById(R.id.tvFeddBack).performClick();
        assertEquals("举报内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.search)).setText("发布广告");
        screen.findViewById(R.id.tvFeddBack).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.actionL3).getVisibility());
    }
}
