/*
 * Robolectric tests that drive the consultation chat, ChattingActivity2, against the stub backend
 * and IM hub. setUp logs the doctor in, stores two files and adds history records pointing at
 * them, logs the patient in to the hub, opens the chat through its launch helper and waits for the
 * first sync. Tests send messages as the patient with send, then poll the adapter's items with
 * shows or shown, or lay the list out with row to reach bound views. reopen and tearDown destroy
 * the screen before anything else, so only one chat instance is alive at a time.
 */
package info.cd120.app.doctor.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;

import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.lib_module.db.HytMessageType;
import info.cd120.app.doctor.lib_module.db.entity.HytMessage;
import info.cd120.app.doctor.lib_module.im.IMLogin;
import info.cd120.app.doctor.lib_module.utils.MediaPlayUtils;
import info.cd120.app.doctor.lib_module.view.PullRecyclerView;
import stub.backend.BackendServer;
import stub.im.ImHub;

/** The message cards of the consultation chat, as the patient's messages arrive. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessagesTest {
    /**
     * The chat under test; reopen replaces both it and its controller.
     */
    private ChattingActivity2 a;
    private ActivityController<ChattingActivity2> screen;
    /**
     * The patient's IM session, used to send messages into the chat.
     */
    private TIMManager patient;

    @Before
    public void setUp() {
        TestLogin.doctor();
        BackendServer.get().state.objects.put(OSS + "h.png", new byte[]{1, 2, 3});
        BackendServer.get().state.objects.put(OSS + "h.amr", new byte[]{4, 5});
        // Records appended here join the server history that the chat syncs when it opens.
        JsonArray history = BackendServer.get().state.seed.getAsJsonObject("im").getAsJsonArray("messages");
        history.add(record("s5", "PICTURE", "h.png"));
        history.add(record("s6", "SOUND", "h.amr"));
        patient = ImHub.login("pat_1", ImHub.issueSig("pat_1"));
        Activity host = Robolectric.setupActivity(Activity.class);
        ChattingActivity2.launch(host, "pat_1", "adm1");
        // getNextStartedActivity returns the intent that launch built, so the chat is created from
        // exactly that intent.
        a = (screen = Robolectric.buildActivity(ChattingActivity2.class, shadowOf(host).getNextStartedActivity()).setup()).get();
        // Waits until two texts shown on opening are in the adapter, so every test starts after
        // the initial sync.
        TestLogin.until(() -> shows("还有点发烧") && shows("医生您好"));
    }

    private static final String OSS = "hxgyimfile.oss-cn-shenzhen.aliyuncs.com/im/";

    /**
     * Builds a read history record from pat_1 to doc_d1 for appointment adm1 with empty content;
     * id, type and file URL vary per call. Text records reuse it by overwriting msgContent and
     * sendTime.
     */
    private static JsonObject record(String id, String type, String file) {
        JsonObject m = new JsonParser().parse("{\"sender\":\"pat_1\",\"receiver\":\"doc_d1\",\"appointmentId\":\"adm1\",\"sendTime\":\"2026-01-02 10:02:00\",\"msgVersion\":2,\"msgContent\":\"\",\"read\":true}").getAsJsonObject();
        m.addProperty("msgId", id);
        m.addProperty("msgType", type);
        m.addProperty("fileUrl", "https://" + OSS + file);
        return m;
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        // FileProvider caches path settings per authority in a static map. Clearing it stops the
        // next test from resolving files with settings cached by this one.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        IMLogin.INSTANCE.logout();
    }

    private RecyclerView list() {
        return ((PullRecyclerView) a.findViewById(R.id.list)).getMyRecyclerView();
    }

    /**
     * Sends a custom message whose JSON payload carries the type, the content, the appointment as
     * busiId, the business code and the extra fields.
     */
    private void send(String type, String content, String ext) throws Exception {
        ImHub.send(patient, "doc_d1", new JSONObject().put("msgType", type).put("content", content).put("busiId", "adm1")
                .put("busiCode", "zxmz").put("extFeilds", ext).toString());
    }

    /**
     * The data argument is inserted without quotes, so it must already be valid JSON, e.g. "{}"
     * gives {"businessCode":"record","data":{}}.
     */
    private static String other(String code, String data) {
        return "{\"businessCode\":\"" + code + "\",\"data\":" + data + "}";
    }

    /** Lays the list out at its last item and returns that row. */
    private View lastRow() {
        return row(list().getAdapter().getItemCount() - 1);
    }

    /**
     * Scrolls to the position, then measures and lays the list out at a fixed 1000×2000 so the
     * holder for pos is bound. Without the layout pass, findViewHolderForAdapterPosition can
     * return null.
     */
    private View row(int pos) {
        RecyclerView rv = list();
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Depth-first search of the view tree for any TextView whose text contains s as a substring.
     */
    private static boolean hasText(View v, String s) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(s)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), s)) return true;
        }
        return false;
    }

    @Test
    public void eachCardShowsItsMessageAndOpensItsDestination() throws Exception {
        // Columns: message type, content, extra fields, text expected on the card, what to tap (""
        // for nothing, "." for the whole card, else a view id name) and the expected destination
        // prefix.
        String[][] table = {
                {"SYSTEM", "患者已付款", "", "患者已付款", "", ""},
                {"Prescribe", "{\"mosDrugId\":\"m9\"}", "", "电子处方", "btn", "/prescribing/detail"},
                {"Advice", "", "", "医嘱", "btn", "/im/card"},
                {"kg_fill", "{\"content\":\"问卷已填\",\"patientId\":\"p1\"}", "", "问卷已填", "system_tip", "https://web.hospital.example/mobile/questionnaire/answer?token=token-d1&patientId=p1"},
                {"kg_list", "{\"content\":\"x\",\"patientId\":\"p1\"}", "", "患者问卷调查", "btn", "https://web.hospital.example/mobile/questionnaire/record?token=token-d1&patientId=p1"},
                {"lc_crf_fill", "{\"docMsg\":\"请填写肺癌随访表\"}", "", "请填写肺癌随访表", "", ""},
                {"OTHER", "", other("recommend", "{\"doctorName\":\"张医生\",\"titelName\":\"主任医师\",\"deptName\":\"心内科\",\"organId\":\"o2\",\"doctorId\":\"d7\",\"workOrganCode\":\"org2\"}"),
                        "张医生    主任医师", ".", "https://web.hospital.example/mobile/online/info?env=9&organCode=org2&token=token-d1&organId=o2&Did=d7"},
                {"OTHER", "", other("recommendPackage", "{\"packageName\":\"慢病套餐\",\"packagePrice\":\"99\",\"groupName\":\"心血管团队\",\"adviceItemId\":\"a5\",\"pkgGroupId\":\"g5\"}"),
                        "所属团队:心血管团队", ".", "https://web.example/person/chronicdisease/servicedetail?token=token-d1&adviceItemId=a5"},
                {"OTHER", "", other("record", "{}"), "电子病历", "btn", "/im/eleMedicalrecordList"},
                {"OTHER", "", other("completed_health_info", "{\"admId\":\"adm1\",\"dietChangesDesc\":\"减少\"}"), "近一周饮食变化摄入情况：减少", "btn",
                        "https://web.hospital.example/mobile/online/nutritioncasedetail?admId=adm1"},
                {"OTHER", "", other("nourishment_order", "{\"admId\":\"adm1\",\"mainId\":\"n1\"}"), "查看详情", "detailTv", "/im/nourishment/nourishmentDetail"},
                {"OTHER", "", other("mdt_appointment", "{\"admId\":\"adm1\",\"appointTime\":\"2027-01-02 09:00\"}"), "2027-01-02 09:00", ".", "VideoAppointActivity"},
                {"OTHER", "", "{\"businessCode\":\"RECOMMEND_DEPT\",\"title\":\"为您匹配科室\",\"msgItems\":[\"心内科\"]}", "为您匹配科室", "", ""},
                {"OTHER", "", other("contraindications", "{\"title\":\"服药禁忌\",\"conPatId\":\"c3\"}"), "服药禁忌", "tvDetail",
                        "https://web.example/mobile/online/drugusing/mdb?conPatId=c3"},
                {"OTHER", "", other("MDT_Recommend", "{\"teamName\":\"肺癌MDT\",\"teamId\":\"t2\",\"organCode\":\"org1\",\"servType\":\"3\",\"organId\":\"o1\"}"), "肺癌MDT", ".",
                        "https://web.hospital.example/mobile/online/teaminfo?teamId=t2&organCode=org1&servType=3&organId=o1"},
                {"OTHER", "", other("yxzx", "{\"patientName\":\"李患者\",\"gender\":\"1\",\"age\":\"40\",\"examName\":\"胸部CT\"}"), "李患者 男 40", ".", "/my/notice/details"},
                {"OTHER", "", other("mdt_conclusion", "{\"htmlPath\":\"https://web.example/mdt/c1.html\"}"), "", "detailTv", "https://web.example/mdt/c1.html"}};
        for (String[] row : table) {
            // The count is taken before sending so the wait below is for this new card and not for
            // one already shown.
            int before = list().getAdapter().getItemCount();
            send(row[0], row[1], row[2]);
            TestLogin.until(() -> list().getAdapter().getItemCount() > before);
            View card = lastRow();
            assertTrue(row[3], hasText(card, row[3]));
            if (row[4].isEmpty()) continue;
            // Id names are resolved at run time in the app's package, e.g. "btn" becomes R.id.btn.
            View btn = row[4].equals(".") ? card : card.findViewById(a.getResources().getIdentifier(row[4], "id", a.getPackageName()));
            btn.performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            // The destination is the route extra (RN screens), else the url extra (web pages),
            // else the target activity's simple name, with everything up to the last dot stripped,
            // e.g. a component ending in ".VideoAppointActivity" gives "VideoAppointActivity".
            String got = next.hasExtra("route") ? next.getStringExtra("route") : next.hasExtra("url")
                    ? next.getStringExtra("url") : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
            // A prefix match lets a URL carry query parameters beyond those listed in the table.
            assertTrue(row[3] + " -> " + got, got.startsWith(row[5]));
        }
    }

    /**
     * Matches the whole body exactly and skips adapter items that are not HytMessage.
     */
    private boolean shows(String body) {
        for (Object o : ((MultiTypeAdapter) list().getAdapter()).getItems()) {
            if (o instanceof HytMessage && body.equals(((HytMessage) o).getBody())) return true;
        }
        return false;
    }

    /**
     * Feeds a nested scroll with 500 px of unconsumed downward drag, as at the top of the list,
     * and then ends it, which is how a pull for older messages arrives.
     */
    private void pull() {
        PullRecyclerView p = a.findViewById(R.id.list);
        p.onNestedScroll(list(), 0, 0, 0, -500);
        p.onStopNestedScroll(list());
    }

    @Test
    public void olderPagesFromServerThenLocallyOnPull() {
        JsonArray history = BackendServer.get().state.seed.getAsJsonObject("im").getAsJsonArray("messages");
        for (int i = 0; i < 25; i++) {
            JsonObject m = record("t" + i, "TEXT", "");
            m.addProperty("msgContent", "第" + i + "条");
            m.addProperty("sendTime", String.format("2026-01-01 08:%02d:00", i));
            history.add(m);
        }
        for (int round = 0; round < 2; round++) {
            reopen();
            TestLogin.until(() -> shows("第11条"));
            assertFalse(shows("第10条"));
            pull();
            TestLogin.until(() -> shows("第0条"));
        }
    }

    @Test
    public void aSystemRecordInPlainTextIsSkippedAndTheSyncGoesOn() {
        JsonArray history = BackendServer.get().state.seed.getAsJsonObject("im").getAsJsonArray("messages");
        JsonObject before = record("t1", "TEXT", ""), notice = record("t2", "system", "");
        before.addProperty("msgContent", "付款前的消息");
        before.addProperty("sendTime", "2026-01-02 10:03:00");
        notice.addProperty("msgContent", "患者已付款");
        notice.addProperty("sendTime", "2026-01-02 10:04:00");
        history.add(before);
        history.add(notice);
        reopen();
        TestLogin.until(() -> shows("付款前的消息"));
        assertFalse(shows("患者已付款"));
    }

    /** Closes the chat and opens it again, as from the consultation list. */
    private void reopen() {
        // The old screen is destroyed before the new one is built, so only one chat instance is
        // alive.
        screen.pause().stop().destroy();
        Activity host = Robolectric.setupActivity(Activity.class);
        ChattingActivity2.launch(host, "pat_1", "adm1");
        a = (screen = Robolectric.buildActivity(ChattingActivity2.class, shadowOf(host).getNextStartedActivity()).setup()).get();
    }

    /**
     * Returns the first message of that type whose URL matches exactly, or null while none has
     * arrived.
     */
    private HytMessage shown(HytMessageType type, String url) {
        for (Object o : ((MultiTypeAdapter) list().getAdapter()).getItems()) {
            if (o instanceof HytMessage && ((HytMessage) o).getMessageType() == type && url.equals(((HytMessage) o).getUrl())) return (HytMessage) o;
        }
        return null;
    }

    /** Robolectric's legacy ImageDecoder shadow lacks SDK 35's file signature, which MediaStore's insertImage takes: read the file as a stream. */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        /**
         * Wraps the descriptor in a stream and hands it to the stream overload with an 8192-byte
         * scratch buffer.
         */
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
            return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, src);
        }
    }

    @Test
    @Config(shadows = FileImageDecoder.class)
    public void picturesShowAfterDownloadAndTapPreviewsAndSave() throws Exception {
        // Both history records must be in the list before their files are checked.
        TestLogin.until(() -> shown(HytMessageType.PICTURE, "https://" + OSS + "h.png") != null && shown(HytMessageType.SOUND, "https://" + OSS + "h.amr") != null);
        // The downloaded sound file holds the 2 bytes stored in setUp.
        assertTrue(new java.io.File(shown(HytMessageType.SOUND, "https://" + OSS + "h.amr").getPath()).length() == 2);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 6×5 PNG is stored so that saving to the gallery can decode it, which the 3-byte
        // history picture could not support.
        Bitmap.createBitmap(6, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        BackendServer.get().state.objects.put(OSS + "n.png", png.toByteArray());
        send("PICTURE", "https://" + OSS + "n.png", "");
        TestLogin.until(() -> shown(HytMessageType.PICTURE, "https://" + OSS + "n.png") != null);
        // The downloaded picture has exactly the stored byte count.
        assertEquals(png.size(), new java.io.File(shown(HytMessageType.PICTURE, "https://" + OSS + "n.png").getPath()).length());
        View preview = a.findViewById(R.id.preview);
        assertEquals(View.GONE, preview.getVisibility());
        // Tapping the picture opens the in-screen preview, which was GONE before.
        lastRow().findViewById(R.id.chat_iv).performClick();
        assertEquals(View.VISIBLE, preview.getVisibility());
        a.findViewById(R.id.save_file).performClick();
        assertEquals("保存成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        // The first insert into the content resolver is the gallery row. Its display name must be
        // the downloaded file's name.
        ContentValues saved = shadowOf(a.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(new java.io.File(shown(HytMessageType.PICTURE, "https://" + OSS + "n.png").getPath()).getName(), saved.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }

    @Test
    public void aNewerTypeIsSkippedAndFilesThatFailToDownloadAreShownAndFetchedAgain() throws Exception {
        // A type the screen does not know is dropped. The text sent after it still arrives, which
        // shows that processing went on.
        send("VIDEO_NOTE", "新版本的消息", "");
        send("TEXT", "之后的消息", "");
        TestLogin.until(() -> shows("之后的消息"));
        assertFalse(shows("新版本的消息"));
        for (String[] file : new String[][]{{"PICTURE", "late.png"}, {"SOUND", "late.amr"}}) {
            HytMessageType type = HytMessageType.valueOf(file[0]);
            String url = "https://" + OSS + file[1];
            // Neither file is in the store yet, so each fetch fails while the row is bound.
            send(file[0], url, "");
            TestLogin.until(() -> shown(type, url) != null);
            int pos = ((MultiTypeAdapter) list().getAdapter()).getItems().indexOf(shown(type, url));
            row(pos);
            // Waits for at least four requests for the file, showing that failed fetches are
            // retried.
            TestLogin.until(() -> BackendServer.get().requests().stream().filter(r -> r.path.endsWith(file[1])).count() >= 4);
            // Makes the file available, so the next fetch succeeds.
            BackendServer.get().state.objects.put(OSS + file[1], new byte[]{7, 8});
            TestLogin.until(() -> {
                // Each poll rebinds the row, giving the screen another chance to fetch until the
                // message gets a local path.
                list().getAdapter().notifyItemChanged(pos);
                row(pos);
                return shown(type, url).getPath() != null;
            });
        }
    }

    @Test
    public void voiceTapPlaysAndAgainStops() {
        TestLogin.until(() -> shown(HytMessageType.SOUND, "https://" + OSS + "h.amr") != null);
        HytMessage voice = shown(HytMessageType.SOUND, "https://" + OSS + "h.amr");
        // Registers a 2000 ms length for the downloaded file so ShadowMediaPlayer can prepare and
        // play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        int pos = ((MultiTypeAdapter) list().getAdapter()).getItems().indexOf(voice);
        // The first tap starts playback; a second tap on the same row stops it.
        row(pos).findViewById(R.id.chat_voice).performClick();
        assertTrue(MediaPlayUtils.getInstance().isPlaying());
        row(pos).findViewById(R.id.chat_voice).performClick();
        assertFalse(MediaPlayUtils.getInstance().isPlaying());
    }

    @Test
    public void failedMessageResentAfterConfirming() {
        List<String> got = new ArrayList<>();
        patient.addMessageListener(list -> {
            // Collects each payload the patient receives, decoded as UTF-8, from the element at
            // index 1 when there is more than one element, else index 0.
            list.forEach(m -> got.add(new String(((TIMCustomElem) m.getElement(m.getElementCount() > 1 ? 1 : 0)).getData(), StandardCharsets.UTF_8)));
            return false;
        });
        // Kicking the doctor off the hub makes the send fail, so the failed-status icon appears on
        // the card.
        ImHub.kick("doc_d1");
        ((EditText) a.findViewById(R.id.chatting_content_et)).setText("按时吃药");
        a.findViewById(R.id.chatting_send_btn).performClick();
        TestLogin.until(() -> lastRow().findViewById(R.id.send_status).getVisibility() == View.VISIBLE);
        // Logging in again restores the connection, so the resend can go through.
        IMLogin.INSTANCE.logout();
        IMLogin.INSTANCE.login("doc_d1", ImHub.issueSig("doc_d1"), "王医生");
        // Tapping the status icon asks for confirmation; the positive button resends.
        lastRow().findViewById(R.id.send_status).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Exactly one payload must arrive, which shows that the failed send never reached the
        // patient and only the resend did.
        TestLogin.until(() -> got.size() == 1 && lastRow().findViewById(R.id.send_status).getVisibility() == View.GONE);
        assertTrue(got.get(0).contains("按时吃药"));
    }
}
