/*
 * Covers the index screen's patient and mine tabs against the BackendServer under a signed-in
 * session rule. Each test builds IndexActivity with an "index" extra that chooses the starting
 * tab, clicks views, and reads the next started intent from the shadow application to check the
 * target screen, or the React Native route and its params. It also checks that React Native
 * screens opened and closed in turn leave the consult tab still showing its root view, and that a
 * blocked account status stops menu clicks from starting anything.
 */
package info.cd120.app.doctor.main;

import static info.cd120.app.doctor.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.lib_module.utils.SPUtils;
import info.cd120.app.doctor.mine.DoctorQrcodeActivity;
import info.cd120.app.doctor.mine.MineInfoActivity;
import info.cd120.app.doctor.mine.PracticeManageActivity;
import info.cd120.app.doctor.mine.SettingActivity;
import info.cd120.app.doctor.rn.ReactNativeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PatientMineTest {
    /**
     * The screen under test, set by open() or directly in the RN test; clicked() reads from it.
     */
    private IndexActivity index;

    @Rule
    public final TestRule session = TestLogin.session();

    /**
     * tab is the page put in the "index" extra: in these tests 2 is the patient tab and 3 the mine
     * tab.
     */
    private void open(int tab) {
        index = Robolectric.buildActivity(IndexActivity.class, new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class).putExtra("index", tab)).setup().get();
    }

    /**
     * Finds the view showing the text, then walks up through its parents to the first one with a
     * click listener, because a row's label is often not the clickable part; returns null when no
     * view shows the text.
     */
    public static View row(View root, String text) {
        View v = withText(root, text);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    /**
     * Takes one started intent off the shadow application's record, or returns null when none is
     * left.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Clicks a view by id and returns the intent it started, or null if it started none.
     */
    private Intent clicked(int id) {
        index.findViewById(id).performClick();
        return next();
    }

    @Test
    public void patientGroupsLoadOnOpeningAndExpandToPatients() {
        open(2);
        View list = index.findViewById(R.id.list);
        // Groups arrive from the backend after the tab opens, so the test waits before reading
        // them.
        TestLogin.until(() -> withText(list, "高血压") != null);
        // The count view is found beside the group name, inside the name's parent.
        assertEquals("2", ((TextView) ((View) withText(list, "高血压").getParent()).findViewById(R.id.number)).getText().toString());
        row(list, "高血压").performClick();
        TestLogin.until(() -> withText(list, "李四") != null);
        // Checks that the backend received groupId g1 in a group/details request when the group
        // was expanded.
        assertEquals("g1", BackendServer.get().last("group/details").str("groupId"));
        row(list, "李四").performClick();
        Intent intent = next();
        assertEquals("/contact/patient", intent.getStringExtra("route"));
        Bundle params = intent.getBundleExtra("params");
        assertEquals("p2", params.getString("patientId"));
        assertEquals(2, params.getInt("servType"));
        assertEquals(2, params.getInt("groupType"));
        assertTrue(params.getBoolean("patient"));

        // The manage and search buttons start bare routes; only the route is checked.
        assertEquals("/contact/group", clicked(R.id.manage).getStringExtra("route"));
        assertEquals("/contact/search", clicked(R.id.search).getStringExtra("route"));
    }

    @Test
    public void mineShowsTheStoredDoctorAndOpensEachEntry() {
        // Both settings are made before opening: qualificationsStatus "2" drives the badge text
        // the test waits for, and the stored "isShow" flag drives the notice entry's red dot
        // checked at the end.
        BackendServer.get().state.seed.getAsJsonObject("doctors").getAsJsonObject("d1").addProperty("qualificationsStatus", "2");
        SPUtils.putBoolean(RuntimeEnvironment.getApplication(), "isShow", true);
        open(3);
        // The name is asserted without waiting, so it is shown at once, while the badge needs a
        // backend reply first.
        assertEquals("王医生", ((TextView) index.findViewById(R.id.name)).getText().toString());
        TextView badge = index.findViewById(R.id.accunt_status);
        TestLogin.until(() -> badge.getText().toString().equals("待认证"));

        assertEquals(DoctorQrcodeActivity.class.getName(), clicked(R.id.dzmp).getComponent().getClassName());
        assertEquals("/my/bill/list", clicked(R.id.zxdd).getStringExtra("route"));
        assertEquals("/my/record/list", clicked(R.id.fwb_order).getStringExtra("route"));
        assertEquals("/my/serviceorder/list", clicked(R.id.my_fwb).getStringExtra("route"));
        assertEquals("/my/service/list", clicked(R.id.zygl).getStringExtra("route"));
        assertEquals(PracticeManageActivity.class.getName(), clicked(R.id.my_bill).getComponent().getClassName());
        // These two entries open web pages whose URL ends with the session token.
        assertTrue(clicked(R.id.sfxm_bill).getStringExtra("url").endsWith("token=token-d1"));
        assertTrue(clicked(R.id.help_bill).getStringExtra("url").endsWith("token=token-d1"));
        assertEquals(SettingActivity.class.getName(), clicked(R.id.settings).getComponent().getClassName());
        assertEquals(MineInfoActivity.class.getName(), clicked(R.id.head).getComponent().getClassName());

        assertEquals(View.VISIBLE, index.findViewById(R.id.tzgg_red).getVisibility());
        assertEquals("/my/notice/list", clicked(R.id.tzgg).getStringExtra("route"));
        // Opening the notices hides the dot and writes isShow back as false.
        assertEquals(View.GONE, index.findViewById(R.id.tzgg_red).getVisibility());
        assertFalse(SPUtils.getBoolean(RuntimeEnvironment.getApplication(), "isShow"));
    }

    @Test
    public void rnScreensOpenedInTurnGiveTheConsultTabItsRootViewBack() {
        // Keeps the controller so that the test can drive the index screen's lifecycle by hand
        // around each RN screen.
        ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class, new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class).putExtra("index", 3)).setup();
        index = home.get();
        View pages = index.findViewById(R.id.viewPager);
        // The consult page in the pager shows "HytDoctor"; the test checks that the text is still
        // there after each RN screen.
        assertNotNull(withText(pages, "HytDoctor"));
        for (int entry : new int[] {R.id.tzgg, R.id.zxdd}) {
            Intent intent = clicked(entry);
            ActivityController<ReactNativeActivity> screen = Robolectric.buildActivity(ReactNativeActivity.class, intent);
            // Mirrors the real handoff order: the index pauses, the RN screen comes up, then the
            // index stops. Going back resumes the index before the RN screen is stopped and
            // destroyed.
            home.pause();
            screen.setup();
            home.stop();
            assertNotNull(withText(screen.get().getWindow().getDecorView(), intent.getStringExtra("route")));
            screen.pause();
            home.restart().resume();
            screen.stop().destroy();
            // Switching to the consult tab after each round checks that the RN screen gave the
            // root view back.
            index.findViewById(R.id.tabConsult).performClick();
            assertNotNull(withText(pages, "HytDoctor"));
        }
        // A final trip to the background and back, with no RN screen involved, must also leave the
        // view in place.
        home.pause().stop().restart().resume();
        assertNotNull(withText(pages, "HytDoctor"));
    }

    @Test
    public void blockedAccountsCannotOpenMenuEntries() {
        // Account status "4", saved under account_status_key before opening, is what marks the
        // account as blocked here.
        SPUtils.saveString(RuntimeEnvironment.getApplication(), "account_status_key", "4");
        open(3);
        index.findViewById(R.id.dzmp).performClick();
        index.findViewById(R.id.today).performClick();
        // Neither the menu entry nor the today shortcut may start a screen or switch the pager,
        // which stays on the mine tab (3).
        assertNull(next());
        assertEquals(3, ((android.support.v4.view.ViewPager) index.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
