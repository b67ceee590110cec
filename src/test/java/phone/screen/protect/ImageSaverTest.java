/*
 * Tests the image saver end to end. A loopback HTTP server serves a small PNG, the saver is called
 * with a set-up main screen, and each listener outcome is recorded with the thread it arrived on.
 * save() returns once one new outcome is recorded, so each test calls it once per expected outcome
 * and then asserts on the ordered list. Storage permission is granted or denied through the shadow
 * application before saving.
 */
package phone.screen.protect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import phone.screen.protect.image.DownloadListener;
import phone.screen.protect.image.ImageSaver;

/**
 * Native graphics mode gives real Bitmap and Canvas behaviour in Robolectric, not shadows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSaverTest {
    /**
     * Outcomes in arrival order, each "main:" or "other:" followed by the saved path or "failure".
     * Entry i belongs to the i-th save call of the test.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Saves url from the app's main screen and waits for the listener, noting on which thread it
     * heard each outcome.
     */
    private void save(String url) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageSaver.companion.saveImage(activity, url, new DownloadListener() {
            @Override
            public void onSuccess(String path) {
                heard.add(onMain() + path);
            }

            @Override
            public void onFailure() {
                heard.add(onMain() + "failure");
            }
        });
        // Polls for at most 500 rounds of Host.run(50), which is 25 s of app clock and about 5 s
        // of real sleep. On timeout it returns quietly, and the assertions that follow fail
        // instead.
        for (int i = 0, before = heard.size(); i < 500 && heard.size() == before; i++) {
            Host.run(50);
        }
    }

    private static String onMain() {
        // Tells the main looper's thread apart from any other thread.
        return Looper.myLooper() == Looper.getMainLooper() ? "main:" : "other:";
    }

    @Test
    public void grantedSavesTheImageIntoTheGalleryAndAnErrorStatusFails() throws Exception {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // A blank 4×3 RGB image, so the bytes stored in the gallery can be compared exactly with
        // what was served.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", image);
        byte[] png = image.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only /a.png has a handler, so /gone.png gets the server's 404, the error status that the
        // second save must report as failure.
        server.createContext("/a.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        // The permission check only reads this grant and shows no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        try {
            save("http://localhost:" + server.getAddress().getPort() + "/a.png");
            save("http://localhost:" + server.getAddress().getPort() + "/gone.png");
        } finally {
            server.stop(0);
        }
        // Index 1 is the second save, /gone.png.
        assertEquals("main:failure", heard.get(1));
        assertTrue(heard.get(0).startsWith("main:" + App.getContext().getSaveDir() + File.separator));
        // substring(5) strips the five-character "main:" prefix and leaves the saved file path.
        String path = heard.get(0).substring(5);
        assertArrayEquals(png, Files.readAllBytes(new File(path).toPath()));
        // The saved file must also have been handed to the media scanner, whose shadow records the
        // path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
    }

    @Test
    public void deniedFailsWithToast() throws Exception {
        // With the grant refused there must still be exactly one failure, on the main thread, and
        // the toast must be the folder-access message.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        save("http://localhost/a.png");
        assertEquals(List.of("main:failure"), heard);
        assertEquals("无法访问本地文件夹", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDownloadReportsOnTheMainThread() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Port 1 on localhost normally refuses the connection, so the download itself fails. The
        // failure must still reach the listener on the main thread.
        save("http://localhost:1/a.png");
        assertEquals(List.of("main:failure"), heard);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }
}
