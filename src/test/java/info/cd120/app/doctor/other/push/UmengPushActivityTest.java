/*
 * Checks that opening the screen for a tapped push notification starts SplashActivity as a
 * launcher intent and then finishes at once.
 */
package info.cd120.app.doctor.other.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import info.cd120.app.doctor.login.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class UmengPushActivityTest {
    @Test
    public void aTappedNotificationOpensTheLaunchScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The body extra carries the notification's JSON with a message id.
        UmengPushActivity tapped = Robolectric.buildActivity(UmengPushActivity.class, new Intent().putExtra("body", "{\"msg_id\":\"m1\"}")).setup().get();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The launcher category makes the started intent look like a launch from the home screen.
        assertTrue(next.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(tapped.isFinishing());
    }
}
