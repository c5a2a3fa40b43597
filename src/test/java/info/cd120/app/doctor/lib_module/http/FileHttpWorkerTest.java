/*
 * Exercises FileHttpWorker against BackendServer: a 100 000-byte random file is uploaded with
 * asyncPut, the returned URL is downloaded with get, and the bytes are compared. The callbacks are
 * Kotlin function types returning Unit; they store their result in an AtomicReference, which await
 * polls while draining the main looper. A second test checks that syncPut on a missing file
 * returns the empty string.
 */
package info.cd120.app.doctor.lib_module.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import info.cd120.app.doctor.lib_module.base.BaseApplication;
import kotlin.Unit;
import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FileHttpWorkerTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void setUp() {
        BackendServer.start();
        BaseApplication.Companion.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls for up to 500 rounds of 20 ms, about 10 s, and then fails with "timed out" if nothing
     * has arrived.
     */
    private <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", ref.get() != null);
        return ref.get();
    }

    @Test
    public void uploadsAFileAndDownloadsItBackByteForByte() throws Exception {
        byte[] bytes = new byte[100_000];
        // The fixed seed 7 gives the same bytes on every run, so a failure can be reproduced.
        new Random(7).nextBytes(bytes);
        File local = dir.newFile("voice.amr");
        Files.write(local.toPath(), bytes);

        AtomicReference<String> url = new AtomicReference<>();
        FileHttpWorker.INSTANCE.asyncPut(new FileHttpWorker.PutInfo(local.getPath(), "hxgyimfile", "u1"),
                u -> { url.set(u); return Unit.INSTANCE; }, e -> { url.set("failed " + e); return Unit.INSTANCE; });
        // The URL must start with the bucket host and the key prefix u1 passed in PutInfo.
        assertTrue(await(url), url.get().startsWith("https://hxgyimfile.oss-cn-shenzhen.aliyuncs.com/u1/"));

        // The folder down/ does not exist in the fresh temporary root, so the download has to
        // create it.
        File copy = new File(dir.getRoot(), "down/voice.amr");
        AtomicReference<String> path = new AtomicReference<>();
        FileHttpWorker.INSTANCE.get(new FileHttpWorker.GetInfo(url.get(), copy.getPath(), 3),
                p -> { path.set(p); return Unit.INSTANCE; }, null);
        assertEquals(copy.getPath(), await(path));
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void syncPutAnswersEmptyWhenTheUploadFails() {
        assertEquals("", FileHttpWorker.INSTANCE.syncPut(new FileHttpWorker.PutInfo(new File(dir.getRoot(), "missing.jpg").getPath(), "hxgyimfile", "u1")));
    }
}
