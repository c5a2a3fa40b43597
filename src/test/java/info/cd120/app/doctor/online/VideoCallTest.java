package info.cd120.app.doctor.online;

import static info.cd120.app.doctor.TestLogin.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.lib_module.video.IMCallManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.im.ImHub;

@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    private TIMManager patient;
    private final List<String> patientGot = new ArrayList<>();
    private final List<String> patientSaw = new ArrayList<>();
    private final TRTCCloud patientMedia = new TRTCCloud();

    @Before
    public void setUp() throws Exception {
        TestLogin.doctor();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        patient = ImHub.login("pat_1", ImHub.issueSig("pat_1"));
        patient.addMessageListener(list -> {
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

    /** Installs the manifest's process lifecycle provider, as a process start does (Robolectric does not), and opens a screen. */
    static void foreground() throws Exception {
        java.lang.reflect.Field once = Class.forName("android.arch.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
        once.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) once.get(null)).set(false);
        Robolectric.setupContentProvider(android.arch.lifecycle.ProcessLifecycleOwnerInitializer.class);
        Robolectric.buildActivity(Activity.class).setup();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://info.cd120.app.doctor/" + R.raw.phonering), new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void tearDown() {
        patientMedia.exitRoom();
        IMCallManager.INSTANCE.resetCall();
    }

    private void patientSends(String callType) throws Exception {
        ImHub.send(patient, "doc_d1", new JSONObject().put("msgType", "CALL").put("callType", callType).put("busiId", "adm1")
                .put("busiCode", "zxmz").put("extFeilds", "{\"roomId\":3536,\"name\":\"张三\"}").toString());
    }

    private boolean patientGot(String callType) {
        return patientGot.stream().anyMatch(s -> s.contains("\"callType\":\"" + callType + "\""));
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private DialActivity ringing() {
        Intent[] dial = new Intent[1];
        until(() -> (dial[0] = nextStarted()) != null);
        return Robolectric.buildActivity(DialActivity.class, dial[0]).setup().get();
    }

    /** The only test that goes through Navigator, whose application context outlives a test. */
    @Test
    public void incomingCallCanBeCancelledRejectedAndAnsweredIntoTheChatWithVideo() throws Exception {
        patientSends("CALL");
        patientSends("CANCEL");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(nextStarted());

        patientSends("CALL");
        DialActivity screen = ringing();
        assertFalse(patientGot("BUSY"));
        screen.findViewById(R.id.reject).performClick();
        until(() -> patientGot("REJECT"));
        assertTrue(screen.isFinishing());

        patientSends("CALL");
        screen = ringing();
        screen.findViewById(R.id.answer).performClick();
        until(() -> patientGot("ANSWER"));
        Intent chat = nextStarted();
        assertEquals(ChattingActivity2.class.getName(), chat.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.userId = "pat_1";
        params.roomId = 3536;
        patientMedia.enterRoom(params, 0);
        Robolectric.buildActivity(ChattingActivity2.class, chat).setup();
        until(() -> patientSaw.contains("enter doc_d1"));
    }
}
