package info.cd120.app.doctor.online;

import static info.cd120.app.doctor.TestLogin.until;
import static info.cd120.app.doctor.online.VideoCallTest.started;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.lib_module.video.CallStatus;
import info.cd120.app.doctor.view.VideoLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;
import stub.im.ImHub;

@RunWith(RobolectricTestRunner.class)
public class TeamVideoTest {
    private final VideoCallTest call = new VideoCallTest();
    private final List<String> d2Got = new ArrayList<>(), d3Got = new ArrayList<>();
    private TIMManager d3;
    private final TRTCCloud d2Media = new TRTCCloud();

    @Before
    public void setUp() throws Exception {
        call.setUp();
        ImHub.login("doc_d2", ImHub.issueSig("doc_d2")).addMessageListener(list -> d2Got.add(new String(((TIMCustomElem) list.get(0).getElement(0)).getData(), StandardCharsets.UTF_8)) && false);
        d3 = ImHub.login("doc_d3", ImHub.issueSig("doc_d3"));
        d3.addMessageListener(list -> d3Got.add(new String(((TIMCustomElem) list.get(0).getElement(0)).getData(), StandardCharsets.UTF_8)) && false);
    }

    @After
    public void tearDown() {
        d2Media.exitRoom();
        call.tearDown();
    }

    private static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void teamVideoInvitesTheChosenMembersAndShowsTheirState() throws Exception {
        VideoCallTest.serveCase(2);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity2.class).putExtra("peer", "grp1").putExtra("admId", "adm1");
        ChattingActivity2 chat = Robolectric.buildActivity(ChattingActivity2.class, open).setup().get();
        until(() -> chat.findViewById(R.id.footer).getVisibility() == View.VISIBLE);
        chat.onItemClick(null, "video");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TeamMemberActivity pick = Robolectric.buildActivity(TeamMemberActivity.class, started(TeamMemberActivity.class)).setup().get();
        RecyclerView list = pick.findViewById(R.id.list);
        until(() -> list.getAdapter().getItemCount() == 10);
        pick.findViewById(R.id.right_text).performClick();
        assertEquals("请选择视频人员", ShadowToast.getTextOfLatestToast());
        ((EditText) pick.findViewById(R.id.input)).setText("李");
        assertEquals(1, list.getAdapter().getItemCount());
        ((EditText) pick.findViewById(R.id.input)).setText("");
        ((CheckBox) pick.findViewById(R.id.all)).setChecked(true);
        row(list, 9).performClick();
        assertEquals("视频聊天最多仅支持9人", ShadowToast.getTextOfLatestToast());
        ((CheckBox) pick.findViewById(R.id.all)).setChecked(false);
        row(list, 1).performClick();
        row(list, 2).performClick();
        pick.findViewById(R.id.right_text).performClick();
        Intent chatWithVideo = started(ChattingActivity2.class);
        assertEquals(2, new JSONObject(BackendServer.get().last("teamVideo/invite").json().toString()).getJSONArray("inviteTargetList").length());

        ChattingActivity2 room = Robolectric.buildActivity(ChattingActivity2.class, chatWithVideo).setup().get();
        until(() -> d2Got.size() == 1 && d3Got.size() == 1);
        View video = room.findViewById(R.id.videoContent);
        assertEquals("王医生发起的视频", ((TextView) video.findViewById(R.id.title)).getText().toString());
        VideoLayout tiles = (VideoLayout) ((android.view.ViewGroup) video.findViewById(R.id.video_container)).getChildAt(0);
        assertEquals(CallStatus.CALL, tiles.find("doc_d3").getStatus());
        ImHub.send(d3, "doc_d1", d3Got.get(0).replace("GROUP_CALL", "REJECT"));
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.userId = "doc_d2";
        params.roomId = new JSONObject(new JSONObject(d2Got.get(0)).getString("extFeilds")).getInt("roomId");
        d2Media.enterRoom(params, 0);
        until(() -> tiles.find("doc_d3").getStatus() == CallStatus.REJECT && tiles.find("doc_d2").getStatus() == CallStatus.ONLINE);

        video.findViewById(R.id.guaduan).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> video.findViewById(R.id.video_container) == null);
    }
}
