/*
 * Exercises the doctor app's instant-messaging layer under Robolectric, against a stub backend and
 * a stub IM hub. setUp logs the doctor in through IMLogin and waits for a sync broadcast. It then
 * logs a patient into the hub, whose listener records every payload it receives. Tests push
 * patient messages in, send doctor messages out through IMSender, report reads, and raise kick and
 * expired-signature events. Results are collected in the broadcasts, heard and patientGot lists,
 * and each test polls them with until(). tearDown removes the parser listener and the receiver and
 * logs out, so no listener or login carries into the next test.
 */
package info.cd120.app.doctor.lib_module.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;

import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import info.cd120.app.doctor.lib_module.base.BaseActivity;
import info.cd120.app.doctor.lib_module.base.BaseApplication;
import info.cd120.app.doctor.lib_module.db.HytDatabase;
import info.cd120.app.doctor.lib_module.db.HytMessageType;
import info.cd120.app.doctor.lib_module.db.HytSendStatusType;
import info.cd120.app.doctor.lib_module.db.entity.HytData;
import info.cd120.app.doctor.lib_module.db.entity.HytMessage;
import info.cd120.app.doctor.lib_module.http.ApiService;
import info.cd120.app.doctor.lib_module.im.business.ListItem;
import info.cd120.app.doctor.lib_module.utils.Globals;
import stub.backend.BackendServer;
import stub.im.ImHub;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class IMTest {
    /**
     * IM user ids of the doctor and of the patient; DOC also appears as the folder of the doctor's
     * uploaded files in pictureIsUploadedThenSentWithItsUrl.
     */
    private static final String DOC = "doc_d1", PAT = "pat_1";
    /**
     * Action of each local broadcast the receiver hears, in arrival order. It is never cleared
     * during a test, so login() compares counts rather than checking for presence.
     */
    private final List<String> broadcasts = new ArrayList<>();
    /**
     * Messages handed to MsgParser listeners; tests poll its size to know that incoming messages
     * have been parsed.
     */
    private final List<HytMessage> heard = new ArrayList<>();
    private final MessageListener listener = heard::add;
    /**
     * Records only the action; the IntentFilter built in setUp decides which three actions reach
     * it.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent.getAction());
        }
    };
    private BackendServer backend;
    private TIMManager patient;
    /**
     * Text of the custom element of each message the patient receives, decoded as UTF-8, in
     * arrival order.
     */
    private final List<String> patientGot = new ArrayList<>();

    @Before
    public void setUp() {
        backend = BackendServer.start();
        ImHub.reset();
        // Logs out first, so that a session left by an earlier test cannot stand in for the login
        // made below.
        IMLogin.INSTANCE.logout();
        ApiService.Companion.init(RuntimeEnvironment.getApplication(), "token-d1");
        IntentFilter filter = new IntentFilter("info.cd120.app.doctor.lib_module.SYNC_MSG_SUCCESS");
        filter.addAction("info.cd120.app.doctor.IM.KICK_OUT");
        filter.addAction("info.cd120.app.doctor.IM.SIG_EXPIRED");
        Globals.INSTANCE.getLocalBroadcastManager().registerReceiver(receiver, filter);
        // The listener is registered before login(), so messages parsed during the login sync are
        // also recorded in heard.
        MsgParser.INSTANCE.getListeners().add(listener);
        // login() returns only after a sync broadcast, so each test starts with the initial unread
        // sync finished; the patient joins the hub after that.
        login();
        patient = ImHub.login(PAT, ImHub.issueSig(PAT));
        patient.addMessageListener(list -> {
            // Uses element 1 when a message has more than one element and element 0 otherwise, and
            // casts it to TIMCustomElem; its bytes are kept as a UTF-8 string.
            list.forEach(m -> patientGot.add(new String(((TIMCustomElem) m.getElement(m.getElementCount() > 1 ? 1 : 0)).getData(), StandardCharsets.UTF_8)));
            return false;
        });
    }

    @After
    public void tearDown() {
        MsgParser.INSTANCE.getListeners().remove(listener);
        Globals.INSTANCE.getLocalBroadcastManager().unregisterReceiver(receiver);
        IMLogin.INSTANCE.logout();
    }

    private void login() {
        // Counts the sync broadcasts before logging in, so one left from an earlier login in the
        // same test does not end the wait. For example, after one login the count is 1 and the
        // wait needs 2.
        int synced = Collections.frequency(broadcasts, "info.cd120.app.doctor.lib_module.SYNC_MSG_SUCCESS");
        IMLogin.INSTANCE.login(DOC, ImHub.issueSig(DOC), "王医生");
        until(() -> Collections.frequency(broadcasts, "info.cd120.app.doctor.lib_module.SYNC_MSG_SUCCESS") > synced);
    }

    /**
     * Polls up to 500 rounds. Each round idles the main looper and sleeps 20 ms, which gives
     * background work time to post results that the next idle then runs. The condition is checked
     * once more after the loop, and the test fails with "timed out" if it is still false.
     */
    private static void until(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private String fromPatient(String type, String content) throws Exception {
        // Defaults to admission "adm1" and the first patient's display name.
        return fromPatient(type, content, "adm1", "张三");
    }

    private String fromPatient(String type, String content, String admId, String name) throws Exception {
        // Builds the payload as the doctor side parses it. extFeilds carries the name as nested
        // JSON text, not as a JSON object, and busiCode is fixed to "zxmz".
        return new JSONObject().put("msgType", type).put("content", content).put("busiId", admId)
                .put("busiCode", "zxmz").put("extFeilds", "{\"name\":\"" + name + "\"}").toString();
    }

    private HytMessage stored(String id) {
        // Searches only the newest 50 stored rows of adm1 and returns null when the id is absent,
        // so a missing row fails the caller with a NullPointerException.
        for (HytMessage m : HytDatabase.Companion.getMessageDao().getPreviousMessages(Collections.singletonList("adm1"), 50)) {
            if (m.getId().equals(id)) return m;
        }
        return null;
    }

    private IMSender sender(List<HytMessage> updates) {
        HytData data = new HytData();
        data.setBusiId("adm1");
        data.setBusiCode("zxmz");
        data.setExtFeilds("{\"name\":\"王医生\"}");
        // A sender toward PAT for admission adm1, carrying the doctor's HytData; only onMsgUpdate
        // is recorded, and the other observer callbacks do nothing.
        IMSender sender = new IMSender(false, PAT, data, Collections.singletonList("adm1"));
        sender.setMsgObserver(new MsgObserver() {
            public void onNewMsg(HytMessage message) {
            }

            public void onPrevious(List<? extends ListItem> list) {
            }

            public void onMsgUpdate(HytMessage msg) {
                updates.add(msg);
            }

            public void onTokenError() {
            }
        });
        return sender;
    }

    @Test
    public void loginSyncsUnreadSinceTheNewestStoredMessage() {
        assertEquals(DOC, IMLogin.INSTANCE.getUserId());
        assertEquals("王医生", ImHub.nickName(DOC));
        // With nothing stored yet, the first sync asks the backend for unread messages since time
        // "0".
        assertEquals("0", backend.last("im/getimnoreadmsg").str("msgTime"));
        // The first sync stored two unread messages for adm1.
        assertEquals(2, HytDatabase.Companion.getMessageDao().getUnreadAmount("adm1"));
        IMLogin.INSTANCE.logout();
        login();
        // After a fresh login, the sync asks from the date of stored row s4, which is the newest
        // message kept by the first sync.
        assertEquals(String.valueOf(stored("s4").getDate().getTime()), backend.last("im/getimnoreadmsg").str("msgTime"));
    }

    @Test
    public void textFromPatientIsStoredHeardAndNotifiedForItsPeer() throws Exception {
        String id = ImHub.send(patient, DOC, fromPatient("TEXT", "我好多了")).getMsgId();
        TIMManager other = ImHub.login("pat_2", ImHub.issueSig("pat_2"));
        // A second patient writes under admission adm3 with another name, so two notifications are
        // expected, one for each peer.
        ImHub.send(other, DOC, fromPatient("TEXT", "另一位", "adm3", "李四"));
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        until(() -> shadowOf(nm).getAllNotifications().size() == 2);
        assertEquals("我好多了", stored(id).getBody());
        assertTrue(heard.stream().anyMatch(m -> m.getId().equals(id)));
        // The order of notifications is not assumed. The title picks which patient a notification
        // belongs to, and its tap intent must carry that patient's peer id and admission.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            boolean first = "张三".equals(n.extras.getString(Notification.EXTRA_TITLE));
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals("info.cd120.app.doctor.online.ChattingActivity2", tap.getComponent().getClassName());
            assertEquals(first ? PAT : "pat_2", tap.getStringExtra("peer"));
            assertEquals(first ? "adm1" : "adm3", tap.getStringExtra("admId"));
        }
    }

    @Test
    public void pictureAndVoiceAreDownloadedBeforeTheRowIsStored() throws Exception {
        String host = "https://hxgyimfile.oss-cn-shenzhen.aliyuncs.com/pat_1/";
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G'}, voice = "#!AMR\n".getBytes(StandardCharsets.UTF_8);
        backend.state.objects.put(host.substring(8) + "p1.png", picture);
        backend.state.objects.put(host.substring(8) + "v1.amr", voice);
        String pic = ImHub.send(patient, DOC, fromPatient("PICTURE", host + "p1.png")).getMsgId();
        String snd = ImHub.send(patient, DOC, fromPatient("SOUND", host + "v1.amr")).getMsgId();
        // Once both messages are heard, each stored row's path must hold exactly the bytes served,
        // so the files were fetched before the rows were written.
        until(() -> heard.size() == 2);
        assertArrayEquals(picture, Files.readAllBytes(new File(stored(pic).getPath()).toPath()));
        assertArrayEquals(voice, Files.readAllBytes(new File(stored(snd).getPath()).toPath()));
    }

    @Test
    public void textIsSentDeliveredAndAFailedSendCanBeResent() {
        List<HytMessage> updates = new ArrayList<>();
        IMSender sender = sender(updates);
        sender.sendText("按时服药");
        // sendText writes the row at once with status Sending, before the IM send completes; limit
        // 1 returns the newest row.
        HytMessage sent = HytDatabase.Companion.getMessageDao().getPreviousMessages(Collections.singletonList("adm1"), 1).get(0);
        assertEquals(HytSendStatusType.Sending, sent.getSendStatus());
        until(() -> updates.size() == 1);
        assertEquals(HytSendStatusType.Success, stored(sent.getId()).getSendStatus());
        assertTrue(patientGot.get(0).contains("按时服药"));

        // Logged out, the next send fails, and the observer's second update carries the failed
        // row.
        IMLogin.INSTANCE.logout();
        sender.sendText("多喝水");
        until(() -> updates.size() == 2);
        HytMessage failed = updates.get(1);
        assertEquals(HytSendStatusType.Fail, stored(failed.getId()).getSendStatus());
        login();
        sender.reSendMsg(failed);
        // The resend yields two more updates, four in all, before the stored status reads Success.
        until(() -> updates.size() == 4);
        assertEquals(HytSendStatusType.Success, stored(failed.getId()).getSendStatus());
        // Index 1, because the failed text never reached the patient.
        assertTrue(patientGot.get(1).contains("多喝水"));
    }

    @Test
    public void pictureIsUploadedThenSentWithItsUrl() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "x.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Writes a real 6x5 PNG, so the upload path has a decodable image.
            Bitmap.createBitmap(6, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<HytMessage> updates = new ArrayList<>();
        sender(updates).sendMedia(png.getPath(), HytMessageType.PICTURE);
        until(() -> patientGot.size() == 1);
        // The patient receives the uploaded URL in the payload's content field.
        String url = new JSONObject(patientGot.get(0)).getString("content");
        assertTrue(url, url.startsWith("https://hxgyimfile.oss-cn-shenzhen.aliyuncs.com/doc_d1/"));
        assertArrayEquals(Files.readAllBytes(png.toPath()), backend.state.objects.get(url.substring("https://".length())));
        // The status update can arrive after the patient's copy, so it is awaited separately.
        until(() -> updates.size() == 1);
        assertEquals(HytSendStatusType.Success, updates.get(0).getSendStatus());
    }

    @Test
    public void reportingReadTellsTheBackendAndClearsTheUnreadCount() {
        sender(new ArrayList<>()).notifyRead();
        until(() -> HytDatabase.Companion.getMessageDao().getUnreadAmount("adm1") == 0);
        // The read report names the admission it clears.
        assertEquals("adm1", backend.last("im/imMsgRead").str("busiId"));
    }

    /**
     * Counts imKickOff calls, so the test can see that both events reach a live screen.
     */
    public static class Screen extends BaseActivity {
        int kickOffs;

        @Override
        protected void imKickOff() {
            kickOffs++;
        }
    }

    @Test
    public void kickAndExpiredSigReachTheScreen() {
        // The screen is created and resumed before the events are raised.
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        ImHub.kick(DOC);
        until(() -> broadcasts.contains("info.cd120.app.doctor.IM.KICK_OUT"));
        // The kick ended the session, so the doctor logs in again before the signature is expired.
        IMLogin.INSTANCE.logout();
        login();
        ImHub.expireSig(DOC);
        until(() -> broadcasts.contains("info.cd120.app.doctor.IM.SIG_EXPIRED"));
        // A kick and an expired signature each call imKickOff once, giving 2.
        assertEquals(2, screen.kickOffs);
    }
}
