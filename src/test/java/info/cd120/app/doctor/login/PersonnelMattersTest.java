/*
 * Fills the licence form of PersonnelMattersActivity opened from home (type HOME) by doctor d1.
 * Each submission is rejected in order until a card type, a valid id number, a certificate and a
 * photo are all given. The photo is a real JPEG handed to invoke(). A full submit closes the
 * screen, sets the backend's qualificationsStatus to "3" and calls license/submit. tearDown closes
 * every screen, since there is no screens rule here.
 */
package info.cd120.app.doctor.login;

import static info.cd120.app.doctor.login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PersonnelMattersTest {

    /** Opens a chooser once its dictionary has come and confirms the first option. */
    private static void choose(PersonnelMattersActivity a, int id) {
        TextView v = a.findViewById(id);
        v.performClick();
        // The chooser dialog appears once its dictionary has loaded, so the test waits for it to
        // be showing.
        TestLogin.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.view.View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The confirm button is found by its label in the dialog's view tree.
        find(root, "确定").performClick();
        assertTrue(!v.getText().toString().equals("请选择"));
    }

    /**
     * Depth-first search in pre-order; returns the first TextView whose text equals the given
     * text, or null when none matches.
     */
    private static android.view.View find(android.view.View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void submitSays(PersonnelMattersActivity a, String msg) {
        a.findViewById(R.id.submit).performClick();
        assertEquals(msg, toast());
    }

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void fromHomeTheLicenceIsCheckedUploadedAndSubmitted() throws Exception {
        TestLogin.doctor();
        PersonnelMattersActivity a = start(PersonnelMattersActivity.class, new Intent().putExtra("type", "HOME"));
        submitSays(a, "请选择证件类型");
        choose(a, R.id.cardTypeChose);
        submitSays(a, "请输入证件号码");
        ((TextView) a.findViewById(R.id.idNumberEdit)).setText("510100198001010011");
        // The first number is refused as invalid; the accepted one below differs only in its last
        // character.
        submitSays(a, "请输入有效证件号码");
        ((TextView) a.findViewById(R.id.idNumberEdit)).setText("510100198001010019");
        choose(a, R.id.certificateChose);
        ((TextView) a.findViewById(R.id.certificateNumberEdit)).setText("110510000012345");
        submitSays(a, "请上传证件照图片");

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cert.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40x30 JPEG, so the picture can be decoded.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Hands the photo path in as a picked image; the delete control showing is the sign that
        // the photo is in place.
        a.invoke(photo.getAbsolutePath());
        TestLogin.until(() -> a.findViewById(R.id.delete).isShown());
        a.findViewById(R.id.submit).performClick();
        TestLogin.until(a::isFinishing);
        // The toast is read after the screen finishes.
        assertEquals("操作成功", toast());
        assertEquals("3", BackendServer.get().state.seed.getAsJsonObject("doctors").getAsJsonObject("d1").get("qualificationsStatus").getAsString());
        assertTrue(BackendServer.get().last("license/submit") != null);
    }
}
