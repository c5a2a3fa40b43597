/*
 * Checks that ImageLoader fetches a PNG from BackendServer and shows it in an ImageView at its
 * real size and colour. NATIVE graphics mode makes Robolectric decode real pixels, so the bitmap's
 * size and a pixel value can be asserted.
 */
package info.cd120.app.doctor.lib_module.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @Test
    public void loadsThePictureTheBackendServes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView iv = new ImageView(activity);
        // The view is laid out at 40 × 30 px, the same size as the served image.
        activity.setContentView(iv, new ViewGroup.LayoutParams(40, 30));

        ImageLoader.INSTANCE.loadImage(activity, "https://static-assets.example/images/40x30.png", iv);
        // Polls for up to 20 s of real time, draining the main looper each round so a result
        // posted back to it is applied to the view.
        long end = System.currentTimeMillis() + 20000;
        while (!(iv.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // Confirms the request really reached the server for that path.
        assertNotNull(BackendServer.get().last("/images/40x30.png"));
        Bitmap bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        assertEquals(40, bitmap.getWidth());
        assertEquals(30, bitmap.getHeight());
        // Samples the centre pixel (20, 15) of the 40 × 30 bitmap and compares it with the exact
        // ARGB value.
        assertEquals(0xFF32B9AA, bitmap.getPixel(20, 15));
    }
}
