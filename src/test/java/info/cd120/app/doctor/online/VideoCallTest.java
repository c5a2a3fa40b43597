/*
 * Drives the doctor's side of video calls against the stub IM hub and backend. A simulated patient
 * logs into ImHub as pat_1, records the payload of every custom message it gets, and through its
 * own TRTCCloud records who enters and leaves its room. Tests send call signals as that patient,
 * open the screens the app starts, and check the replies, toasts and the call singleton's state.
 * setUp must run foreground() after the doctor login, and tearDown has to destroy every screen
 * opened through open(), since those screens stay subscribed to the singletons.
 */
package info.cd120.app.doctor.online;

import static info.cd120.app.doctor.TestLogin.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.os.Looper;

import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.lib_module.data.CallData;
import info.cd120.app.doctor.lib_module.db.entity.HytData;
import info.cd120.app.doctor.lib_module.im.IMLogin;
import info.cd120.app.doctor.lib_module.utils.VideoManager;
import info.cd120.app.doctor.lib_module.video.IMCallManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;
import stub.im.ImHub;

@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    /**
     * The patient's IM session, created fresh for each test in setUp.
     */
    TIMManager patient;
    /**
     * UTF-8 text of each custom message the patient received, in arrival order.
     */
    private final List<String> patientGot = new ArrayList<>();
    /**
     * Entries of the form "enter <userId>" or "leave <userId>", as seen by the patient's media
     * client.
     */
    private final List<String> patientSaw = new ArrayList<>();
    final TRTCCloud patientMedia = new TRTCCloud();
    /**
     * Controllers of every screen a test opened, so that tearDown can pause, stop and destroy
     * them.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Clears any IM session left in the singleton before the doctor logs in again.
        IMLogin.INSTANCE.logout();
        TestLogin.doctor();
        // Granting the camera and microphone permissions up front lets the video screens start
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        patient = ImHub.login("pat_1", ImHub.issueSig("pat_1"));
        patient.addMessageListener(list -> {
            // Every message sent to the patient is read as a custom element in slot 0.
            list.forEach(m -> patientGot.add(new String(((TIMCustomElem) m.getElement(0)).getData(), StandardCharsets.UTF_8)));
            return false;
        });
        patientMedia.setListener(new TRTCCloudListener() {
            @Override
            public void onRemoteUserEnterRoom(String userId) {
                patientSaw.add("enter " + userId);
            }

            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                patientSaw.add("leave " + userId);
            }
        });
        foreground();
    }

    /** Installs the manifest's process lifecycle provider as a fresh process does (Robolectric does not), and opens a screen. */
    static void foreground() throws Exception {
        Object owner = android.arch.lifecycle.ProcessLifecycleOwner.get();
        // Each row holds a target, a field name and a fresh value. A Class target stands for a
        // static field. Resetting these fields makes the lifecycle initialisation run again, as if
        // the process had just started.
        Object[][] fresh = {{Class.forName("android.arch.lifecycle.LifecycleDispatcher"), "sInitialized", new java.util.concurrent.atomic.AtomicBoolean()},
                {owner, "mStartedCounter", 0}, {owner, "mResumedCounter", 0}, {owner, "mPauseSent", true}, {owner, "mStopSent", true}};
        for (Object[] f : fresh) {
            java.lang.reflect.Field field = (f[0] instanceof Class ? (Class<?>) f[0] : f[0].getClass()).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            // A null receiver is used for static fields.
            field.set(f[0] instanceof Class ? null : f[0], f[2]);
        }
        Robolectric.setupContentProvider(android.arch.lifecycle.ProcessLifecycleOwnerInitializer.class);
        // Opening one activity moves the process lifecycle to started.
        Robolectric.buildActivity(Activity.class).setup();
        // Registers media info for the ringtone resource, since Robolectric's media player shadow
        // rejects a data source it has no info for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://info.cd120.app.doctor/" + R.raw.phonering), new ShadowMediaPlayer.MediaInfo());
    }

    /** Ends a video that a test left running and destroys the screens it opened (they stay subscribed to the IM and video singletons). */
    @After
    public void tearDown() {
        patientMedia.exitRoom();
        VideoManager.INSTANCE.endVideo();
        // Runs the cleanup posted by endVideo before the screens are destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        screens.forEach(screen -> screen.pause().stop().destroy());
        IMCallManager.INSTANCE.resetCall();
        IMLogin.INSTANCE.logout();
    }

    void patientSends(String callType) throws Exception {
        // extFeilds is itself a JSON string. Its roomId of 3536 is the room the patient later
        // enters.
        ImHub.send(patient, "doc_d1", new JSONObject().put("msgType", "CALL").put("callType", callType).put("busiId", "adm1")
                .put("busiCode", "zxmz").put("extFeilds", "{\"roomId\":3536,\"name\":\"张三\"}").toString());
    }

    boolean patientGot(String callType) {
        // Matches on the compact JSON text, so the payload must not contain spaces around the
        // colon.
        return patientGot.stream().anyMatch(s -> s.contains("\"callType\":\"" + callType + "\""));
    }

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Recording the controller here is what lets tearDown destroy the screen.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next started screen of that class, skipping others. */
    static Intent started(Class<?> screen) {
        Intent[] next = new Intent[1];
        // The intents are polled and any started intent of another class is consumed and dropped.
        // A one-slot array is used because the lambda cannot assign a local.
        until(() -> (next[0] = nextStarted()) != null && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    private DialActivity ringing() {
        return open(DialActivity.class, started(DialActivity.class));
    }

    /** The only test that goes through Navigator, whose application context outlives a test. */
    @Test
    public void incomingCallCanBeCancelledRejectedAndAnsweredIntoTheChatWithVideo() throws Exception {
        patientSends("CALL");
        // A call cancelled right away must start no ringing screen, even after 2 seconds of
        // main-looper time.
        patientSends("CANCEL");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(nextStarted());

        patientSends("CALL");
        DialActivity screen = ringing();
        // The earlier cancelled call must not make the doctor reply BUSY.
        assertFalse(patientGot("BUSY"));
        screen.findViewById(R.id.reject).performClick();
        until(() -> patientGot("REJECT"));
        assertTrue(screen.isFinishing());

        patientSends("CALL");
        screen = ringing();
        screen.findViewById(R.id.answer).performClick();
        until(() -> patientGot("ANSWER"));
        Intent chat = started(ChattingActivity2.class);
        assertTrue(screen.isFinishing());
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.userId = "pat_1";
        params.roomId = 3536;
        // The patient enters room 3536 before the chat opens, so the doctor's entry is the event
        // the test waits for.
        patientMedia.enterRoom(params, 0);
        open(ChattingActivity2.class, chat);
        until(() -> patientSaw.contains("enter doc_d1"));
    }

    /**
     * Opens the chat of the case adm1 (ChatRoutes' seed) as a one-to-one (1) or team (2) consultation,
     * waits until it has shown the case (its footer shows before), and starts a video there.
     */
    ChattingActivity2 startVideo(String peer, int docType) {
        // Changes the seeded case so that the backend reports the requested consultation type.
        BackendServer.get().state.seed.getAsJsonObject("chat").getAsJsonObject("cases").getAsJsonObject("adm1").addProperty("docType", docType);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity2.class).putExtra("peer", peer).putExtra("admId", "adm1");
        ChattingActivity2 chat = open(ChattingActivity2.class, open);
        until(() -> chat.findViewById(R.id.ll_case).getVisibility() == View.VISIBLE);
        // Chooses "video" from the chat's menu, then confirms it in the dialog that follows.
        chat.onItemClick(null, "video");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return chat;
    }

    @Test
    public void oneToOneVideoRingsThePatientWhoAnswersThenTheDoctorHangsUp() throws Exception {
        ChattingActivity2 chat = startVideo("pat_1", 1);
        CallActivity ringing = open(CallActivity.class, started(CallActivity.class));
        // Waits until both the CALL signal has reached the patient and the backend has been
        // informed.
        until(() -> patientGot("CALL") && BackendServer.get().last("inform/videoInterrogation") != null);
        // A second video attempt during the call is refused with a toast.
        chat.onItemClick(null, "video");
        assertEquals("正在视频聊天，请稍后再试", ShadowToast.getTextOfLatestToast());

        patientSends("ANSWER");
        until(ringing::isFinishing);
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.userId = "pat_1";
        params.roomId = 3536;
        patientMedia.enterRoom(params, 0);
        // The backend records the start of the video only after the patient has joined.
        until(() -> BackendServer.get().last("im/docStartVideo") != null);
        View video = chat.findViewById(R.id.videoContent);
        boolean front = TRTCCloud.sharedInstance(chat).getDeviceManager().isFrontCamera();
        video.findViewById(R.id.online_toggle).performClick();
        // Toggling flips the camera, whichever side it started on.
        assertEquals(!front, TRTCCloud.sharedInstance(chat).getDeviceManager().isFrontCamera());
        video.findViewById(R.id.minimize).performClick();
        // Minimising hides the local preview, and tapping the remote view brings it back.
        assertEquals(View.GONE, video.findViewById(R.id.local).getVisibility());
        video.findViewById(R.id.remote).performClick();
        assertEquals(View.VISIBLE, video.findViewById(R.id.local).getVisibility());

        video.findViewById(R.id.hang).performClick();
        until(() -> patientGot("HANGUP") && patientSaw.contains("leave doc_d1"));
        assertFalse(IMCallManager.INSTANCE.isCalling());
    }

    @Test
    public void theRingingEndsWithTheToastOfARejectingOrBusyPatientOrWhenTheDoctorCancels() throws Exception {
        // Builds the call by hand so that CallActivity is opened directly, without going through
        // the chat.
        CallData data = new CallData();
        data.setPeer("pat_1");
        data.setRoomId(3536);
        data.setBusinessId("adm1");
        data.setData(new HytData());
        data.getData().setBusiId("adm1");
        // Each patient answer must end the ringing with its own toast and free the call singleton.
        for (String answer : new String[]{"REJECT", "BUSY"}) {
            CallActivity ringing = open(CallActivity.class, CallActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), data));
            until(() -> IMCallManager.INSTANCE.isCalling());
            patientSends(answer);
            until(ringing::isFinishing);
            assertEquals(answer.equals("BUSY") ? "对方忙" : "对方拒绝接听", ShadowToast.getTextOfLatestToast());
            assertFalse(IMCallManager.INSTANCE.isCalling());
        }
        CallActivity ringing = open(CallActivity.class, CallActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), data));
        until(() -> IMCallManager.INSTANCE.isCalling());
        // Hanging up while the phone is ringing sends CANCEL to the patient.
        ringing.findViewById(R.id.hang).performClick();
        until(ringing::isFinishing);
        assertTrue(patientGot("CANCEL"));
        assertFalse(IMCallManager.INSTANCE.isCalling());
    }
}
