/*
 * Launches LauncherActivity under Robolectric, either against a StubServer whose config answer is
 * edited per test or against a bare socket that drops every connection. After each launch the test
 * checks what landed in AdConfig's static fields and that MainActivity was started. launch
 * rewrites the answer file and keeps the server up for exactly one launch. untilNextScreen then
 * discards started activities left from earlier launches and pumps the main looper until a new one
 * is queued. AdConfig is static, so every assertion reads whatever the most recent launch wrote.
 */
package bian.sheng.san.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import bian.sheng.san.MainActivity;
import bian.sheng.san.R;
import bian.sheng.san.StubServer;
import bian.sheng.san.ad.AdConfig;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * Runs the launch with the backend answering the given changes to the default config, until
     * the launcher starts the next screen.
     */
    static LauncherActivity launch(String... replacements) throws Exception {
        // The config answer is edited on disk before the server starts, so the launch reads the
        // changed JSON.
        Path answers = StubServer.answers();
        Path config = answers.resolve("queryAdIdByPackage.json");
        String json = Files.readString(config);
        // Replacements come in pairs of search text and new text, so their count must be even;
        // String.replace changes every match, e.g. ("\"adMode\": 0", "\"adMode\": 2") serves
        // adMode 2.
        for (int i = 0; i < replacements.length; i += 2) json = json.replace(replacements[i], replacements[i + 1]);
        Files.writeString(config, json);
        // try-with-resources stops the server as soon as the wait for the next screen ends,
        // whether or not a screen was started.
        try (StubServer ignored = StubServer.start(answers)) {
            return untilNextScreen(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        }
    }

    /**
     * Returns the same activity after a new start is queued, the cons view shows, or 200 rounds
     * pass (20 s of looper time plus 4 s of real sleeps); it asserts nothing itself.
     */
    static LauncherActivity untilNextScreen(LauncherActivity activity) throws InterruptedException {
        // getNextStartedActivity removes what it returns, so this drains stale starts and the peek
        // below sees only one made by this launch.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens an earlier launch started
        }
        // peek leaves the intent queued so assertMainStarted can consume it.
        for (int i = 0; i < 200 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            // Advancing the looper clock runs delayed main-thread work, and the real sleep gives
            // network threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // A visible cons view also ends the wait, even though no activity was started.
            if (activity.cons.isShown()) break;
        }
        return activity;
    }

    /**
     * Consumes the queued start; if nothing was started, next is null and the call below throws
     * instead of giving an assertion message.
     */
    static void assertMainStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Serving vacation 1 and adMode 2 must reach AdConfig, along with the served record number and
     * video code id, and the launcher must finish after opening the main screen.
     */
    @Test
    public void launchAppliesTheConfigAndOpensTheMainScreen() throws Exception {
        LauncherActivity activity = launch("\"vacation\": 0", "\"vacation\": 1", "\"adMode\": 0", "\"adMode\": 2");
        assertMainStarted();
        assertTrue(activity.isFinishing());
        assertEquals("京ICP备00000000号-1A", ((TextView) activity.findViewById(R.id.tvRecordNumber)).getText().toString());
        assertEquals("946000001", AdConfig.getVideoCodeId());
        assertFalse(AdConfig.adDisable);
        assertEquals(1, AdConfig.vacation);
        assertEquals(2, AdConfig.adMode);
    }

    /**
     * closeAd 1 disables ads; a launch that only changes a channel's version string from 1.0 to
     * 1.3 still leaves ads disabled; the unedited answer enables them.
     */
    @Test
    public void closeAdOverridesTheChannelAnswer() throws Exception {
        launch("\"closeAd\": 0", "\"closeAd\": 1");
        assertTrue(AdConfig.adDisable);
        launch("\"xiaomi\": \"1.0\"", "\"xiaomi\": \"1.3\"");
        assertTrue(AdConfig.adDisable);
        launch();
        assertFalse(AdConfig.adDisable);
    }

    /**
     * Each flag is stored inverted: a served 1 reads false and a served 0 reads true, while the
     * flag left as served reads true.
     */
    @Test
    public void splashAndVideoFlagsAreInverted() throws Exception {
        launch("\"isShowSplashAd\": 0", "\"isShowSplashAd\": 1");
        assertFalse(AdConfig.isShowSplashAd);
        assertTrue(AdConfig.isShowVideoAd);
        launch("\"isShowVideoAd\": 0", "\"isShowVideoAd\": 1");
        assertTrue(AdConfig.isShowSplashAd);
        assertFalse(AdConfig.isShowVideoAd);
    }

    /**
     * A five-digit umengId is ignored and a six-digit one replaces the built-in id; the built-in
     * value is put back because UmengId is static.
     */
    @Test
    public void shortUmengIdKeepsTheBuiltInOne() throws Exception {
        String builtIn = AdConfig.UmengId;
        launch("\"umengId\": \"\"", "\"umengId\": \"12345\"");
        assertEquals(builtIn, AdConfig.UmengId);
        launch("\"umengId\": \"\"", "\"umengId\": \"123456\"");
        assertEquals("123456", AdConfig.UmengId);
        AdConfig.UmengId = builtIn;
    }

    /**
     * Port 18089 is bound here and each connection is accepted and closed at once, with no
     * StubServer; the launcher is expected to connect exactly three times, then open the main
     * screen.
     */
    @Test
    public void threeTriesThenTheMainScreenWithDefaults() throws Exception {
        AtomicInteger tries = new AtomicInteger();
        try (ServerSocket refusing = new ServerSocket(18089)) {
            // accept blocks until the next connection; closing the server socket at the end of the
            // try makes it throw, which ends the thread.
            Thread accept = new Thread(() -> {
                try {
                    while (true) {
                        Socket socket = refusing.accept();
                        tries.incrementAndGet();
                        socket.close();
                    }
                } catch (Exception closed) {
                    // the test is over
                }
            });
            accept.start();
            // The launch runs while the socket is still open, so every retry reaches it.
            untilNextScreen(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        }
        // The count is written on the accept thread and read here, hence the AtomicInteger.
        assertEquals(3, tries.get());
        assertMainStarted();
    }
}
