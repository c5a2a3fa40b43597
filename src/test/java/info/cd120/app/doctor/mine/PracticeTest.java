/*
 * Covers the practice screens: the organisation detail with CA status, services and teams, the
 * service agreement notice, and the QR card with its picker. The session rule sets up and ends the
 * logged-in session around each test. The detailOf helper opens the organisation list, taps an
 * organisation by its name and waits for the detail list to fill. Row and view lookups are done by
 * visible text with the Views and PatientMineTest helpers.
 */
package info.cd120.app.doctor.mine;

import static info.cd120.app.doctor.main.PatientMineTest.row;
import static info.cd120.app.doctor.Views.find;
import static info.cd120.app.doctor.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.online.OnlineZxwzActivity;
import info.cd120.app.doctor.practice.PracticeNoticeActivity;

import org.jaaksi.pickerview.widget.PickerView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    @Rule
    public final TestRule session = TestLogin.session();

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * The list is first waited on until the organisation's text appears. The detail is built from
     * the intent the tap started and is returned only once its recycler view has children.
     */
    private static Activity detailOf(String organ) {
        Activity list = Robolectric.buildActivity(PracticeManageActivity.class).setup().get();
        TestLogin.until(() -> withText(root(list), organ) != null);
        withText(root(list), organ).performClick();
        Activity detail = Robolectric.buildActivity(PracticeManageDetailActivity.class, next()).setup().get();
        TestLogin.until(() -> ((ViewGroup) detail.findViewById(R.id.recyclerView)).getChildCount() > 0);
        return detail;
    }

    @Test
    public void organisationDetailsShowCaServicesAndTeams() {
        Activity detail = detailOf("示例医院");
        TestLogin.until(() -> withText(root(detail), "心内团队") != null);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.practice_ca_cl).getVisibility());
        assertEquals("已认证", ((TextView) detail.findViewById(R.id.caStatus)).getText().toString());
        assertNotNull(withText(root(detail), "去开通"));
        assertNotNull(withText(root(detail), "去设置"));

        // The CA entry opens a route whose params carry the organisation code.
        detail.findViewById(R.id.practice_ca_cl).performClick();
        assertEquals("HID0101", next().getBundleExtra("params").getString("organCode"));
        // A team row opens team settings with both the team id and the organisation id.
        row(root(detail), "心内团队").performClick();
        Intent team = next();
        assertEquals("/my/station/team/setting", team.getStringExtra("route"));
        assertEquals("t1", team.getBundleExtra("params").getString("teamId"));
        assertEquals("o1", team.getBundleExtra("params").getString("organId"));
        // A picture-and-text consultation row opens its settings screen, which shows the price
        // from the server.
        row(root(detail), "图文问诊").performClick();
        Activity settings = Robolectric.buildActivity(OnlineZxwzActivity.class, next()).setup().get();
        TestLogin.until(() -> withText(root(settings), "图文问诊每日回复") != null);
        assertEquals("￥25", ((TextView) settings.findViewById(R.id.consulation_price_Right)).getText().toString());
        row(root(detail), "在线门诊").performClick();
        assertEquals(PracticeNoticeActivity.class.getName(), next().getComponent().getClassName());

        // A second organisation hides the CA entry and shows the not-yet-certified label instead.
        Activity other = detailOf("互联网医院");
        assertEquals(View.GONE, other.findViewById(R.id.practice_ca_cl).getVisibility());
        assertEquals("去认证", ((TextView) other.findViewById(R.id.caStatus)).getText().toString());
    }

    @Test
    public void agreeingToTheAgreementAppliesForTheService() {
        Activity detail = detailOf("示例医院");
        TestLogin.until(() -> withText(root(detail), "在线门诊") != null);
        row(root(detail), "在线门诊").performClick();
        Activity notice = Robolectric.buildActivity(PracticeNoticeActivity.class, next()).setup().get();
        View controls = notice.findViewById(R.id.llcontrol);
        // The agree and disagree controls appear only once the agreement has loaded, and the
        // agreement page is loaded into the WebView.
        TestLogin.until(() -> controls.getVisibility() == View.VISIBLE);
        assertEquals("https://portal.example/agreement/zxmz.html", shadowOf((android.webkit.WebView) notice.findViewById(R.id.web)).getLastLoadedUrl());
        // Agreeing finishes the notice with a toast and submits the service id.
        notice.findViewById(R.id.agree).performClick();
        TestLogin.until(notice::isFinishing);
        assertEquals("提交成功", MineScreensTest.toast());
        assertEquals("s1", BackendServer.get().last("apply/service/submit").str("serviceId"));

        // Rebuilding the detail from its original intent shows the service under review.
        Activity reopened = Robolectric.buildActivity(PracticeManageDetailActivity.class, detail.getIntent()).setup().get();
        TestLogin.until(() -> withText(root(reopened), "审核中") != null);
    }

    @Test
    public void disagreeClosesAndNoAgreementHidesTheButtons() {
        // The notice is opened directly with a service code that has no agreement. Once loading
        // ends, the controls stay hidden and no URL is loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PracticeNoticeActivity.class).putExtra("code", "gdpb").putExtra("serviceName", "固定排班");
        Activity notice = Robolectric.buildActivity(PracticeNoticeActivity.class, intent).setup().get();
        TestLogin.until(() -> withText(root(notice), "加载中...") == null);
        assertEquals(View.GONE, notice.findViewById(R.id.llcontrol).getVisibility());
        assertNull(shadowOf((android.webkit.WebView) notice.findViewById(R.id.web)).getLastLoadedUrl());
        // The title is the serviceName extra followed by the agreement suffix.
        assertEquals("固定排班服务协议", ((TextView) notice.findViewById(R.id.tvTitle)).getText().toString());
        notice.findViewById(R.id.disagree).performClick();
        assertTrue(notice.isFinishing());
    }

    @Test
    public void qrCardLoadsAndSwitchesWithThePicker() {
        Activity card = Robolectric.buildActivity(DoctorQrcodeActivity.class).setup().get();
        TextView name = card.findViewById(R.id.name);
        // The card shows the doctor's name, the hospital and department joined by two spaces, and
        // a QR image.
        TestLogin.until(() -> name.getText().toString().equals("王医生"));
        assertEquals("示例医院  内科", ((TextView) card.findViewById(R.id.certificateNumberEdit)).getText().toString());
        assertNotNull(((ImageView) card.findViewById(R.id.qr)).getDrawable());

        card.findViewById(R.id.hisSelect).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Picker index 1 is the team. Choosing it shows the team name and requests the card with
        // the team id.
        find(picker.getWindow().getDecorView(), PickerView.class).setValue(1);
        row(picker.getWindow().getDecorView(), "确定").performClick();
        TestLogin.until(() -> name.getText().toString().equals("心内团队"));
        assertEquals("t1", BackendServer.get().last("callingCards").str("doctorOrTeamId"));

        // The team's QR drawable is kept so the next switch can be checked for a new image.
        Object teamQr = ((ImageView) card.findViewById(R.id.qr)).getDrawable();
        card.findViewById(R.id.hisSelect).performClick();
        picker = ShadowDialog.getLatestDialog();
        // Picker index 2 switches to the other hospital. The name goes back to the doctor, and the
        // QR drawable is replaced.
        find(picker.getWindow().getDecorView(), PickerView.class).setValue(2);
        row(picker.getWindow().getDecorView(), "确定").performClick();
        TestLogin.until(() -> ((TextView) card.findViewById(R.id.his)).getText().toString().equals("互联网医院"));
        assertEquals("王医生", name.getText().toString());
        assertNotSame(teamQr, ((ImageView) card.findViewById(R.id.qr)).getDrawable());
    }
}
