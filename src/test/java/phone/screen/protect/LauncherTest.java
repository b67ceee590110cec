/*
 * Tests the splash screen against a local config server. Each test writes the server's replies to
 * a temp file and points the app at the server through the rxhttp.baseUrl property. It then starts
 * LauncherActivity and checks what was stored in preferences and AppConfig, whether the splash ad
 * view was added, and whether MainActivity was started. launch() waits on real time for a logged
 * reply, because the request runs off the main thread, and then advances the app clock. stop()
 * runs after every test and also between the two servers of one test.
 */
package phone.screen.protect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import configserver.ConfigServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import phone.screen.protect.activty.LauncherActivity;
import phone.screen.protect.ad.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ConfigServer server;

    /**
     * Serves the replies (a JSON object by key) and points the app at them.
     */
    private void serve(String replies) throws Exception {
        File data = folder.newFile();
        // Single quotes become double quotes so that replies can be written inline, and the file
        // is written as UTF-8.
        Files.write(data.toPath(), replies.replace('\'', '"').getBytes("UTF-8"));
        server = new ConfigServer(0, data);
        // stop() clears this property again, so it never leaks into the next test.
        System.setProperty("rxhttp.baseUrl", server.baseUrl());
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("rxhttp.baseUrl");
    }

    /**
     * Counts RxHttp log lines that begin with start. The tests count replies as "<--" lines and
     * requests as "--> GET" lines.
     */
    private static long logged(String start) {
        return ShadowLog.getLogsForTag("RxHttp").stream().filter(log -> log.msg.startsWith(start)).count();
    }

    /**
     * Starts the splash screen, waits for the config server's reply, then lets the 1000 ms wait pass.
     */
    private LauncherActivity launch() throws Exception {
        // The fields are static and outlive a launch, so -1 is preset first. A different value
        // read later then shows that this launch wrote it.
        AppConfig.adInterval = -1;
        AppConfig.extraAdInterval = -1;
        // A baseline count of replies, so the wait below reacts only to this launch's reply even
        // when the same test launches twice.
        long replies = logged("<--");
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Real sleeps, up to 500 × 10 ms, because the request runs on another thread that the app
        // clock does not drive. If no reply arrives, the loop simply ends.
        for (int i = 0; i < 500 && logged("<--") == replies; i++) {
            Thread.sleep(10);
        }
        Host.run(1200);
        return activity;
    }

    private static String mainOrNull() {
        Intent next = Host.nextStarted();
        // null means the splash screen has started nothing yet.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstStartSavesStoreValuesAndShowsTheSplashAd() throws Exception {
        // The package-name entry supplies appName "sp", and the second launch below reads its ad
        // settings from the "sp" entry.
        serve("{'phone.screen.protect': {'code': 200, 'closeAd': -1, 'vacation': 1, 'obj': {'appName': 'sp',"
                + " 'huawei': '1.0', 'vivo': 'v', 'xiaomi': 'x', 'oppo': 'o', 'three': 't', 'baidu': 'no'}},"
                + " 'sp': {'code': 200, 'closeAd': -1, 'vacation': 2, 'obj': {'meizu': '5'}}}");
        LauncherActivity first = launch();
        SharedPreferences saved = first.getSharedPreferences("app_config", 0);
        assertEquals("sp", saved.getString("appName", null));
        assertEquals("1.0", saved.getString("huawei", null));
        assertEquals("t", saved.getString("three", null));
        // The appName saved by this launch becomes the key for later requests.
        assertEquals("sp", AppConfig.getConfigKey());
        assertFalse(AppConfig.adClosed);
        assertEquals(4, AppConfig.adInterval);
        assertEquals(3, AppConfig.extraAdInterval);
        FrameLayout container = first.findViewById(R.id.splash_container);
        // One child: the splash ad view was added to the container.
        assertEquals(1, container.getChildCount());
        assertNull(mainOrNull());
        // 4000 ms outlasts the ad's three-second countdown, and its time-over must then open
        // MainActivity.
        Host.run(4000);
        assertEquals(MainActivity.class.getName(), mainOrNull());
        assertTrue(first.isFinishing());

        // The second launch in the same test now uses the stored key "sp", which is why vacation
        // is 2.
        launch();
        assertEquals(2, AppConfig.vacation);
        assertEquals(5, AppConfig.adInterval);
        assertEquals(1, AppConfig.extraAdInterval);
    }

    @Test
    public void skippingTheAdOpensMain() throws Exception {
        serve("{'phone.screen.protect': {'code': 200, 'obj': {'appName': 'sp'}}}");
        LauncherActivity activity = launch();
        // Child 1 of the splash ad view is its skip label, after the 广告 text at child 0.
        FrameLayout ad = (FrameLayout) ((FrameLayout) activity.findViewById(R.id.splash_container)).getChildAt(0);
        ((TextView) ad.getChildAt(1)).performClick();
        assertEquals(MainActivity.class.getName(), mainOrNull());
    }

    @Test
    public void closedAdsOpenMainWithoutAnAd() throws Exception {
        // Presets the stored app name, so that only an "sp" entry needs to be served.
        AppConfig.setAppName("sp");
        serve("{'sp': {'code': 200, 'closeAd': -1, 'vacation': 1, 'obj': {'status': '0', 'huawei': '1.1'}}}");
        LauncherActivity activity = launch();
        assertTrue(AppConfig.adClosed);
        assertEquals(3, AppConfig.adInterval);
        // No ad view was added, yet MainActivity is still started after the wait.
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.splash_container)).getChildCount());
        assertEquals(MainActivity.class.getName(), mainOrNull());
    }

    @Test
    public void closeAdDecidesOnThisChannel() throws Exception {
        AppConfig.setAppName("sp");
        serve("{'sp': {'code': 200, 'closeAd': 0, 'vacation': 7, 'obj': {'status': '1', 'huawei': '1.1'}}}");
        launch();
        assertFalse(AppConfig.adClosed);
        // -1 is the value launch() preset, so this reply left adInterval untouched.
        assertEquals(-1, AppConfig.adInterval);
        // Stops the first server and clears the property before serving the second reply.
        stop();

        serve("{'sp': {'code': 200, 'closeAd': -1, 'obj': {'huawei': '1.1'}}}");
        launch();
        assertTrue(AppConfig.adClosed);
    }

    @Test
    public void unknownKeyFollowsCloseAdOnly() throws Exception {
        AppConfig.setAppName("sp");
        // An empty object, so the server has no entry for the key "sp".
        serve("{}");
        launch();
        assertFalse(AppConfig.adClosed);
        assertEquals(-1, AppConfig.adInterval);
    }

    @Test
    public void serverDownTriesThreeTimesThenGoesOn() throws Exception {
        int port;
        // Opening and closing a socket yields a port with nothing listening on it, so every
        // request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("rxhttp.baseUrl", "http://localhost:" + port + "/");
        // launch() is not used, because no reply will ever be logged to wait for.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // 160 steps of 50 ms, with about 1.6 s of real sleep, cover all the attempts and the
        // following wait.
        Host.run(8000);
        // Three request lines: the first attempt plus two retries.
        assertEquals(3, logged("--> GET"));
        assertEquals(MainActivity.class.getName(), mainOrNull());
    }

    @Test
    public void broughtToFrontFinishesAtOnce() throws Exception {
        // Android sets this flag when a launch only brings an existing task forward, and the
        // launcher must then finish at once.
        Intent intent = new Intent().setClassName("phone.screen.protect", LauncherActivity.class.getName())
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        assertTrue(Robolectric.buildActivity(LauncherActivity.class, intent).setup().get().isFinishing());
        // No RxHttp log at all, so no config request was sent.
        assertTrue(ShadowLog.getLogsForTag("RxHttp").isEmpty());
    }
}
