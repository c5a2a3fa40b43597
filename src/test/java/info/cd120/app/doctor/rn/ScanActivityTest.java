package info.cd120.app.doctor.rn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.stream.Collectors;

import info.cd120.app.doctor.ScanActivity;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.lib_module.R;
import info.cd120.app.doctor.lib_module.im.IMLogin;
import info.cd120.app.doctor.lib_module.utils.LocalFileUtils;
import info.cd120.app.doctor.lib_module.utils.SPUtils;
import stub.backend.CaRoutes;

/** The RN page's QR scan (PushNative.startUrlWithPageType(5)): a photographed QR confirmed with the signing PIN. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PushNative module;

    @Before
    public void setUp() {
        TestLogin.doctor();
        SPUtils.saveString(app, "ca_client_id", "2018121012550054");
        SPUtils.saveString(app, "phone", "13812345678");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ReactNativeActivity.launch(app, "/my/setting", null);
        Activity screen = Robolectric.buildActivity(ReactNativeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(app);
        context.onHostResume(screen);
        module = (PushNative) new DoctorPackage().createNativeModules(context).get(0);
    }

    @After
    public void tearDown() {
        IMLogin.INSTANCE.logout();
    }

    /** Opens the scan screen from the RN page and answers its camera with a photo of text as a QR code. */
    private ScanActivity photograph(String text) throws Exception {
        module.startUrlWithPageType(5);
        TestLogin.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, PushNativeTest.next(app, ScanActivity.class)).setup().get();
        TestLogin.until(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent camera = shadowOf(scan).getNextStartedActivity();
        File photo = new File(LocalFileUtils.getTempImageCacheDir(scan), ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        Bitmap shot = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(QRCodeEncoder.syncEncodeQRCode(text, 300), 50, 50, null);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, null);
        return scan;
    }

    /** The error dialogs shown so far (CAUtils.checkResult's), their text. */
    private static List<String> errors() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.content) != null)
                .map(d -> ((TextView) d.findViewById(R.id.content)).getText().toString()).collect(Collectors.toList());
    }

    @Test
    public void confirmsAQrTheCaIssuedWithTheSigningPin() throws Exception {
        Promise down = new Promise();
        module.certDown(down);
        PushNativeTest.fillCertDown(app);
        TestLogin.until(() -> down.value != null);

        ScanActivity forged = photograph("https://ca-api.example/qr?scene=login&id=never-issued");
        TestLogin.until(forged::isFinishing);
        assertEquals("医网反馈错误：\n4001, 二维码不存在", errors().get(0));

        String qr = CaRoutes.issueQr("login");
        ScanActivity wrongPin = photograph(qr);
        PushNativeTest.typePin(app, "654321");
        TestLogin.until(wrongPin::isFinishing);
        assertEquals("医网反馈错误：\n3001, 签名密码错误", errors().get(1));

        ScanActivity confirmed = photograph(qr);
        PushNativeTest.typePin(app, "123456");
        TestLogin.until(confirmed::isFinishing);
        assertEquals(2, errors().size());
    }
}
