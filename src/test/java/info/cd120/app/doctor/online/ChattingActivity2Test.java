/*
 * Robolectric tests of ChattingActivity2 against BackendServer and ImHub. They cover opening a
 * case, the header and accept or refuse controls, sending text, voice and pictures, the function
 * panel's items and prescribing checks, the delay flow, and relaunching. open starts the screen
 * the same way launch does and waits for the case detail request. inbox logs a patient in to
 * capture what the doctor sends, and panelItem and click find panel entries by tag across the
 * panel's pages. setUp logs the doctor in; tearDown destroys any screen that was opened and ends
 * the IM session.
 */
package info.cd120.app.doctor.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.org.bjca.sdk.core.kit.BJCASDK;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.Views;
import info.cd120.app.doctor.lib_module.db.entity.HytMessage;
import info.cd120.app.doctor.lib_module.im.IM;
import info.cd120.app.doctor.lib_module.im.IMLogin;
import info.cd120.app.doctor.lib_module.utils.LocalFileUtils;
import info.cd120.app.doctor.lib_module.utils.MediaPlayUtils;
import info.cd120.app.doctor.lib_module.view.ChattingFooter;
import info.cd120.app.doctor.lib_module.view.FuncPanelV2;
import info.cd120.app.doctor.lib_module.view.PullRecyclerView;
import info.cd120.app.doctor.lib_module.view.RecordPopupWindow;
import info.cd120.app.doctor.mdt.MdtMemberListActivity;
import info.cd120.app.doctor.rn.PushNativeTest;
import stub.backend.BackendServer;
import stub.im.ImHub;

@RunWith(RobolectricTestRunner.class)
public class ChattingActivity2Test {
    /**
     * Tests read recorded requests from this singleton, and edit its seed to change what the
     * screen loads next.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        TestLogin.doctor();
        backend = BackendServer.get();
    }

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        IMLogin.INSTANCE.logout();
    }

    /**
     * Stays null until open runs. tearDown checks it, so tests that never open the screen also
     * tear down.
     */
    private ActivityController<ChattingActivity2> screen;
    private TIMManager patient;

    /**
     * Logs peer in on ImHub and returns a live list that fills with each received payload. When a
     * message has two or more elements, the payload is the second.
     */
    private List<String> inbox(String peer) {
        patient = ImHub.login(peer, ImHub.issueSig(peer));
        List<String> got = new ArrayList<>();
        patient.addMessageListener(list -> {
            list.forEach(m -> got.add(new String(((TIMCustomElem) m.getElement(m.getElementCount() > 1 ? 1 : 0)).getData(), StandardCharsets.UTF_8)));
            return false;
        });
        return got;
    }

    private ChattingActivity2 open(String peer, String admId) {
        Activity host = Robolectric.setupActivity(Activity.class);
        ChattingActivity2.launch(host, peer, admId);
        Intent in = shadowOf(host).getNextStartedActivity();
        screen = Robolectric.buildActivity(ChattingActivity2.class, in).setup();
        // Waiting for the case detail request means the screen has started loading. Later checks
        // wait on their own conditions.
        TestLogin.until(() -> backend.last("findByIdDetails") != null);
        return screen.get();
    }

