/*
 * Tests HttpDispatcher end to end against BackendServer. A recording DataObserver appends each UI
 * callback to screen in order, and subscriptions for QueryBaseInfoRes and DoctorBaseResponse
 * append delivered objects to delivered. Each test issues a request through post, boringPost or
 * originPost, polls the main looper until the lists change, and then compares the exact callback
 * sequence and the payloads. The last test reads the headers BackendServer recorded, comparing the
 * token-bearing ApiService with the nontoken instance.
 */
package info.cd120.app.doctor.lib_module.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import info.cd120.app.doctor.lib_module.data.DoctorBaseResponse;
import info.cd120.app.doctor.lib_module.data.QueryBaseInfoReq;
import info.cd120.app.doctor.lib_module.data.QueryBaseInfoRes;
import info.cd120.app.doctor.lib_module.data.VerifyHisInfoReq;
import info.cd120.app.doctor.lib_module.utils.DeviceInfoUtils;
import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HttpDispatcherTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Observer callbacks in order, e.g. "loading", "hidden", "error …", "login expired".
     */
    private final List<String> screen = new ArrayList<>();
    private final List<Object> delivered = new ArrayList<>();
    private BackendServer server;
    private HttpDispatcher http;

    @Before
    public void setUp() {
        server = BackendServer.start();
        // Every request in setUp-based tests carries token-d1 unless a test re-initialises
        // ApiService.
        ApiService.Companion.init(app, "token-d1");
        http = new HttpDispatcher(new DataObserver() {
            public void showLoading() {
                screen.add("loading");
            }

            public void hideLoading() {
                screen.add("hidden");
            }

            public void showError(String msg) {
                screen.add("error " + msg);
            }

            public void tokenError() {
                screen.add("login expired");
            }
        });
        // Each subscription receives only objects of its own class. Both feed the same list, so
        // its size counts every delivery.
        http.of(QueryBaseInfoRes.class).subscribe(delivered::add);
        http.of(DoctorBaseResponse.class).subscribe(delivered::add);
    }

    /**
     * Up to 500 rounds of draining the main looper with a 20 ms sleep, about 10 s in all, then a
     * "timed out" failure.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Per the tests below, the server accepts password "his-pass" and rejects "wrong" with its own
     * message.
     */
    private VerifyHisInfoReq his(String password) {
        VerifyHisInfoReq req = new VerifyHisInfoReq();
        req.doctorId = "d1";
        req.organCode = "HID0101";
        req.userNum = "H1001";
        req.password = password;
        return req;
    }

    @Test
    public void requestFoundByArgumentClassDeliversItsData() throws Exception {
        // post picks the endpoint from the argument's class and delivers only the unwrapped data,
        // exactly once, between loading and hidden.
        http.post(new QueryBaseInfoReq());
        await(() -> !delivered.isEmpty());
        QueryBaseInfoRes res = (QueryBaseInfoRes) delivered.get(0);
        assertEquals("王医生", res.doctorName);
        assertEquals("内科", res.deptName);
        assertEquals(1, delivered.size());
        assertEquals(List.of("loading", "hidden"), screen);
    }

    @Test
    public void namedRequestsDeliverTheWholeResponseWithItsName() throws Exception {
        // boringPost delivers the whole response, stamped with the request name in reqName.
        http.boringPost("verifyHisInfo", his("his-pass"));
        await(() -> !delivered.isEmpty());
        DoctorBaseResponse<?> res = (DoctorBaseResponse<?>) delivered.get(0);
        assertTrue(res.isSuccess());
        assertEquals("verifyHisInfo", res.reqName);

        // originPost delivers even a rejected reply, carrying its message. No "error" entry
        // appears on screen, unlike boringPost below.
        http.originPost("verifyHisInfo", his("wrong"));
        await(() -> delivered.size() == 2);
        res = (DoctorBaseResponse<?>) delivered.get(1);
        assertEquals("HIS工号或密码错误", res.message);
        assertEquals("verifyHisInfo", res.reqName);
        assertEquals(List.of("loading", "hidden", "loading", "hidden"), screen);
    }

    @Test
    public void errorReplyShowsTheServersMessageAnd401EndsTheLogin() throws Exception {
        http.boringPost("verifyHisInfo", his("wrong"));
        await(() -> screen.contains("hidden"));
        // For boringPost the server's message goes to showError, after the loading indicator is
        // hidden.
        assertEquals(List.of("loading", "hidden", "error HIS工号或密码错误"), screen);

        // A token the server rejects makes the dispatcher call tokenError after hiding the loading
        // indicator. No data is delivered.
        ApiService.Companion.init(app, "stale-token");
        screen.clear();
        http.post(new QueryBaseInfoReq());
        await(() -> screen.contains("hidden"));
        assertEquals(List.of("loading", "hidden", "login expired"), screen);
        assertTrue(delivered.isEmpty());
    }

    @Test
    public void tokenMacAndUuidHeadersReachTheServerOnlyFromTheTokenInstance() throws Exception {
        http.post(new QueryBaseInfoReq());
        await(() -> !delivered.isEmpty());
        // last returns the most recent recorded request whose path matches queryBaseInfo.
        BackendServer.Req req = server.last("queryBaseInfo");
        assertEquals("token-d1", req.header("token"));
        assertEquals(DeviceInfoUtils.getMac(app), req.header("Mac"));
        assertEquals(DeviceInfoUtils.getUUID(app), req.header("UUID"));

        // The nontoken instance is called directly, and blockingFirst waits for the reply on this
        // thread. The server answers errCode "401", and none of the three headers were sent.
        DoctorBaseResponse<QueryBaseInfoRes> res = ApiService.Companion.getNontokenInstance().queryBaseInfo(new QueryBaseInfoReq()).blockingFirst();
        assertEquals("401", res.errCode);
        req = server.last("queryBaseInfo");
        assertNull(req.header("token"));
        assertNull(req.header("Mac"));
        assertNull(req.header("UUID"));
    }
}
