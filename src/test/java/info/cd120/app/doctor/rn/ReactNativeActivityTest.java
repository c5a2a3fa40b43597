/*
 * Checks that ReactNativeActivity shows its route and params in the single root view that
 * RNPreLoader shares, and that this view is attached to whichever screen is resumed.
 */
package info.cd120.app.doctor.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeActivityTest {

    /**
     * launch records an intent on the starting activity's shadow, and setup drives the new
     * activity through to resumed.
     */
    private static ActivityController<ReactNativeActivity> open(Activity from, String route, Bundle params) {
        ReactNativeActivity.launch(from, route, params);
        return Robolectric.buildActivity(ReactNativeActivity.class, shadowOf(from).getNextStartedActivity()).setup();
    }

    /**
     * Reads the text the RN root renders as its first child, then climbs parents to the topmost
     * View and requires it to be the screen's decor view, which shows the shared root is attached
     * to that screen.
     */
    private static void assertShows(Activity screen, String text) {
        ReactRootView rootView = RNPreLoader.getReactRootView();
        assertEquals(text, ((TextView) rootView.getChildAt(0)).getText().toString());
        View view = rootView;
        while (view.getParent() instanceof View) view = (View) view.getParent();
        assertSame(screen.getWindow().getDecorView(), view);
    }

    @Test
    public void launchShowsTheRouteWithItsParamsInTheSharedRootView() {
        RNPreLoader.init(RuntimeEnvironment.getApplication());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("admId", "A1001");

        ActivityController<ReactNativeActivity> records = open(home, "/my/record/list", params);
        assertShows(records.get(), "/my/record/list\nadmId=A1001");
        // A path set on the root view from inside the page survives a pause and resume of the same
        // screen.
        Bundle inPage = new Bundle();
        inPage.putString("path", "/my/record/detail");
        RNPreLoader.getReactRootView().setAppProperties(inPage);
        records.pause().resume();
        assertShows(records.get(), "/my/record/detail");

        records.pause();
        ActivityController<ReactNativeActivity> bills = open(records.get(), "/my/bill/list", null);
        assertShows(bills.get(), "/my/bill/list");

        // After bills has held the root and been destroyed, resuming records restores its launch
        // route and params, not the in-page path.
        bills.pause().stop().destroy();
        records.resume();
        assertShows(records.get(), "/my/record/list\nadmId=A1001");
    }
}