    private static String text(ChattingActivity2 a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void opensCaseWithHistory() {
        ChattingActivity2 a = open("pat_1", "adm1");
        // Waiting on the subtitle makes sure the case has loaded before the title is read.
        TestLogin.until(() -> text(a, R.id.sub_title).startsWith("请尽快联系患者"));
        assertEquals("李患者", text(a, R.id.title));
        TestLogin.until(() -> shows(a, "还有点发烧") && shows(a, "医生您好"));
        // Entry 3 of the seeded history must turn read on the server once the chat is open.
        TestLogin.until(() -> backend.state.seed.getAsJsonObject("im").getAsJsonArray("messages").get(3).getAsJsonObject().get("read").getAsBoolean());
    }

    @Test
    public void headerOpensPatientFileAndCase() {
        ChattingActivity2 a = open("pat_1", "adm1");
        TestLogin.until(() -> text(a, R.id.sub_title).startsWith("请尽快联系患者"));
        a.findViewById(R.id.right_text).performClick();
        assertEquals("/contact/patient", shadowOf(a).getNextStartedActivity().getStringExtra("route"));
        a.findViewById(R.id.ll_case).performClick();
        assertEquals("/my/notice/details", shadowOf(a).getNextStartedActivity().getStringExtra("route"));
        // Launching with only an admission id reuses the peer of the chat that is open, here
        // pat_1. The resulting intent then goes to the existing screen as a new intent.
        Activity host = Robolectric.setupActivity(Activity.class);
        ChattingActivity2.launch(host, "adm1");
        Intent back = shadowOf(host).getNextStartedActivity();
        assertEquals("pat_1", back.getStringExtra("peer"));
        screen.pause().newIntent(back).resume();
    }

    @Test
    public void teamGroupWithoutRecords() {
        ChattingActivity2 a = open("grp_4", "adm4");
        // In a group chat the header and panel differ from a patient case: there is no answer
        // item, and the right-hand image opens MdtMemberListActivity.
        TestLogin.until(() -> "示例医疗机构".equals(text(a, R.id.sub_title)));
        assertEquals("王医生", text(a, R.id.title));
        assertEquals("医生群", text(a, R.id.stausBg));
        assertEquals(null, panelItem(a, "answer"));
        a.findViewById(R.id.right_img).performClick();
        assertEquals(MdtMemberListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void acceptReloadsAndRefuseOpensRoute() {
        ChattingActivity2 a = open("pat_1", "adm1");
        // accept becomes visible only after the case status has loaded.
        TestLogin.until(() -> a.findViewById(R.id.accept).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.refuse).performClick();
        assertEquals("/my/notice/refuse", shadowOf(a).getNextStartedActivity().getStringExtra("route"));
        a.findViewById(R.id.accept).performClick();
        // Accepting reloads the case. The subtitle then ends with the quota, 20 of 20, which
        // delayRefreshesTheStatus raises to 25.
        TestLogin.until(() -> text(a, R.id.sub_title).endsWith("(20/20条)结束"));
        assertEquals(View.GONE, a.findViewById(R.id.accept).getVisibility());
        assertEquals("进行中", text(a, R.id.case_status));
    }

    @Test
    public void textBothWaysAndLastOfQuotaEnds() throws Exception {
        List<String> got = inbox("pat_3");
        ChattingActivity2 a = open("pat_3", "adm3");
        TestLogin.until(() -> text(a, R.id.sub_title).startsWith("咨询还有"));
        // The patient's text has to arrive in the doctor's list before the reply is tested.
        ImHub.send(patient, "doc_d1", new JSONObject().put("msgType", "TEXT").put("content", "我咳嗽").put("busiId", "adm3")
                .put("busiCode", "zxmz").put("extFeilds", "{\"name\":\"钱患者\"}").toString());
        TestLogin.until(() -> shows(a, "我咳嗽"));
        View send = a.findViewById(R.id.chatting_send_btn);
        // The send button stays hidden while the input is empty and appears as soon as there is
        // text.
        assertEquals(View.GONE, send.getVisibility());
        ((EditText) a.findViewById(R.id.chatting_content_et)).setText("多喝水");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        // The reply to adm3 uses up the quota. A toast says the consultation has ended, and the
        // case turns completed.
        TestLogin.until(() -> "咨询已结束".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(got.get(0).contains("多喝水"));
        assertEquals("已完成", text(a, R.id.case_status));
    }

    @Test
    public void endAfterConfirming() {
        ChattingActivity2 a = open("pat_3", "adm3");
        TestLogin.until(() -> text(a, R.id.sub_title).startsWith("咨询还有"));
        // The end item asks for confirmation first. After the positive button the footer hides and
        // the case is completed.
        click(a, "end");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestLogin.until(() -> a.findViewById(R.id.footer).getVisibility() == View.GONE);
        assertEquals("已完成", text(a, R.id.case_status));
    }

    @Test
    public void panelItemsOpenTheirDestinations() {
        ChattingActivity2 a = open("pat_1", "adm1");
        TestLogin.until(() -> text(a, R.id.sub_title).startsWith("请尽快联系患者"));
        // Each row holds a panel tag and the prefix the next started intent must match. The intent
        // is read as in ChatMessagesTest: the route extra, else the url extra, else the short
        // class name.
        String[][] table = {
                {"answer", "ShortcutActivity"}, {"kg_list", "ShortcutResistActivity"}, {"Mdt", "MdtConclusionAddActivity"},
                {"consult_advice", "ComplaintActivity"}, {"complaint", "ComplaintActivity"}, {"Team", "AdvisoryOpinionListActivity"},
                {"advice", "/im/list"}, {"his", "/im/list"}, {"diag_advice", "/im/list"}, {"eCase", "/im/eleMedicalrecordList"},
                {"SerPkg", "/my/service/selectServicePkg"}, {"review", "/im/secondAppointment"}, {"canChangeMember", "/mdt/team"},
                {"specialDrugs", "https://web.example/drugs"}, {"pushForm", "https://web.example/rehabilitation-h5/patient/follow/project/form?admissionId=adm1"},
                {"canTipOff", "FeedBackActivity"}, {"transfer", "TransferActivity"}, {"Recommend", "RecommendedTypeListActivity"},
                {"delay", "DelayActivity"}, {"Contraindications", "InstructionsActivity"}, {"Nutrition", "/im/nourishment/nourishmentDetail"}};
        for (String[] row : table) {
            click(a, row[0]);
            // Some items fetch data before they navigate, so the loop waits for a started intent.
            // getNextStartedActivity then removes it, so the next row sees only its own intent.
            TestLogin.until(() -> shadowOf(a).peekNextStartedActivity() != null);
            Intent next = shadowOf(a).getNextStartedActivity();
            String got = next.hasExtra("route") ? next.getStringExtra("route") : next.hasExtra("url")
                    ? next.getStringExtra("url") : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
            assertTrue(row[0] + " -> " + got, got.startsWith(row[1]));
        }
        // With the seeded nourishment order removed, the same item leads to the preparation route
        // instead of the detail.
        backend.state.seed.getAsJsonObject("chat").getAsJsonArray("nourishmentOrders").remove(0);
        click(a, "Nutrition");
        TestLogin.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("/im/nourishment/preparationInfo", shadowOf(a).getNextStartedActivity().getStringExtra("route"));
        click(a, "answer");
        TestLogin.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        // Returning RESULT_OK with a result extra from the answer screen puts that text into the
        // footer's input.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("result", "请按时复诊"));
        assertEquals("请按时复诊", ((ChattingFooter) a.findViewById(R.id.footer)).getText());
        assertEquals(null, panelItem(a, "end"));
        assertEquals(null, panelItem(a, "smtservice"));
        // Without a certificate, prescribing opens a dialog asking to install one. Video first
        // shows a warning about the mobile network.
        click(a, "prescription");
        assertTrue(dialogText().contains("请前往执业机构中下载安装CA证书"));
        click(a, "video");
        assertTrue(dialogText().contains("在移动网络环境下会影响视频通话质量"));
    }

    @Test
    public void prescribingNeedsACertificateAndTheStamp() {
        ChattingActivity2 a = open("pat_1", "adm1");
        TestLogin.until(() -> text(a, R.id.sub_title).startsWith("请尽快联系患者"));
        // READ_PHONE_STATE, the permission in PermissionActivity.PERMISSIONS, is granted before
        // the certificate download. fillCertDown then completes the download, so existsCert turns
        // true.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        BJCASDK.getInstance().certDown(a, "2018121012550054", "13812345678", r -> { });
        PushNativeTest.fillCertDown(a.getApplication());
        TestLogin.until(() -> BJCASDK.getInstance().existsCert(a));
        try {
            // Each row holds a panel tag and the type value that the /im/list route must receive
            // in its params bundle.
            String[][] table = {{"prescription", "3"}, {"mtservice", "5"}};
            for (String[] row : table) {
                Dialog before = ShadowDialog.getLatestDialog();
                click(a, row[0]);
                // Comparing with the dialog that was open before the click makes sure a new dialog
                // appeared, not the one left from the previous row.
                TestLogin.until(() -> ShadowDialog.getLatestDialog() != before && dialogText().contains("患者是否有同类病情就诊记录"));
                ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
                Intent next = shadowOf(a).getNextStartedActivity();
                assertEquals("/im/list", next.getStringExtra("route"));
                assertEquals(Integer.parseInt(row[1]), next.getBundleExtra("params").getInt("type"));
                assertEquals("p1", next.getBundleExtra("params").getString("patientId"));
            }
            // Removing d1's stamp makes the next prescription attempt report that the signature is
            // missing.
            backend.state.seed.getAsJsonObject("chat").getAsJsonObject("stamps").remove("d1");
            click(a, "prescription");
            TestLogin.until(() -> dialogText().contains("未找到您的签章信息"));
        } finally {
            // The certificate is cleared even when an assertion fails, so later tests start
            // without one.
            BJCASDK.getInstance().clearCert(a);
        }
    }

    @Test
    public void aNoticeWithoutItsSeparatorIsShownBeforePrescribing() {
        // A breathNotice with no separator must still appear in full in the prescribing dialog.
        backend.state.seed.getAsJsonObject("chat").getAsJsonObject("cases").getAsJsonObject("adm1").addProperty("breathNotice", "患者有发热症状");
        ChattingActivity2 a = open("pat_1", "adm1");
        TestLogin.until(() -> text(a, R.id.sub_title).startsWith("请尽快联系患者"));
        click(a, "prescription");
        assertTrue(dialogText().contains("患者有发热症状"));
    }

    @Test
    public void delayRefreshesTheStatus() {
        ChattingActivity2 a = open("pat_1", "adm1");
        TestLogin.until(() -> a.findViewById(R.id.accept).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.accept).performClick();
        TestLogin.until(() -> text(a, R.id.sub_title).endsWith("(20/20条)结束"));
        click(a, "delay");
        Intent in = shadowOf(a).getNextStartedActivity();
        // DelayActivity is built from the intent the chat fired. Its result is then passed back
        // through receiveResult, the way the framework would deliver it.
        ActivityController<DelayActivity> delay = Robolectric.buildActivity(DelayActivity.class, in).setup();
        DelayActivity d = delay.get();
        TestLogin.until(() -> ((TextView) d.findViewById(R.id.time_info)).getText().length() > 0);
        assertEquals("进行中", ((TextView) d.findViewById(R.id.delay_status)).getText().toString());
        ((EditText) d.findViewById(R.id.msg_increase)).setText("5");
        d.findViewById(R.id.delay_submit).performClick();
        // Waiting for finish settles the result code and intent before they are passed back.
        TestLogin.until(d::isFinishing);
        shadowOf(a).receiveResult(in, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        TestLogin.until(() -> text(a, R.id.sub_title).endsWith("(25/25条)结束"));
        delay.pause().stop().destroy();
    }

    @Test
    public void voiceClipHeldThenPreviewedAndSent() throws Exception {
        List<String> got = inbox("pat_1");
        ChattingActivity2 a = open("pat_1", "adm1");
        TestLogin.until(() -> text(a, R.id.sub_title).startsWith("请尽快联系患者"));
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Switches the footer to voice input, which shows the hold-to-talk button.
        a.findViewById(R.id.chat_voice_group).performClick();
        View hold = a.findViewById(R.id.voice_record_bt);
        // A press and release at the same point with nothing recorded makes the hint window show
        // status 4, and it closes after a second.
        touch(hold, MotionEvent.ACTION_DOWN, 500);
        touch(hold, MotionEvent.ACTION_UP, 500);
        RecordPopupWindow hint = (RecordPopupWindow) shadowOf(a.getApplication()).getLatestPopupWindow();
        assertEquals(4, hint.getStatus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(hint.isShowing());
        // Releasing at y 0 cancels. The clip file is deleted and no preview opens, so the latest
        // popup is still the hint.
        File clip = record(a, hold, 0);
        assertFalse(clip.exists());
        assertEquals(hint, shadowOf(a.getApplication()).getLatestPopupWindow());
        // The loop tries cancel, then send, on the preview. Each time, playback of the 3000 ms
        // clip starts and stops after 3 s, and the window closes. The file survives only for send.
        for (String button : new String[]{"mCancel", "mSend"}) {
            clip = record(a, hold, 500);
            PopupWindow preview = shadowOf(a.getApplication()).getLatestPopupWindow();
            assertTrue(preview.isShowing());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
            preview.getContentView().findViewById(R.id.mListen).performClick();
            assertTrue(MediaPlayUtils.getInstance().isPlaying());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertFalse(MediaPlayUtils.getInstance().isPlaying());
            preview.getContentView().findViewById(a.getResources().getIdentifier(button, "id", a.getPackageName())).performClick();
            assertFalse(preview.isShowing());
            assertEquals(button.equals("mSend"), clip.exists());
        }
        TestLogin.until(() -> got.size() == 1);
        JSONObject sent = new JSONObject(got.get(0));
        assertEquals("SOUND", sent.getString("msgType"));
        assertEquals(64, backend.state.objects.get(sent.getString("content").substring(8)).length);
    }

    private static void touch(View v, int action, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    /** Holds the voice button while the recorder writes 3 s, lets go at height y (up from 500 cancels). */
    private static File record(ChattingActivity2 a, View hold, float y) throws Exception {
        Thread.sleep(300);
        touch(hold, MotionEvent.ACTION_DOWN, 500);
        // The footer's recorder creates its output file on press. The test reads that file through
        // private fields, writes 64 bytes into it and registers a 3000 ms duration for it.
        File clip = ReflectionHelpers.getField(ReflectionHelpers.getField(a.findViewById(R.id.footer), "mAudioUtils"), "mFile");
        Files.write(clip.toPath(), new byte[64]);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(clip.getPath()), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // A move comes before the release so the footer sees the finger's final height.
        touch(hold, MotionEvent.ACTION_MOVE, y);
        touch(hold, MotionEvent.ACTION_UP, y);
        return clip;
    }

    @Test
    public void pictureFromTheCameraOrAlbumIsCompressedAndSent() throws Exception {
        List<String> got = inbox("pat_1");
        ChattingActivity2 a = open("pat_1", "adm1");
        TestLogin.until(() -> text(a, R.id.sub_title).startsWith("请尽快联系患者"));
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear(); // roots in an earlier test's folders
        ByteArrayOutputStream shot = new ByteArrayOutputStream();
        // A 1600x1200 PNG is written as the photo. The upload is checked to start with the JPEG
        // start-of-image bytes, which shows it was re-encoded before sending.
        Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, shot);
        for (int item = 0; item < 2; item++) {
            click(a, "picture");
            // In the picture chooser, item 0 takes a photo and item 1 picks from the album.
            shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
            TestLogin.until(() -> shadowOf(a).peekNextStartedActivity() != null);
            Intent asked = shadowOf(a).getNextStartedActivity();
            Intent answer = null;
            File photo;
            if (item == 0) {
                assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
                // The camera intent names its output uri, and the photo is written to the file of
                // the same name in the temp image folder.
                photo = new File(LocalFileUtils.getTempImageCacheDir(a), ((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
            } else {
                assertEquals(Intent.ACTION_PICK, asked.getAction());
                ContentValues picture = new ContentValues();
                picture.put(MediaStore.MediaColumns.DISPLAY_NAME, "album.png");
                // For the album, a row is inserted into the provider the pick intent points at.
                // Its DATA column gives the file path where the photo is written.
                answer = new Intent().setData(a.getContentResolver().insert(asked.getData(), picture));
                try (Cursor row = a.getContentResolver().query(answer.getData(), new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                    row.moveToFirst();
                    photo = new File(row.getString(0));
                }
                photo.getParentFile().mkdirs();
            }
            Files.write(photo.toPath(), shot.toByteArray());
            // answer stays null for the camera, because the photo is already at the output path.
            shadowOf(a).receiveResult(asked, Activity.RESULT_OK, answer);
            int sent = item + 1;
            // sent is a fresh final copy so the lambda can capture it.
            TestLogin.until(() -> got.size() == sent);
            JSONObject message = new JSONObject(got.get(item));
            assertEquals("PICTURE", message.getString("msgType"));
            byte[] up = backend.state.objects.get(message.getString("content").substring(8));
            // ff d8 are the first two bytes of every JPEG, whereas the file written was a PNG.
            assertEquals("ffd8", String.format("%02x%02x", up[0], up[1]));
        }
    }

    @Test
    public void returningWithNoChatOpenStartsNone() {
        // With no chat open, launching by admission id has no peer to reuse, so nothing starts.
        IM.INSTANCE.setCurrentChattingPeer(null);
        Activity host = Robolectric.setupActivity(Activity.class);
        ChattingActivity2.launch(host, "adm1");
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    private static boolean shows(ChattingActivity2 a, String body) {
        for (Object o : ((MultiTypeAdapter) ((PullRecyclerView) a.findViewById(R.id.list)).getMyRecyclerView().getAdapter()).getItems()) {
            if (o instanceof HytMessage && body.equals(((HytMessage) o).getBody())) return true;
        }
        return false;
    }

    /**
     * Opens the panel and pages through its ViewPager, idling the main looper so each page is
     * built before looking for the view tagged code. Returns null when no page has it.
     */
    static View panelItem(ChattingActivity2 a, String code) {
        FuncPanelV2 panel = ((ChattingFooter) a.findViewById(R.id.footer)).getPanel();
        panel.show(true);
        ViewPager pager = Views.find(panel, ViewPager.class);
        for (int p = 0; p < pager.getAdapter().getCount(); p++) {
            pager.setCurrentItem(p, false);
            shadowOf(Looper.getMainLooper()).idle();
            View v = pager.findViewWithTag(code);
            if (v != null) return v;
        }
        return null;
    }

    /**
     * Idling afterwards lets the dialogs and intents posted by the click exist before the test
     * looks for them.
     */
    private static void click(ChattingActivity2 a, String code) {
        panelItem(a, code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins the text of every TextView in the latest dialog, one per line, so a contains check can
     * match anywhere in it.
     */
    private static String dialogText() {
        StringBuilder b = new StringBuilder();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
        }
    }
}
