/*
 * Tests team video calls against stub IM and media services. d1, the app's user, invites
 * colleagues, watches their state and manages members, and in the last test joins a call started
 * by d2. Setup reuses VideoCallTest's setup and adds two more logged-in doctors whose incoming
 * message payloads are recorded as strings. Invites, kicks, redials and cancels are checked
 * through those recordings, the tiles of the video layout and the stub backend. d2 enters the
 * media room using the room id from its invite.
 */
package info.cd120.app.doctor.online;

import static info.cd120.app.doctor.TestLogin.until;
import static info.cd120.app.doctor.online.VideoCallTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.lib_module.data.CallData;
import info.cd120.app.doctor.lib_module.db.IMCallType;
import info.cd120.app.doctor.lib_module.db.entity.HytData;
import info.cd120.app.doctor.lib_module.utils.VideoManager;
import info.cd120.app.doctor.lib_module.video.CallStatus;
import info.cd120.app.doctor.lib_module.video.IMCallManager;
import info.cd120.app.doctor.utils.FloatingManager;
import info.cd120.app.doctor.utils.IMCallListenerImpl;
import info.cd120.app.doctor.view.VideoLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;
import stub.im.ImHub;

@RunWith(RobolectricTestRunner.class)
public class TeamVideoTest {
    /**
     * A VideoCallTest instance lends its setup, teardown and helpers for starting a video and
     * opening screens.
     */
    private final VideoCallTest call = new VideoCallTest();
    /**
     * UTF-8 text of the first element of the first message in each batch d2 or d3 receives, in
     * arrival order.
     */
    private final List<String> d2Got = new ArrayList<>(), d3Got = new ArrayList<>();
    private TIMManager d2, d3;
    /**
     * d2's media client; tearDown makes it leave any room it entered.
     */
    private final TRTCCloud d2Media = new TRTCCloud();

    @Before
    public void setUp() throws Exception {
        // The shared call setup runs before d2 and d3 log in to the IM stub.
        call.setUp();
        d2 = ImHub.login("doc_d2", ImHub.issueSig("doc_d2"));
        // The add result is combined with false, so the listener always returns false after
        // recording.
        d2.addMessageListener(list -> d2Got.add(new String(((TIMCustomElem) list.get(0).getElement(0)).getData(), StandardCharsets.UTF_8)) && false);
        d3 = ImHub.login("doc_d3", ImHub.issueSig("doc_d3"));
        d3.addMessageListener(list -> d3Got.add(new String(((TIMCustomElem) list.get(0).getElement(0)).getData(), StandardCharsets.UTF_8)) && false);
    }

    @After
    public void tearDown() {
        // d2 leaves the media room before the shared teardown runs.
        d2Media.exitRoom();
        call.tearDown();
    }

