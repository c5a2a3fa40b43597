/*
 * Covers the doctor's own screens: HIS work-number verification, settings with cache clearing and
 * logout, and the profile with occupation details. A doctor is logged in before each test and kept
 * for edits, and the IM session is logged out after each test. Screens started through the
 * application context are read by next, and toasts are read by toast. The toast helper is also
 * used by PracticeTest.
 */
package info.cd120.app.doctor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import info.cd120.app.doctor.AppHelper;
import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.Views;
import info.cd120.app.doctor.lib_module.data.DocUserInfo;
import info.cd120.app.doctor.lib_module.db.HytDatabase;
import info.cd120.app.doctor.lib_module.db.entity.HytConversation;
import info.cd120.app.doctor.lib_module.db.entity.HytImageInfo;
import info.cd120.app.doctor.lib_module.db.entity.HytMessage;
import info.cd120.app.doctor.lib_module.utils.LocalFileUtils;
import info.cd120.app.doctor.login.IntroduceInfoActivity;
import info.cd120.app.doctor.login.LoginActivity;
import info.cd120.app.doctor.main.PatientMineTest;
import info.cd120.app.doctor.main.VerificationHisActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {
    private DocUserInfo user;

    @Before
    public void setUp() {
        user = TestLogin.doctor();
    }

    /**
     * Logging out after each test means no IM session carries over into the next one.
     */
    @After
    public void logOutOfIm() {
        info.cd120.app.doctor.lib_module.im.IMLogin.INSTANCE.logout();
    }

    /**
     * Screens in this class start activities through the application context, so the next intent
     * is read from the application's shadow and not from an activity.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The toasts use a custom view, so the text is read from its toastTv. The result is null when
     * no toast has been shown.
     */
    static String toast() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTv)).getText().toString();
    }

    @Test
    public void verifyHisWorkNumber() {
        Activity his = Robolectric.buildActivity(VerificationHisActivity.class).setup().get();
        his.findViewById(R.id.submit).performClick();
        // Empty fields are checked in order, work number first, then password.
        assertEquals("请输入HIS工号", toast());
        ((EditText) his.findViewById(R.id.hisNumEdit)).setText("H1001");
        his.findViewById(R.id.submit).performClick();
        assertEquals("请输入工号密码", toast());
        ((EditText) his.findViewById(R.id.workNumPwdEdit)).setText("wrong");
        his.findViewById(R.id.submit).performClick();
        // A wrong password is shown as text inside the window, not as a toast, and the activity
        // stays open.
        TestLogin.until(() -> Views.withText(his.getWindow().getDecorView(), "HIS工号或密码错误") != null);
        assertFalse(his.isFinishing());
        ((EditText) his.findViewById(R.id.workNumPwdEdit)).setText("his-pass");
        his.findViewById(R.id.submit).performClick();
        TestLogin.until(his::isFinishing);
        assertEquals("操作成功", toast());
        // The verify request carries the logged-in organisation's code.
        assertEquals("HID0101", BackendServer.get().last("verifyHisInfo").str("organCode"));
    }

    @Test
    public void settingsRoutesClearCacheAndLogOut() throws Exception {
        // The database is set up with one message, conversation and image-info row, an empty image
        // file and a voice file of exactly 3 MiB, so that clearing has something to remove in each
        // place.
        HytDatabase.Companion.init(RuntimeEnvironment.getApplication());
        HytMessage message = new HytMessage("m1");
        message.setReceiver("doc_d1");
        message.setSubId("adm1");
        HytDatabase.Companion.getMessageDao().insert(message);
        HytDatabase.Companion.getConversationDao().insert(new HytConversation("doc_d1", "adm1"));
        HytDatabase.Companion.getImageInfoDao().insert(new HytImageInfo("m1", 40, 20));
        File image = new File(LocalFileUtils.getImageFileDir(RuntimeEnvironment.getApplication()), "i1.jpg");
        image.getParentFile().mkdirs();
        assertTrue(image.createNewFile());
        File voice = new File(LocalFileUtils.getVoiceFileDir(RuntimeEnvironment.getApplication()), "v1.amr");
        voice.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(voice, "rw")) {
            f.setLength(3 * 1024 * 1024);
        }
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The size label is parsed after removing the "M" suffix. With 3 MiB of voice data it
        // reads at least 3, and after clearing it drops by 3 within 0.01, which the empty image
        // file does not change.
        double before = Double.parseDouble(text(settings, R.id.clear_cache_size_tv).replace("M", ""));
        assertTrue(before >= 3);
        settings.findViewById(R.id.clear_cache_cl).performClick();
        double after = Double.parseDouble(text(settings, R.id.clear_cache_size_tv).replace("M", ""));
        assertEquals(before - 3, after, 0.01);
        assertFalse(voice.exists());
        assertEquals(0, HytDatabase.Companion.getMessageDao().checkExist("m1"));
        assertFalse(image.exists());
        // One query adds the row counts of the conversation and image_info tables, so a result of
        // 0 shows that both tables are empty.
        try (Cursor rows = HytDatabase.Companion.get().query("SELECT (SELECT COUNT(*) FROM conversation) + (SELECT COUNT(*) FROM image_info)", null)) {
            rows.moveToFirst();
            assertEquals(0, rows.getInt(0));
        }

        settings.findViewById(R.id.accunt_safe_cl).performClick();
        assertEquals("/my/setting/accountSecure", next().getStringExtra("route"));
        settings.findViewById(R.id.about_us_cl).performClick();
        assertEquals("/my/setting/about", next().getStringExtra("route"));
        settings.findViewById(R.id.privacy_agreement_cl).performClick();
        assertTrue(next().getStringExtra("url").endsWith("doctor_agreement.html"));
        // Logging out starts the login screen and sets the stored token to an empty string.
        settings.findViewById(R.id.loginOut).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("", AppHelper.INSTANCE.getToken());
    }

    @Test
    public void profileOpensOccupationDetails() {
        // The certificate and specialty fields are added to the seeded doctor before the profile
        // activity is created, so its request returns them.
        JsonObject d1 = BackendServer.get().state.seed.getAsJsonObject("doctors").getAsJsonObject("d1");
        d1.addProperty("certificateNum", "C-2020-01");
        d1.addProperty("profession", "高血压");
        // The activity is only created. Clicking the occupation entry before the profile has
        // loaded gives a toast asking the user to complete the data.
        Activity info = Robolectric.buildActivity(MineInfoActivity.class).create().get();
        info.findViewById(R.id.onLineCl).performClick();
        assertEquals("请完善相关数据填写", toast());
        TestLogin.until(() -> text(info, R.id.mine_info_name_Right).equals("王医生"));
        assertEquals("男", text(info, R.id.mine_info_sex_Right));
        assertEquals("138 0000 0001", text(info, R.id.mine_info_phone_Right));
        assertEquals("示例医院", text(info, R.id.mine_info_his_Right));
        // Once the profile is loaded, the same click opens the occupation detail screen, and its
        // intent is reused below.
        info.findViewById(R.id.onLineCl).performClick();
        Intent intent = next();

        Activity detail = Robolectric.buildActivity(OccupationDetailActivity.class, intent).setup().get();
        assertEquals("C-2020-01", text(detail, R.id.occupation_certificate_number_right));
        assertEquals("高血压", text(detail, R.id.pecialtyEdit));
        assertEquals("执业证书编号", text(detail, R.id.occupation_certificate_number));
        detail.findViewById(R.id.sample).performClick();
        assertEquals(IntroduceInfoActivity.class.getName(), next().getComponent().getClassName());

        // The same intent rebuilt after the user type is saved as student shows the student
        // labels, so the labels come from the stored user at creation time.
        user.doctorLoginInfo.doctorTypeCode = "student";
        AppHelper.INSTANCE.saveUserInfo(user);
        Activity student = Robolectric.buildActivity(OccupationDetailActivity.class, intent).setup().get();
        assertEquals("学生证编号", text(student, R.id.occupation_certificate_number));
        assertEquals("学生证", text(student, R.id.update));
    }
}
