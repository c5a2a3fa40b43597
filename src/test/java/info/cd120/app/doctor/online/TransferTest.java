/*
 * Drives the team-transfer screen and the follow-up doctor picker under Robolectric, using the
 * login session from the rule and the shared fake db, screen starter and view helpers from
 * ConsultFormsTest. Each test starts a screen and polls until its list has loaded the expected
 * number of rows. It then clicks rows or types a search, and checks the visible names, the reason
 * dialog, toasts, the next started activity or the change written to db().
 */
package info.cd120.app.doctor.online;

import static info.cd120.app.doctor.online.ConsultFormsTest.db;
import static info.cd120.app.doctor.online.ConsultFormsTest.dialog;
import static info.cd120.app.doctor.online.ConsultFormsTest.row;
import static info.cd120.app.doctor.online.ConsultFormsTest.shows;
import static info.cd120.app.doctor.online.ConsultFormsTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.gson.JsonObject;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.lib_module.utils.dialog.InputDialog;
import info.cd120.app.doctor.main.IndexActivity;
import info.cd120.app.doctor.rn.ReactNativeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Handing a consultation to a team doctor, and choosing a team doctor for a follow-up. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    /**
     * Every test runs inside the session built by TestLogin.session(), so the screens under test
     * start with a doctor already logged in.
     */
    @Rule
    public final TestRule session = TestLogin.session();

    /**
     * Joins the names of the adapter's current items with single spaces, so one string shows both
     * the order and the effect of a search filter; trim drops the trailing space, and an empty
     * adapter gives "".
     */
    private static String names(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every item must be a TransferActivity.ListProps, otherwise the cast throws
            // ClassCastException.
            b.append(((TransferActivity.ListProps) list.getAdapter().getItem(i)).getName()).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void teamIsSortedIndexedAndSearchedInFull() {
        TransferActivity screen = start(TransferActivity.class, "teamId", "d1", "admId", "adm1");
        ListView list = screen.findViewById(R.id.list);
        // The list fills asynchronously, so the test polls until the adapter exists and holds all
        // three team doctors before asserting.
        TestLogin.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The order follows the initials A, W, Z, which are the first three sections checked
        // below.
        assertEquals("安医生 王医生 张医生", names(list));
        SectionIndexer index = (SectionIndexer) list.getAdapter();
        // "#" comes last; section 2 (Z) starts at position 2, and "#", which holds no doctor, also
        // maps to position 2.
        assertArrayEquals(new Object[]{"A", "W", "Z", "#"}, index.getSections());
        assertEquals(2, index.getPositionForSection(2));
        assertEquals(2, index.getPositionForSection(3));

        EditText search = screen.findViewById(R.id.search);
        // Each setText filters the adapter at once, so the names are checked straight after it
        // with no wait.
        search.setText("张");
        assertEquals("张医生", names(list));
        search.setText("安");
        assertEquals("安医生", names(list));
        search.setText("王");
        // With "王" typed, only that doctor is listed, and clicking the row opens no reason dialog,
        // as the same doctor does in the chat test below.
        list.performItemClick(null, 0, 0);
        assertNull(dialog(screen, InputDialog.class));
        // Clearing the search brings back all three rows.
        search.setText("");
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void aDoctorWithAnEmptyInitialIsListedToo() {
        // deepCopy keeps the original third doctor unchanged; the copy gets its own id and name
        // and an empty firstWord.
        JsonObject doctor = db().getAsJsonObject("teams").getAsJsonArray("d1").get(2).getAsJsonObject().deepCopy();
        doctor.addProperty("doctorId", "d4");
        doctor.addProperty("doctorName", "欧医生");
        doctor.addProperty("firstWord", "");
        db().getAsJsonObject("teams").getAsJsonArray("d1").add(doctor);
        // The screen starts only after the db edit, so it loads four doctors, and the one with an
        // empty initial must still be among them.
        TransferActivity screen = start(TransferActivity.class, "teamId", "d1", "admId", "adm1");
        ListView list = screen.findViewById(R.id.list);
        TestLogin.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertTrue(names(list).contains("欧医生"));
    }

    @Test
    public void transferFromTheChatNeedsAReasonThenGoesHome() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // launch starts its intent from the host, so the intent is read from the host's shadow and
        // built into the chat screen.
        ChattingActivity2.launch(host, "pat_1", "adm1");
        ChattingActivity2 chat = Robolectric.buildActivity(ChattingActivity2.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Waits for the subtitle to show the admission's prompt, i.e. the chat has loaded its
        // admission, before the transfer panel item is used.
        TestLogin.until(() -> ((TextView) chat.findViewById(R.id.sub_title)).getText().toString().startsWith("请尽快联系患者"));
        ChattingActivity2Test.panelItem(chat, "transfer").performClick();
        TransferActivity screen = Robolectric.buildActivity(TransferActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.list);
        TestLogin.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Row 1 opens no dialog, while row 2 opens the reason input dialog.
        list.performItemClick(null, 1, 1);
        assertNull(dialog(screen, InputDialog.class));
        list.performItemClick(null, 2, 2);
        View d = dialog(screen, InputDialog.class);
        // Confirming with an empty reason shows a toast and closes the dialog, so row 2 must be
        // clicked again to get a new one.
        d.findViewById(R.id.right).performClick();
        assertEquals("请输入移交理由", ShadowToast.getTextOfLatestToast());
        assertNull(dialog(screen, InputDialog.class));
        list.performItemClick(null, 2, 2);
        d = dialog(screen, InputDialog.class);
        ((EditText) d.findViewById(R.id.content)).setText("需专科处理");
        d.findViewById(R.id.right).performClick();
        // After the success message appears, the main looper is moved on one second so the delayed
        // return to IndexActivity runs.
        TestLogin.until(() -> shows(screen, "移交成功"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(IndexActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The admission now belongs to d3, the doctor in row 2.
        assertEquals("d3", db().getAsJsonObject("admissions").getAsJsonObject("adm1").get("doctorId").getAsString());
    }

    @Test
    public void followUpDoctorNeedsFreeSlots() {
        ReViewDoctorChoiceActivity screen = start(ReViewDoctorChoiceActivity.class, "admId", "adm1");
        RecyclerView list = screen.findViewById(R.id.pullList);
        TestLogin.until(() -> list.getAdapter().getItemCount() == 3);
        // Row 0's doctor has no free slots: the toast appears and no activity is started.
        row(list, 0).performClick();
        assertEquals("该医生暂无可预约号源", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Row 1 opens the RN route for a second appointment, with d2 as doctorId in the params
        // bundle.
        row(list, 1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReactNativeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/im/secondAppointment", next.getStringExtra("route"));
        assertEquals("d2", next.getBundleExtra("params").getString("doctorId"));
    }
}