    private static View row(RecyclerView list, int i) {
        // A tall 8000-pixel layout binds every member row. Unlike ConsultFormsTest.row, i is an
        // adapter position, so a row that was not laid out would give a null holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** d1 starts a team video from the chat of adm1: the member picker, once it lists the team. */
    private TeamMemberActivity picker() {
        // The picker is expected to list 10 team members.
        call.startVideo("grp1", 2);
        TeamMemberActivity pick = call.open(TeamMemberActivity.class, started(TeamMemberActivity.class));
        until(() -> ((RecyclerView) pick.findViewById(R.id.list)).getAdapter().getItemCount() == 10);
        return pick;
    }

    /** Picks d2 and d3, and opens the chat with the team video once both are called. */
    private ChattingActivity2 room(TeamMemberActivity pick) {
        RecyclerView list = pick.findViewById(R.id.list);
        row(list, 1).performClick();
        row(list, 2).performClick();
        pick.findViewById(R.id.right_text).performClick();
        ChattingActivity2 room = call.open(ChattingActivity2.class, started(ChattingActivity2.class));
        // Returns only once d2 and d3 have each received exactly one message, the invite.
        until(() -> d2Got.size() == 1 && d3Got.size() == 1);
        return room;
    }

    private void d2Joins() throws Exception {
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.userId = "doc_d2";
        // The invite's extFeilds field is itself a JSON string, so it is parsed twice to reach
        // roomId.
        params.roomId = new JSONObject(new JSONObject(d2Got.get(0)).getString("extFeilds")).getInt("roomId");
        d2Media.enterRoom(params, 0);
    }

    private static VideoLayout tiles(View video) {
        // The tile layout is the first child of the video container.
        return (VideoLayout) ((ViewGroup) video.findViewById(R.id.video_container)).getChildAt(0);
    }

    private static void hangUp(View video) {
        video.findViewById(R.id.guaduan).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirmed hang-up the container leaves the view tree, and the video manager
        // reports no call.
        until(() -> video.findViewById(R.id.video_container) == null);
        assertFalse(VideoManager.INSTANCE.isVideo());
    }

    @Test
    public void teamVideoInvitesTheChosenMembersAndShowsTheirState() throws Exception {
        TeamMemberActivity pick = picker();
        RecyclerView list = pick.findViewById(R.id.list);
        // Confirming with nobody picked only toasts.
        pick.findViewById(R.id.right_text).performClick();
        assertEquals("请选择视频人员", ShadowToast.getTextOfLatestToast());
        ((EditText) pick.findViewById(R.id.input)).setText("李");
        assertEquals(1, list.getAdapter().getItemCount());
        ((EditText) pick.findViewById(R.id.input)).setText("");
        ((CheckBox) pick.findViewById(R.id.all)).setChecked(true);
        // With the all box checked, clicking the tenth row gives the 9-person cap toast.
        row(list, 9).performClick();
        assertEquals("视频聊天最多仅支持9人", ShadowToast.getTextOfLatestToast());
        ((CheckBox) pick.findViewById(R.id.all)).setChecked(false);
        ChattingActivity2 room = room(pick);
        // The invite request sent to the backend lists exactly the two picked doctors.
        assertEquals(2, new JSONObject(BackendServer.get().last("teamVideo/invite").json().toString()).getJSONArray("inviteTargetList").length());

        View video = room.findViewById(R.id.videoContent);
        assertEquals("王医生发起的视频", ((TextView) video.findViewById(R.id.title)).getText().toString());
        VideoLayout tiles = tiles(video);
        assertEquals(CallStatus.CALL, tiles.find("doc_d3").getStatus());
        // d3 answers by sending its own invite back with the type changed to REJECT; together with
        // d2 joining the media room, this moves the two tiles to REJECT and ONLINE.
        ImHub.send(d3, "doc_d1", d3Got.get(0).replace("GROUP_CALL", "REJECT"));
        d2Joins();
        until(() -> tiles.find("doc_d3").getStatus() == CallStatus.REJECT && tiles.find("doc_d2").getStatus() == CallStatus.ONLINE);
        hangUp(video);
    }

    @Test
    public void theLauncherRedialsAndHangsUpMembersOnTheMemberScreen() throws Exception {
        ChattingActivity2 room = room(picker());
        d2Joins();
        View video = room.findViewById(R.id.videoContent);
        VideoLayout tiles = tiles(video);
        until(() -> tiles.find("doc_d2").getStatus() == CallStatus.ONLINE);
        // Overlay permission is granted before opening member management from the video.
        ShadowSettings.setCanDrawOverlays(true);
        video.findViewById(R.id.cygl).performClick();
        TeamMemberManagerActivity manager = call.open(TeamMemberManagerActivity.class, started(TeamMemberManagerActivity.class));
        TabLayout tabs = manager.findViewById(R.id.tab_layout);
        // String.valueOf copes with a tab that has no text yet. Two joined and eight not joined
        // add up to the 10 listed.
        until(() -> tabs.getTabCount() == 2 && "已入会(2)".equals(String.valueOf(tabs.getTabAt(0).getText())));
        assertEquals("未入会(8)", tabs.getTabAt(1).getText().toString());
        List<Fragment> pages = manager.getSupportFragmentManager().getFragments();
        RecyclerView joined = pages.get(0).getView().findViewById(R.id.team_recycler), out = pages.get(1).getView().findViewById(R.id.team_recycler);

        // Row 1 of the joined list is d2. The confirmed operation sends d2 a KICK message, and d2
        // leaving the media room moves the counts to 1 and 9.
        row(joined, 1).findViewById(R.id.btn_doc_operation).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> d2Got.size() == 2 && d2Got.get(1).contains("\"KICK\""));
        d2Media.exitRoom();
        until(() -> "已入会(1)".equals(String.valueOf(tabs.getTabAt(0).getText())));
        assertEquals("未入会(9)", tabs.getTabAt(1).getText().toString());
        // The not-joined row 0 redials d3, shown by a second message to d3 and a toast.
        row(out, 0).findViewById(R.id.btn_doc_operation).performClick();
        until(() -> d3Got.size() == 2);
        assertEquals("已发起重拨", ShadowToast.getTextOfLatestToast());
        // A minute of main-looper time with no answer ends the redial: d3 gets a third message of
        // type CANCEL and its tile shows CANCEL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        until(() -> d3Got.size() == 3 && tiles.find("doc_d3").getStatus() == CallStatus.CANCEL);
        assertTrue(d3Got.get(2).contains("\"CANCEL\""));

        ((View) tiles.getParent()).performClick();
        // Delivering the chat intent again keeps the same tile layout rather than building a new
        // one.
        room.onNewIntent(started(ChattingActivity2.class));
        assertEquals(tiles, tiles(video));
        hangUp(video);
        // Hanging up also finishes the member-management screen.
        assertTrue(manager.isFinishing());
    }

