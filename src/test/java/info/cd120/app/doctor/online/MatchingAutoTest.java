/*
 * Robolectric tests for the waiting-patient pool, MatchingAutoActivity, run against the backend
 * stub's data through helpers shared with ConsultFormsTest. Each test runs inside the TestLogin
 * session rule. rows turns the list into a compact "name[title]" string, and pull simulates a
 * swipe with raw touch events. The tests cover paging, refresh, search, tag filters, the service
 * dialog on recreation and where a row's buttons lead.
 */
package info.cd120.app.doctor.online;

import static info.cd120.app.doctor.online.ConsultFormsTest.db;
import static info.cd120.app.doctor.online.ConsultFormsTest.dialog;
import static info.cd120.app.doctor.online.ConsultFormsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.rn.ReactNativeActivity;
import info.cd120.commoncomponent.dialog.UxUpdateDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The waiting-patient pool (work table "jzpp"). */
@RunWith(RobolectricTestRunner.class)
public class MatchingAutoTest {

    @Rule
    public final TestRule session = TestLogin.session();

    /**
     * Gives one "name[title]" token per row, separated by spaces. The regex drops the "就 诊 人 ："
     * label and everything from the next space on, e.g. a row showing 张三 followed by a space and
     * more text yields "张三". An empty title gives "王五[]".
     */
    private static String rows(RecyclerView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            b.append(((TextView) row.findViewById(R.id.tvModuleContent)).getText().toString().replaceAll("就 诊 人 ：| .*", ""))
                    .append('[').append(((TextView) row.findViewById(R.id.tvTitle)).getText()).append("] ");
        }
        return b.toString().trim();
    }

    /**
     * Lays the layout out at 1080×8000, then sends DOWN and UP 100 ms apart with no MOVE in
     * between. From 900 to 100 is an upward swipe that loads the next page; from 100 to 900 is a
     * downward swipe that refreshes.
     */
    private static void pull(View layout, float fromY, float toY) {
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 8000);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void poolPagesSearchesAndFiltersByTag() {
        // A page size of 2 splits the three pool entries over two pages.
        db().addProperty("pageSize", 2);
        ActivityController<MatchingAutoActivity> c = Robolectric.buildActivity(MatchingAutoActivity.class).setup();
        MatchingAutoActivity screen = c.get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        android.view.ViewGroup refresh = screen.findViewById(R.id.refreshLayout);
        TestLogin.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("张三[头痛] 李四[发热]", rows(list));
        pull(refresh, 900, 100);
        TestLogin.until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("张三[头痛] 李四[发热] 王五[]", rows(list));
        pull(refresh, 100, 900);
        TestLogin.until(() -> list.getAdapter().getItemCount() == 2);
        pull(refresh, 900, 100);
        TestLogin.until(() -> list.getAdapter().getItemCount() == 3);
        // Pausing and resuming reloads from the first page, so the count drops back to 2.
        c.pause().resume();
        TestLogin.until(() -> list.getAdapter().getItemCount() == 2);
        pull(refresh, 900, 100);
        TestLogin.until(() -> list.getAdapter().getItemCount() == 3);
        // A search with an empty field also reloads the first page. Idling the main looper lets
        // the request be counted before the wait on the loading count.
        screen.findViewById(R.id.tvSearch).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TestLogin.until(() -> screen.getMHttp().getRequestLoadingCount() == 0);
        assertEquals("张三[头痛] 李四[发热]", rows(list));

        ((EditText) screen.findViewById(R.id.search)).setText("发热");
        TestLogin.until(() -> list.getAdapter().getItemCount() == 1);
        screen.findViewById(R.id.tvSearch).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Typing and the button each sent a search (counted once subscribed on the main looper):
        // both replies must be in before the next step.
        TestLogin.until(() -> "李四[发热]".equals(rows(list)) && screen.getMHttp().getRequestLoadingCount() == 0);
        ((EditText) screen.findViewById(R.id.search)).setText("王五");
        TestLogin.until(() -> rows(list).startsWith("王五"));
        assertEquals("王五[]", rows(list));

        ((EditText) screen.findViewById(R.id.search)).setText("");
        RecyclerView tags = screen.findViewById(R.id.classifyRecylerView);
        TestLogin.until(() -> tags.getAdapter().getItemCount() == 2 && list.getAdapter().getItemCount() == 2);
        row(tags, 0).performClick();
        TestLogin.until(() -> "张三[头痛]".equals(rows(list)));
        row(tags, 1).performClick();
        TestLogin.until(() -> screen.findViewById(R.id.layoutNoData).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theServiceDialogOpenWhenTheScreenIsRecreatedCloses() {
        ActivityController<MatchingAutoActivity> c = Robolectric.buildActivity(MatchingAutoActivity.class).setup();
        RecyclerView list = c.get().findViewById(R.id.recyclerView);
        TestLogin.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        row(list, 0).findViewById(R.id.tvDetail).performClick();
        TestLogin.until(() -> dialog(c.get(), UxUpdateDialog.class) != null);
        c.recreate();
        assertNull(dialog(c.get(), UxUpdateDialog.class));
    }

    @Test
    public void orderOpensSettingsWhileServiceIsOffElseItsDetail() {
        MatchingAutoActivity screen = Robolectric.buildActivity(MatchingAutoActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        TestLogin.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        row(list, 0).findViewById(R.id.tvDetail).performClick();
        TestLogin.until(() -> dialog(screen, UxUpdateDialog.class) != null);
        dialog(screen, UxUpdateDialog.class).findViewById(R.id.right_btn).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(OnlineZxwzActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("1462734777831470057", settings.getStringExtra("serviceId"));

        db().getAsJsonObject("services").getAsJsonObject("d1|1462734777831470057").addProperty("serviceStatus", "1");
        row(list, 1).findViewById(R.id.tvDiansis).performClick();
        // Peeking leaves the intent queued, so the next line can take it.
        TestLogin.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals("/my/serviceorder/medical", detail.getStringExtra("route"));
        assertEquals("o2", detail.getBundleExtra("params").getString("orderId"));
        assertEquals(1, detail.getBundleExtra("params").getInt("fromPreciseMatch"));

        screen.findViewById(R.id.right_text).performClick();
        assertEquals("/my/record/list", shadowOf(screen).getNextStartedActivity().getStringExtra("route"));
        // The detail was opened through ReactNativeActivity.launch, as its component shows.
        assertEquals(ReactNativeActivity.class.getName(), detail.getComponent().getClassName());
    }
}
