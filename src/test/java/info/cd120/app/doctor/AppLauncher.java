/*
 * Boots the app under Robolectric as a phone's launcher would, then prints the resulting screen
 * and saves a picture of it. BackendServer starts first, then the activity the manifest lists for
 * MAIN and LAUNCHER, and start follows any screen that finishes itself right after starting
 * another. If the click system property names a view id, that view is clicked, and the activity
 * the click starts, if any, replaces the current one. The final activity's decor view is printed
 * as an indented tree of visible views, drawn into a bitmap, copied into an AWT image and saved as
 * target/screen.png.
 */
package info.cd120.app.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stub.backend.BackendServer;

/**
 * Starts the app as a phone would: the stand-in servers, then the manifest's launcher activity.
 * Prints the screen's view tree and writes target/screen.png. With -Dclick=idName it clicks that
 * view and shows the activity that the click starts. Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // The server is started before any activity, because start builds and sets up each
        // activity and runs the main looper inside the same call.
        BackendServer.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // queryIntentActivities lists the activities in this package that answer MAIN plus
        // LAUNCHER. get(0) takes the first one and throws IndexOutOfBoundsException if there are
        // none.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        // setClassName pins the intent to that component, so start can load the class from
        // getComponent().
        Activity activity = start(main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
        String click = System.getProperty("click");
        if (click != null && !click.isEmpty()) {
            // getIdentifier returns 0 for an unknown name. findViewById then yields null, and
            // performClick fails with a NullPointerException instead of silently doing nothing.
            int id = activity.getResources().getIdentifier(click, "id", activity.getPackageName());
            activity.findViewById(id).performClick();
            // Click handlers often post their work, so the looper is drained before the
            // started-activity queue is read. If the click started nothing, the current activity
            // stays.
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) activity = start(next);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        print(root, "");
        // The bitmap is the decor view's laid-out size. With the qualifiers above, a full-width
        // decor view is 360dp × 2 (xhdpi) = 720 px wide.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // getPixels yields packed ARGB ints, the same layout TYPE_INT_ARGB stores, so setRGB takes
        // the array unchanged. The scan stride equals the width in both calls.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BufferedImage image = new BufferedImage(bitmap.getWidth(), bitmap.getHeight(), BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, bitmap.getWidth(), bitmap.getHeight(), pixels, 0, bitmap.getWidth());
        // The relative path resolves against the working directory, which is the module root when
        // run through Maven.
        File out = new File("target/screen.png");
        ImageIO.write(image, "png", out);
        System.out.println("screen: " + out.getAbsolutePath());
    }

    /**
     * Loads the component's class by name and has Robolectric create, start, resume and show it
     * through setup(). It then drains the looper and reports page loads to WebViews. The next
     * started intent is polled from the queue, and if the activity has finished itself, start
     * recurses into that intent, so a chain of forwarding screens ends at the first one that
     * stays. An intent started by an activity that did not finish is polled here and dropped.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the named component is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        finishPageLoads(activity.getWindow().getDecorView());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // a screen that forwards at once (a splash) hands over to the one it starts
        return next != null && activity.isFinishing() ? start(next) : activity;
    }

    /** Robolectric's WebView renders nothing: report each loaded page as finished, as a browser would. */
    private static void finishPageLoads(View v) {
        // Only WebViews with a client set get the callback, with the last URL loaded into them.
        // WebView is itself a ViewGroup, so matching it first keeps the walk from descending into
        // its children.
        if (v instanceof WebView && shadowOf((WebView) v).getWebViewClient() != null) {
            shadowOf((WebView) v).getWebViewClient().onPageFinished((WebView) v, shadowOf((WebView) v).getLastLoadedUrl());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) finishPageLoads(((ViewGroup) v).getChildAt(i));
        }
    }

    /**
     * Advances the main looper's clock in 20 steps of 500 ms, 10 s of simulated time in all. This
     * runs delayed messages due within that span, such as a splash timer, without waiting in real
     * time.
     */
    private static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
    }

    /**
     * Each line has the form "TextView #title [0,48 720x96] "text"": simple class name, resource
     * id name if any, screen position, size in px, and the text for TextViews.
     */
    private static void print(View v, String indent) {
        // Ids of 0 or below, such as View.NO_ID (-1), print no name.
        String id = v.getId() > 0 ? safeName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        if (v.getVisibility() == View.VISIBLE) {
            System.out.println(indent + v.getClass().getSimpleName() + id + " [" + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight() + "]" + text);
        }
        // A view that is not VISIBLE is neither printed nor walked, so its children are skipped
        // even if they are visible themselves.
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    /**
     * Ids created at run time have no resource entry, so getResourceEntryName throws
     * Resources.NotFoundException, a RuntimeException. The name is then left out.
     */
    private static String safeName(View v) {
        try {
            return " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
