/*
 * Covers recommending an MDT team into a chat: the type chooser, the paged team list, and the
 * search screen with its history. The started helper checks that the next intent targets the
 * expected class and builds that activity from it. The pushed helper reads the first
 * recommendation stored in the BackendServer seed and returns its content for checks on team and
 * sender. A doctor is logged in and a plain host activity is built before each test.
 */
package info.cd120.app.doctor.mdt;

import static info.cd120.app.doctor.mdt.MdtConclusionAddActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import info.cd120.app.doctor.AppHelper;
import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.lib_module.data.DocUserInfo;
import info.cd120.app.doctor.lib_module.im.IM;
import info.cd120.app.doctor.lib_module.view.PullRecyclerView;
import info.cd120.app.doctor.online.ChattingActivity2;
import info.cd120.app.doctor.rn.ReactNativeActivity;
import info.cd120.app.doctor.web.GeneralWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RecommendTeamTest {
    private Activity chat;

    @Before
    public void login() {
        TestLogin.doctor();
        chat = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * It fails at once if the last intent started from the given activity is for another class.
     */
    private <T extends Activity> T started(Class<T> type, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Only the first stored recommendation is read, and its admissionId must be adm1.
     */
    private static JsonObject pushed() {
        JsonObject recommendation = BackendServer.get().state.seed.getAsJsonObject("mdt").getAsJsonArray("recommendations").get(0).getAsJsonObject();
        assertEquals("adm1", recommendation.get("admissionId").getAsString());
        return recommendation.getAsJsonObject("content");
    }

    @Test
    public void typeListOpensTheClinicDoctorPageOrTheTeamList() {
        RecommendedTypeListActivity.Companion.launch(chat, "adm1", "HID0101");
        RecommendedTypeListActivity types = started(RecommendedTypeListActivity.class, chat);
        // The clinic option opens a route-based screen with the admission id in its params. The
        // MDT option opens the team list with the admission id as a plain extra.
        types.findViewById(R.id.zxmzConstraintLayout).performClick();
        Intent rn = shadowOf(types).getNextStartedActivity();
        assertEquals("/im/referralRecommendation/selectDoctorList", rn.getStringExtra("route"));
        assertEquals("adm1", rn.getBundleExtra("params").getString("admId"));
        types.findViewById(R.id.mdtConstraintLayout).performClick();
        assertEquals("adm1", started(RecommendDoctorListActivity.class, types).getIntent().getStringExtra("admId"));
    }

    @Test
    public void teamListPagesBy15ShowsDetailsAndPushesTheSelectedTeamToTheChat() {
        RecommendDoctorListActivity.Companion.launch(chat, "adm1");
        RecommendDoctorListActivity a = started(RecommendDoctorListActivity.class, chat);
        PullRecyclerView pull = a.findViewById(R.id.pullList);
        RecyclerView list = pull.getMyRecyclerView();
        // The first page holds 15 teams.
        TestLogin.until(() -> list.getAdapter().getItemCount() == 15);
        // For pages 2 and 3, the list is scrolled to its last row and a 300-pixel nested scroll is
        // played and stopped, which triggers loading more. The test waits until the last
        // querTeamList request has that pageNum and the list holds 17 items. The second page adds
        // 2 teams and the third adds none.
        for (int page = 2; page <= 3; page++) {
            row(list, list.getAdapter().getItemCount() - 1);
            pull.onNestedScroll(list, 0, 0, 0, 300);
            pull.onStopNestedScroll(list);
            String pageNum = String.valueOf(page);
            TestLogin.until(() -> pageNum.equals(BackendServer.get().last("querTeamList").str("pageNum")) && list.getAdapter().getItemCount() == 17);
        }
        assertEquals(17, list.getAdapter().getItemCount());

        // Pushing with no team selected sends no recommendDoctor request at all.
        a.findViewById(R.id.btnPush).performClick();
        assertNull(BackendServer.get().last("recommendDoctor"));
        // The details button opens a web page whose URL carries the row's team id.
        row(list, 1).findViewById(R.id.btnDetails).performClick();
        assertTrue(started(GeneralWebActivity.class, a).getIntent().getStringExtra("url").contains("teamId=t2&"));
        row(list, 1).performClick();
        // The current chatting peer must be set for the push to succeed, and it is reset to null
        // afterwards so later tests do not see it. The intent that follows returns to the chat
        // with the admission id and that peer.
        IM.INSTANCE.setCurrentChattingPeer("pat_1");
        a.findViewById(R.id.btnPush).performClick();
        TestLogin.until(() -> "推荐成功!".equals(ShadowToast.getTextOfLatestToast()));
        IM.INSTANCE.setCurrentChattingPeer(null);
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals("adm1", back.getStringExtra("admId"));
        assertEquals("pat_1", back.getStringExtra("peer"));
        assertEquals("t2", pushed().get("teamId").getAsString());
        assertEquals("王医生", pushed().get("senderName").getAsString());
    }

    @Test
    public void searchKeepsTheTenNewestSearchesAndPushesAFoundTeamWithItsSender() {
        // Each of 11 runs clicks search once with an empty field and once with a term. Exactly 11
        // querTeamList requests are expected, so the empty search sends nothing. The eleventh term
        // is the newest one.
        for (int i = 0; i < 11; i++) {
            RecommendedDoctorSearchActivity.Companion.launch(chat, "adm1");
            RecommendedDoctorSearchActivity a = started(RecommendedDoctorSearchActivity.class, chat);
            a.findViewById(R.id.btnSearch).performClick();
            ((EditText) a.findViewById(R.id.inputSearchEdit)).setText(i == 10 ? "肺" : "癌" + i);
            a.findViewById(R.id.btnSearch).performClick();
            a.finish();
        }
        TestLogin.until(() -> BackendServer.get().requests().stream().filter(r -> r.path.endsWith("querTeamList")).count() == 11);
        RecommendedDoctorSearchActivity.Companion.launch(chat, "adm1");
        RecommendedDoctorSearchActivity a = started(RecommendedDoctorSearchActivity.class, chat);
        RecyclerView history = a.findViewById(R.id.hisList), found = a.findViewById(R.id.pullList);
        // History keeps ten entries, newest first: the last term, then the ninth, with the first
        // term dropped.
        assertEquals(10, history.getAdapter().getItemCount());
        View newest = row(history, 0);
        assertEquals("肺", ((TextView) newest.findViewById(R.id.tv)).getText().toString());
        assertEquals("癌9", ((TextView) row(history, 1).findViewById(R.id.tv)).getText().toString());
        newest.performClick();
        // Clicking a history entry runs that search again, which finds two teams.
        TestLogin.until(() -> found.getAdapter().getItemCount() == 2);

        TextView usable = row(found, 1).findViewById(R.id.tvLeftover);
        Spanned text = (Spanned) usable.getText();
        assertEquals("当日剩余：2", text.toString());
        // The colour span starts at the last character, so only the remaining count is
        // highlighted.
        assertEquals(text.length() - 1, text.getSpanStart(text.getSpans(0, text.length(), ForegroundColorSpan.class)[0]));
        // The saved portrait is sent as the sender image of the recommendation.
        DocUserInfo me = AppHelper.INSTANCE.getUserInfo();
        me.doctorLoginInfo.portrait = "https://img.example/d1.png";
        AppHelper.INSTANCE.saveUserInfo(me);
        row(found, 1).performClick();
        a.findViewById(R.id.btnPush).performClick();
        TestLogin.until(() -> "推荐成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("t17", pushed().get("teamId").getAsString());
        assertEquals("王医生", pushed().get("senderName").getAsString());
        assertEquals(me.doctorLoginInfo.portrait, pushed().get("senderImg").getAsString());

        // The delete button empties the history list.
        a.findViewById(R.id.btnDelete).performClick();
        assertEquals(0, history.getAdapter().getItemCount());
    }
}
