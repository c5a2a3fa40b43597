/*
 * Covers IndexActivity's tabs and the work-table page against the BackendServer under a signed-in
 * session rule. Tests edit the seeded doctor d1, or the home "opened" list, before opening. They
 * then wait for backend-driven views and check what each click starts through the shadow
 * application's started-activity record. cell() finds a service cell in the grid by its label, and
 * click() taps it and waits for the resulting start, so service checks read as
 * label-to-destination pairs. Some tests change the seed after opening and then switch tabs away
 * and back so that the work page loads again.
 */
package info.cd120.app.doctor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jude.rollviewpager.RollPagerView;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.login.PersonnelMattersActivity;
import info.cd120.app.doctor.mine.DoctorQrcodeActivity;
import info.cd120.app.doctor.mine.PracticeManageActivity;
import info.cd120.app.doctor.online.MatchingAutoActivity;
import info.cd120.app.doctor.rn.ReactNativeActivity;
import info.cd120.app.doctor.utils.MD5;
import info.cd120.app.doctor.web.GeneralWebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WorkTabTest {
    /**
     * Set by open(); cell() and click() read the grid from it.
     */
    private IndexActivity index;

    @Rule
    public final TestRule session = TestLogin.session();

    /**
     * tab goes into the "index" extra: 0 is the work table, 1 the page the today shortcut switches
     * to, 2 the patient tab and 3 the mine tab.
     */
    private void open(int tab) {
        index = Robolectric.buildActivity(IndexActivity.class, new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class).putExtra("index", tab)).setup().get();
    }

    /**
     * Returns d1's object inside the backend's seed itself, so an edit made here shows in the
     * backend's next reply.
     */
    private static JsonObject d1() {
        return BackendServer.get().state.seed.getAsJsonObject("doctors").getAsJsonObject("d1");
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Waits until the adapter has items, then scans only the grid's laid-out children, so a cell
     * outside them is not found. The label view's id comes from lib_module's R. A missing label
     * fails with an AssertionError that names it.
     */
    private View cell(String name) {
        RecyclerView grid = index.findViewById(R.id.grid);
        TestLogin.until(() -> grid.getAdapter().getItemCount() > 0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (name.equals(((TextView) child.findViewById(info.cd120.app.doctor.lib_module.R.id.tv)).getText().toString())) return child;
        }
        throw new AssertionError("no cell " + name);
    }

    private Intent click(String name) {
        cell(name).performClick();
        // peek leaves the intent on the record for next() to take, and the wait covers screens
        // started only after asynchronous work.
        TestLogin.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next();
    }

    @Test
    public void indexExtraSelectsTheTabAndTabsSwitch() {
        // Opening with index 3 must select both the pager page and the mine radio button.
        open(3);
        ViewPager pager = index.findViewById(R.id.viewPager);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(((RadioButton) index.findViewById(R.id.tabMine)).isChecked());
        index.findViewById(R.id.tabPatient).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(((RadioButton) index.findViewById(R.id.tabPatient)).isChecked());
    }

    @Test
    public void workTableShowsBenchBannersAndQuickLinks() {
        open(0);
        TextView today = index.findViewById(R.id.today_accept);
        // Waits for the bench figures to arrive; the other three are read without waiting, so they
        // must be filled by then.
        TestLogin.until(() -> today.getText().toString().equals("3"));
        assertEquals("128", ((TextView) index.findViewById(R.id.total)).getText().toString());
        assertEquals("41", ((TextView) index.findViewById(R.id.all_evaluation)).getText().toString());
        assertEquals("2.5%", ((TextView) index.findViewById(R.id.jzlvNum)).getText().toString());

        RollPagerView banner = index.findViewById(R.id.banner);
        ViewGroup pager = (ViewGroup) banner.getChildAt(0);
        // The RollPagerView's first child is its inner pager, whose children are the banner pages;
        // they exist only once the adapter has content.
        TestLogin.until(() -> banner.getAdapter() != null && pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        assertTrue(next().getStringExtra("url").startsWith("https://portal.example/news/"));

        index.findViewById(R.id.comments).performClick();
        assertEquals("/my/evaluate/list", next().getStringExtra("route"));
        index.findViewById(R.id.accumulate).performClick();
        assertEquals("/my/record/list", next().getStringExtra("route"));
        index.findViewById(R.id.today).performClick();
        // The today shortcut switches the pager to page 1.
        assertEquals(1, ((ViewPager) index.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void qualificationBannerFollowsTheStatus() {
        // With status "2" the qualification banner shows, and its image leads to
        // PersonnelMattersActivity with type HOME.
        d1().addProperty("qualificationsStatus", "2");
        open(0);
        View banner = index.findViewById(R.id.docStatusLl);
        TestLogin.until(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("请进行资质认证", ((TextView) index.findViewById(R.id.dataTitle)).getText().toString());
        index.findViewById(R.id.dataImage).performClick();
        Intent intent = next();
        assertEquals(PersonnelMattersActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("HOME", intent.getStringExtra("type"));

        // A seed change made after opening shows only once the work page reloads, which the switch
        // to the mine tab and back brings about.
        d1().addProperty("qualificationsStatus", "1");
        index.findViewById(R.id.tabMine).performClick();
        index.findViewById(R.id.tabWork).performClick();
        TestLogin.until(() -> ((TextView) index.findViewById(R.id.dataTitle)).getText().toString().equals("您可以进行工号认证"));
        index.findViewById(R.id.dataImage).performClick();
        assertEquals(VerificationHisActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void servicesNeedingAuthOfferToVerifyFirst() {
        // With status "3" the banner shows, and the services tapped below open a dialog first
        // instead of their page.
        d1().addProperty("qualificationsStatus", "3");
        open(0);
        TestLogin.until(() -> index.findViewById(R.id.docStatusLl).getVisibility() == View.VISIBLE);
        cell("MDT").performClick();
        TestLogin.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("未进行资质认证", ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
        dialog.findViewById(R.id.right_btn).performClick();
        assertEquals(PersonnelMattersActivity.class.getName(), next().getComponent().getClassName());

        cell("门诊排班").performClick();
        // The latest-dialog record still holds the first dialog, so the test waits for a different
        // one.
        TestLogin.until(() -> ShadowDialog.getLatestDialog() != dialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        assertEquals(VerificationHisActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void servicesOpenByFunctionCode() {
        open(0);
        // MDT's red dot comes with the backend data; the special-drug cell must show none.
        TestLogin.until(() -> cell("MDT").findViewById(R.id.red).getVisibility() == View.VISIBLE);
        assertEquals("/mdt/list", click("MDT").getStringExtra("route"));
        assertEquals(View.GONE, cell("特药处方").findViewById(R.id.red).getVisibility());
        assertTrue(click("特药处方").getStringExtra("url").contains("token=token-d1"));
        assertEquals(PracticeManageActivity.class.getName(), click("执业管理").getComponent().getClassName());
        assertEquals(DoctorQrcodeActivity.class.getName(), click("医生名片").getComponent().getClassName());
        assertEquals(MatchingAutoActivity.class.getName(), click("接诊匹配").getComponent().getClassName());
        // The drug-stock URL appends the token and then the doctor's organ list, here HID0101 and
        // HID0202.
        assertTrue(click("药品库存").getStringExtra("url").endsWith("token=token-d1&organList=HID0101,HID0202"));
        String url = click("糖尿病管理").getStringExtra("url");
        // Takes the query between '?' and "&digest=". The digest must equal the MD5 of that query
        // with "&YOUR_DIGEST_KEY" appended; for a query "a=1&token=token-d1", the URL must end in
        // "&digest=" plus md5("a=1&token=token-d1&YOUR_DIGEST_KEY").
        String query = url.substring(url.indexOf('?') + 1, url.indexOf("&digest="));
        assertTrue(query.endsWith("&token=token-d1"));
        assertTrue(url.endsWith("&digest=" + MD5.INSTANCE.md5(query + "&YOUR_DIGEST_KEY")));

        // hisCodeAuthStatus "1" hides the banner after a reload; from then on the schedule cell
        // opens its route directly, without the dialog.
        d1().addProperty("hisCodeAuthStatus", "1");
        index.findViewById(R.id.tabMine).performClick();
        index.findViewById(R.id.tabWork).performClick();
        TestLogin.until(() -> index.findViewById(R.id.docStatusLl).getVisibility() == View.GONE);
        assertEquals("/schedule", click("门诊排班").getStringExtra("route"));
    }
    @Test
    public void xshOpensTheInstalledAppElseItsWebPage() {
        // Adds xsh to d1's opened services before opening, so that its cell is in the grid.
        JsonArray opened = new JsonArray();
        opened.add("xsh");
        BackendServer.get().state.seed.getAsJsonObject("home").getAsJsonObject("opened").add("d1", opened);
        open(0);
        // Without the package installed, the cell opens its web page.
        assertEquals("http://courses.example/classroom/", click("在线课堂").getStringExtra("url"));
        PackageInfo app = new PackageInfo();
        app.packageName = "com.hx.hxcloud";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        shadowOf(index.getPackageManager()).installPackage(app);
        assertEquals("app://com.hx.hxcloud/openApp", click("在线课堂").getDataString());
    }

    @Test
    public void otherServicesOpenTheirPagesAndRoutes() {
        JsonArray opened = new JsonArray();
        // Opens every listed service code for d1 before opening, so that each cell clicked below
        // is present.
        for (String code : new String[] {"sf", "lung_cancer", "hxykt", "utd", "tdxz", "dzcf", "zxfz", "jswzpb"}) opened.add(code);
        BackendServer.get().state.seed.getAsJsonObject("home").getAsJsonObject("opened").add("d1", opened);
        open(0);
        // Prefix and contains checks leave room for the query parameters that follow the token.
        assertTrue(click("随访管理").getStringExtra("url").startsWith("https://portal.example/mobile/rehabilitation/list?env=9&token=token-d1"));
        assertTrue(click("肺癌项目").getStringExtra("url").contains("/projectteam/project/list?env=9&flag=1&token=token-d1&"));
        assertEquals("https://training.example/page/hyt/online", click("医学课堂").getStringExtra("url"));
        assertEquals("https://www.uptodate.com/login", click("临床顾问").getStringExtra("url"));
        // The team cell starts an RN route and passes its page address in the params bundle.
        Intent team = click("团队协作");
        assertEquals("/teamapply", team.getStringExtra("route"));
        assertEquals("https://cdn.example/static/hytdoctor/team.html", team.getBundleExtra("params").getString("url"));
        Intent recipes = click("电子处方");
        assertEquals("/prescribing/list", recipes.getStringExtra("route"));
        // The prescription route receives tabIndex 1 in its params.
        assertEquals(1, recipes.getBundleExtra("params").getInt("tabIndex"));
        assertEquals("/my/serviceorder/list", click("在线复诊").getStringExtra("route"));
        assertEquals("/zxmzSchedule", click("急速问诊排班").getStringExtra("route"));
    }
}
