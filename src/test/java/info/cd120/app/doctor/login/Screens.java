package info.cd120.app.doctor.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.Views;
import info.cd120.app.doctor.lib_module.im.IMLogin;
import info.cd120.app.doctor.view.SlideValidateView;
import info.cd120.app.doctor.view.VerificationCodeView;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.backend.AccountRoutes;
import stub.backend.BackendServer;
import stub.im.ImHub;

/** Plays the user's part on the account screens: the slider, the SMS, toasts. */
final class Screens {
    private Screens() {
    }

    /**
     * Every controller start() built, so that closeAll() can close them. The list is static and
     * lasts across tests, so it is cleared after each close.
     */
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    /** Builds and resumes the screen; closeAll() destroys it, so that it leaves the app's buses before later tests. */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        STARTED.add(c);
        return c.get();
    }

    /** A rule for the account screens' tests: fresh stand-ins before each test, its screens closed after it. */
    static TestRule freshScreens() {
        return new ExternalResource() {
            @Override
            protected void before() {
                // Each test gets a new backend and IM hub, and starts with IM logged out.
                BackendServer.start();
                ImHub.reset();
                IMLogin.INSTANCE.logout();
            }

            @Override
            protected void after() {
                closeAll();
            }
        };
    }

    static void closeAll() {
        for (ActivityController<?> c : STARTED) c.close();
        STARTED.clear();
    }

    /** Text of the screen's latest centred toast ("" after a plain one, as the app's expiry notice). */
    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // Only toasts with a custom view holding R.id.toastTv give text. No toast, or a plain one
        // without a view, reads as "".
        return t == null || t.getView() == null ? "" : ((TextView) t.getView().findViewById(R.id.toastTv)).getText().toString();
    }

    /** Whether a view on the activity's window shows text (the progress HUD's error, say). */
    static boolean shows(Activity a, String text) {
        return Views.withText(a.getWindow().getDecorView(), text) != null;
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start the screen, passing over starts by other screens. */
    static Intent waitFor(Class<?> screen) {
        Intent[] it = new Intent[1];
        // Every next() call removes one started intent, so starts for other screens are dropped
        // while waiting.
        TestLogin.until(() -> (it[0] = next()) != null && it[0].getComponent().getClassName().equals(screen.getName()));
        return it[0];
    }

    static DialogFragment dialog(AppCompatActivity a, String tag) {
        TestLogin.until(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Solves the slider puzzle of the open ValidateDialog and returns the SMS code the phone then gets. */
    static String slide(AppCompatActivity a, String phone) {
        DialogFragment df = dialog(a, "ValidateDialog");
        View root = df.getDialog().getWindow().getDecorView();
        SlideValidateView v = root.findViewById(R.id.validate);
        // The SeekBar is the view's second child, and the puzzle image is the first child of its
        // first child. The slider is moved only once that image has loaded.
        SeekBar bar = (SeekBar) v.getChildAt(1);
        TestLogin.until(() -> ((android.widget.ImageView) ((android.view.ViewGroup) v.getChildAt(0)).getChildAt(0)).getDrawable() != null);
        // The stop-tracking callback is called by hand after setting the progress, as a finger
        // lifted off the bar would trigger it.
        bar.setProgress(AccountRoutes.sliderGap(phone));
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // The app has the code's authKey once the dialog closes on the reply.
        TestLogin.until(() -> AccountRoutes.sms(phone) != null && (df.getDialog() == null || !df.getDialog().isShowing()));
        return AccountRoutes.sms(phone);
    }

    static void typeCode(Activity a, int id, String code) {
        ((VerificationCodeView) a.findViewById(id)).getEditText().setText(code);
    }
}