    /** d1 joins d2's team video in room 9000 (the incoming call screen is VideoCallTest's), and d2 kicks d1. */
    @Test
    public void aJoinerSeesWhoStartedTheVideoAndLeavesItWhenKicked() throws Exception {
        JsonObject master = new JsonObject();
        master.addProperty("doctorId", "d2");
        master.addProperty("doctorName", "李医生");
        // Seeds room 9000 with d2 as starter, and the screen's title is taken from that name.
        BackendServer.get().state.seed.getAsJsonObject("video").getAsJsonObject("rooms").add("9000", master);
        CallData data = new CallData();
        data.setType(IMCallType.GROUP_CALL);
        data.setGroupId("grp1");
        data.setRoomId(9000);
        data.setBusinessId("adm1");
        data.setData(new HytData());
        data.getData().setBusiId("adm1");
        data.getData().setMsgType("CALL");
        data.getData().setCallType("GROUP_CALL");
        // The app's call listener is removed while the invite arrives and put back in finally,
        // even if the wait fails, because later tests share the singleton.
        IMCallManager.INSTANCE.removeCallListener(IMCallListenerImpl.INSTANCE);
        try {
            ImHub.send(d2, "doc_d1", data.getData().toString());
            until(IMCallManager.INSTANCE::isCalling);
        } finally {
            IMCallManager.INSTANCE.addCallListener(IMCallListenerImpl.INSTANCE);
        }
        // The chat opens with the same call data as its data extra.
        View video = call.open(ChattingActivity2.class, new Intent(RuntimeEnvironment.getApplication(), ChattingActivity2.class).putExtra("data", data)).findViewById(R.id.videoContent);
        until(() -> "李医生发起的视频".equals(((TextView) video.findViewById(R.id.title)).getText().toString()));
        ShadowSettings.setCanDrawOverlays(true);
        video.findViewById(R.id.suoxiao).performClick();
        // The shrink button turns the video into a floating window, which needed the overlay
        // permission set just before.
        assertTrue(FloatingManager.INSTANCE.isFloating());

        // The same payload sent with type KICK makes d1 show the kicked message.
        data.getData().setCallType("KICK");
        ImHub.send(d2, "doc_d1", data.getData().toString());
        until(() -> ShadowDialog.getLatestDialog() != null && "您已被请出视频通话".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> video.findViewById(R.id.video_container) == null);
        // Confirming the dialog ends both the video and the floating window.
        assertFalse(VideoManager.INSTANCE.isVideo() || FloatingManager.INSTANCE.isFloating());
    }
}
