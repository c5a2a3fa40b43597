/*
 * Drives the MDT conclusion screen for four admissions seeded in BackendServer (m1 to m4),
 * covering adding patient material, per-doctor advice, the confirmed conclusion, the generated
 * table and the e-mail sending. The static helpers here are shared with the other MDT tests
 * through static imports. They are open, dialog, submit, text, row and email, plus adm, which
 * returns the live seed object so a test can change server data while a screen is open. Each test
 * logs in as a doctor first.
 */
package info.cd120.app.doctor.mdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.lib_module.utils.dialog.HytDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MdtConclusionAddActivityTest {

    @Before
    public void login() {
        TestLogin.doctor();
    }

    /**
     * The launcher (spelled lunach) only records an intent on the host, so the activity is built
     * from that intent. Callers get the activity only after TestLogin.until has seen
     * getMMdtSelConclusionRes become non-null, that is, after the first load has filled the
     * screen.
     */
    static MdtConclusionAddActivity open(String admId) {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        MdtConclusionAddActivity.Companion.lunach(chat, admId);
        MdtConclusionAddActivity a = Robolectric.buildActivity(MdtConclusionAddActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        TestLogin.until(() -> a.getMMdtSelConclusionRes() != null);
        return a;
    }

    /**
     * Fragment transactions are queued on the main looper, so it is idled before
     * findFragmentByTag; without that the lookup can return null. The conclusion screen uses the
     * tags mdt and add for its input dialogs.
     */
    static MdtInputDialogFragment dialog(FragmentActivity a, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (MdtInputDialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Idling after the click lets the dialog's dismissal and any posted work run before the caller
     * checks anything.
     */
    static void submit(MdtInputDialogFragment d, String text) {
        d.getInput().setText(text);
        d.getView().findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Robolectric does no layout pass of its own. The list is scrolled, then measured and laid out
     * at a fixed 480x2000 so that a view holder exists for the position; otherwise
     * findViewHolderForAdapterPosition would return null.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The object comes straight from the server's seed state, so a change made here (status,
     * members) is what the next request sees.
     */
    static JsonObject adm(String admId) {
        return BackendServer.get().state.seed.getAsJsonObject("mdt").getAsJsonObject("admissions").getAsJsonObject(admId);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void managerAddsPatientMaterialCappedAt500ThatFoldsAndEditsItOnALaterVisit() {
        MdtConclusionAddActivity a = open("m1");
        a.findViewById(R.id.addBtnLl).performClick();
        MdtInputDialogFragment d = dialog(a, "mdt");
        // An empty submission is refused and the dialog stays attached.
        submit(d, "");
        assertTrue(d.isAdded());
        StringBuilder text = new StringBuilder();
        while (text.length() < 600) text.append("咳嗽伴低热两月，");
        submit(d, text.toString());
        TestLogin.until(() -> text(a, R.id.descriptionView).length() == 500);
        assertEquals(View.VISIBLE, a.findViewById(R.id.expandView).getVisibility());
        a.findViewById(R.id.expandView).performClick();
        assertEquals("收起", text(a, R.id.tv));
        a.findViewById(R.id.expandView).performClick();
        assertEquals("查看更多", text(a, R.id.tv));

        // On a second visit the material already exists, so the add button is hidden and editing
        // goes through the material text view instead.
        MdtConclusionAddActivity later = open("m1");
        assertEquals(View.GONE, later.findViewById(R.id.addBtnLl).getVisibility());
        later.findViewById(R.id.patientMedicaTv).performClick();
        submit(dialog(later, "mdt"), "已排除结核");
        TestLogin.until(() -> "已排除结核".equals(text(later, R.id.descriptionView)));
    }

    @Test
    public void doctorAddsOwnAdviceOnceThenEditsIt() {
        MdtConclusionAddActivity a = open("m1");
        // Confirming with no advice yet gives a toast instead of a dialog.
        a.findViewById(R.id.glConfirmBtn).performClick();
        assertEquals("暂无会诊结论，请添加会诊结论", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.addDdviceLl).performClick();
        submit(dialog(a, "add"), "建议先做PET-CT");
        TestLogin.until(() -> a.getAdviceList().size() == 1);
        // A doctor's own advice can be added once; after that the add button is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.addDdviceLl).getVisibility());

        // Editing the first row reopens the same add dialog, filled with the stored advice.
        row(a.findViewById(R.id.list), 0).findViewById(R.id.itemEdit).performClick();
        MdtInputDialogFragment d = dialog(a, "add");
        assertEquals("建议先做PET-CT", d.getInput().getText().toString());
        // Six characters repeated 200 times make 1200. The stored conclusion equals the first
        // 1000, and the list still holds one entry, so the edit replaced the advice and did not
        // add a second.
        String tooLong = "建议穿刺活检".repeat(200);
        submit(d, tooLong);
        TestLogin.until(() -> tooLong.substring(0, 1000).equals(a.getAdviceList().get(0).getConclusion()));
        assertEquals(1, a.getAdviceList().size());
    }

    @Test
    public void adviceIsRefusedOnceTheConclusionIsConfirmed() {
        MdtConclusionAddActivity a = open("m2");
        // The status is changed only after the screen has loaded. The screen still offers the add
        // button, and the refusal comes from the server, shown in an HytDialog.
        adm("m2").addProperty("status", "2");
        a.findViewById(R.id.addDdviceLl).performClick();
        submit(dialog(a, "add"), "建议放疗");
        TestLogin.until(() -> ShadowDialog.getLatestDialog() instanceof HytDialog);
        assertEquals("会诊结论已确认，不能再修改意见", text(ShadowDialog.getLatestDialog().findViewById(R.id.content)));
        // The seeded advice array keeps its two entries, so nothing was added.
        assertEquals(2, adm("m2").getAsJsonArray("advice").size());
    }

    @Test
    public void managerConfirmsSelectedAdviceAsTheFinalConclusion() {
        MdtConclusionAddActivity a = open("m2");
        a.findViewById(R.id.glHuiZongBtn).performClick();
        // After the summarising button, confirming with nothing selected gives a toast. The first
        // cancel shows that the dialog can be dismissed and opened again.
        a.findViewById(R.id.glConfirmBtn).performClick();
        assertEquals("请选择会诊结论!", ShadowToast.getTextOfLatestToast());
        row(a.findViewById(R.id.list), 0).performClick();
        a.findViewById(R.id.glConfirmBtn).performClick();
        dialog(a, "mdt").getView().findViewById(R.id.cancel).performClick();
        a.findViewById(R.id.glConfirmBtn).performClick();
        MdtInputDialogFragment d = dialog(a, "mdt");
        // The dialog is filled with the selected advice followed by a newline, which the test
        // replaces with the trimmed text before confirming.
        assertEquals("建议手术\n", d.getInput().getText().toString());

        submit(d, "建议手术");
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        TestLogin.until(() -> a.findViewById(R.id.finalLl).getVisibility() == View.VISIBLE);
        assertEquals("建议手术", text(a, R.id.content));
        // Once confirmed, the admission status becomes "2" and the submit button is disabled with
        // a waiting label.
        assertEquals("2", adm("m2").get("status").getAsString());
        assertEquals("等待队长发布会诊结论表", text(a, R.id.subMitBtn));
        assertFalse(a.findViewById(R.id.subMitBtn).isEnabled());
        // Changing the first member's role code and reopening still gives the same waiting label.
        adm("m2").getAsJsonArray("members").get(0).getAsJsonObject().addProperty("roleCode", "dy");
        assertEquals("等待队长发布会诊结论表", text(open("m2"), R.id.subMitBtn));
    }

    @Test
    public void captainEditsTheConclusionGeneratesTheTableAndPublishesIt() {
        MdtConclusionAddActivity a = open("m3");
        a.findViewById(R.id.tvFinalEdit).performClick();
        MdtInputDialogFragment d = dialog(a, "mdt");
        assertEquals("先化疗后手术", d.getInput().getText().toString());
        submit(d, "先化疗两周期后手术");
        // Editing the final conclusion updates the loaded result's last conclusion in place.
        TestLogin.until(() -> "先化疗两周期后手术".equals(a.getMMdtSelConclusionRes().getLastConclusion().getConclusion()));

        // Generating the table reveals the submit button and loads the m3 table page. Publishing
        // needs a second confirmation, after which the activity finishes and the admission status
        // is "3".
        a.findViewById(R.id.dzScBtn).performClick();
        TestLogin.until(() -> a.findViewById(R.id.subMitBtn).getVisibility() == View.VISIBLE);
        assertEquals("https://doctor-api.example/online_mdt/m3.html", shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
        a.findViewById(R.id.subMitBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        TestLogin.until(a::isFinishing);
        assertEquals("3", adm("m3").get("status").getAsString());
    }

    @Test
    public void publishedConclusionIsViewedAndEmailedToAValidAddress() {
        MdtConclusionAddActivity a = open("m4");
        a.findViewById(R.id.selTvBtn).performClick();
        WebView web = a.findViewById(R.id.webView);
        // onPageFinished is called by hand with the loaded URL because the shadow WebView never
        // finishes a page itself.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        a.findViewById(R.id.mailBtn).performClick();
        email(a, "wang@example.com");
        TestLogin.until(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The e-mail request carries the m4 page URL as its url parameter.
        assertEquals("https://doctor-api.example/online_mdt/m4.html", BackendServer.get().last("sendMDTEmail").str("url"));
    }

    /** Types each address into the open e-mail dialog; all but the last must be refused. */
    static void email(FragmentActivity a, String... addresses) {
        // The e-mail dialog shares the mdt tag with the input dialog.
        shadowOf(Looper.getMainLooper()).idle();
        View v = ((EmaillDialogFragment) a.getSupportFragmentManager().findFragmentByTag("mdt")).getView();
        for (String address : addresses) {
            ((EditText) v.findViewById(R.id.emaillAddressEdit)).setText(address);
            v.findViewById(R.id.confirmTv).performClick();
        }
    }
}
