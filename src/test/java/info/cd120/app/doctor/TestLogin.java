package info.cd120.app.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import info.cd120.app.doctor.lib_module.data.DocUserInfo;
import info.cd120.app.doctor.lib_module.http.ApiService;
import info.cd120.app.doctor.lib_module.im.IMLogin;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;
import stub.im.ImHub;

/** The state a login leaves: the seeded doctor d1 (token-d1, IM account doc_d1) signed in. */
public final class TestLogin {
    private TestLogin() {
    }

    /** Starts the backend stand-in, resets the IM hub and stores and opens d1's session as AppHelper.afterLogin does. */
    public static DocUserInfo doctor() {
        BackendServer.start();
        // Clearing the hub and any earlier IM session first means each test starts from a fresh
        // login.
        ImHub.reset();
        IMLogin.INSTANCE.logout();
        DocUserInfo user = new DocUserInfo();
        user.token = "token-d1";
        user.accountNo = "13800000001";
        user.name = "王医生";
        user.sdkLogin = new DocUserInfo.SdkLoginBean();
        user.sdkLogin.thirdSdkAccount = "doc_d1";
        // The sig is issued by ImHub for this exact account. IMLogin signs in with it.
        user.sdkLogin.sig = ImHub.issueSig("doc_d1");
        user.doctorLoginInfo = new DocUserInfo.DoctorLoginInfoBean();
        user.doctorLoginInfo.doctorId = "d1";
        user.doctorLoginInfo.doctorName = "王医生";
        user.doctorLoginInfo.qualificationsStatus = "1";
        AppHelper.INSTANCE.saveUserInfo(user);
        AppHelper.INSTANCE.saveToken(user.token);
        ApiService.Companion.init(RuntimeEnvironment.getApplication(), user.token);
        IMLogin.INSTANCE.login(user.sdkLogin.thirdSdkAccount, user.sdkLogin.sig, user.name);
        // Runs the login's posted callbacks, so the caller starts signed in.
        shadowOf(Looper.getMainLooper()).idle();
        return user;
    }

    /** A rule for tests run as d1: signed in before each test, logged out of IM after it. */
    public static TestRule session() {
        return new ExternalResource() {
            @Override
            protected void before() {
                doctor();
            }

            @Override
            protected void after() {
                IMLogin.INSTANCE.logout();
            }
        };
    }

    /** Runs the main looper until done holds (replies of the stand-ins arrive from other threads); fails after 30 s. */
    public static void until(BooleanSupplier done) {
        // Measured in wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Moving looper time 20 ms fires delayed posts. The sleep gives other threads time to
            // deliver their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the change that satisfied done has just posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
