/*
 * Runs both launchers, each paired by index with its own main activity, against ad settings served
 * for type98. The tests cover the own image ad counting down to main or being skipped, no skip
 * when canskip is 0, and a tap that opens the ad page for a result and goes to main on return.
 * They also check that a setting choosing the SDK ad finishes straight to main. restore clears the
 * served setting and the type14 failure after each test.
 */
package com.cydefen.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cydefen.AppHarness;
import com.cydefen.zhibodi.webview.BrowserActivity;
import com.zhibodi.pingpangqiu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The splash ads of both launchers, as the ad setting (type 98) asks. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    /**
     * Template for the type98 reply, with %s filling canskip. ${base} ends up as the server's base
     * address, as the URL check in the tap test shows.
     */
    private static final String OWN = "{\"adInfo\":{\"open\":0,\"adid\":\"0\",\"adtype\":\"1\",\"url\":\"${base}ad/splash.png\","
            + "\"showtime\":3000,\"canskip\":\"%s\",\"adcontenturl\":\"${base}ad/page.html\"}}";
    /**
     * LAUNCHERS[i] must lead to MAINS[i]. Shell 0 is the com.cydefen.special pair and shell 1 the
     * com.cydefen.zhibodi pair.
     */
    private static final Class<?>[] LAUNCHERS = {SplashActivity.class, com.cydefen.zhibodi.SplashActivity.class};
    private static final Class<?>[] MAINS = {MainActivity.class, com.cydefen.zhibodi.MainActivity.class};

    @Before
    public void start() throws Exception {
        AppHarness.startServer();
        AppHarness.playSystem();
    }

    @After
    public void restore() {
        AppHarness.server.setData("type98", null);
        AppHarness.server.setFailure("type14", 0);
    }

    private static Activity splash(int shell) {
        // visible makes the window visible as the system would, so the ad's timers and views run;
        // settle then lets the ad load.
        Activity splash = AppHarness.visible(AppHarness.show(LAUNCHERS[shell].asSubclass(Activity.class), null));
        AppHarness.settle(splash);
        return splash;
    }

    private static void assertWentToMain(int shell) {
        // getNextStartedActivity consumes the intent it returns, so each call checks one start.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MAINS[shell].getName(), next.getComponent().getClassName());
    }

    @Test
    public void ownImageAdCountsDownToMainOrSkips() {
        AppHarness.server.setData("type98", String.format(OWN, "1"));
        // a failed plugin list does not cut the ad short
        AppHarness.server.setFailure("type14", -1);
        for (int shell = 0; shell < 2; shell++) {
            Activity ad = splash(shell);
            assertTrue(ad.findViewById(R.id.iv_our_ad_image).isShown());
            // Nothing has started yet, because the ad holds the splash until its showtime runs
            // out.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            // Six seconds of looper time passes the 3000 ms showtime, so the countdown has ended
            // and main has been started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertWentToMain(shell);

            // A fresh splash is built so the skip is checked apart from the countdown that already
            // ran.
            splash(shell).findViewById(R.id.skip_view).performClick();
            assertWentToMain(shell);
        }
    }

    @Test
    public void withoutSkipTheTipIsClearedAndSkippingDoesNothing() {
        AppHarness.server.setData("type98", String.format(OWN, "0"));
        for (int shell = 0; shell < 2; shell++) {
            Activity ad = splash(shell);
            // With canskip 0, the countdown tip is empty and tapping the skip view starts nothing.
            assertEquals("", ((TextView) ad.findViewById(R.id.tv_ad_count_tips)).getText().toString());
            ad.findViewById(R.id.skip_view).performClick();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void aTapOpensTheAdPageAndComingBackGoesToMain() {
        AppHarness.server.setData("type98", String.format(OWN, "1"));
        for (int shell = 0; shell < 2; shell++) {
            Activity ad = splash(shell);
            ad.findViewById(R.id.iv_our_ad_image).performClick();
            // The ad page opens for a result, so the splash can go on to main when the page
            // returns.
            ShadowActivity.IntentForResult page = shadowOf(ad).getNextStartedActivityForResult();
            assertEquals(BrowserActivity.class.getName(), page.intent.getComponent().getClassName());
            assertEquals(AppHarness.server.baseUrl() + "ad/page.html", page.intent.getStringExtra("URL"));
            // 4096 is the request code the splash uses for the ad page.
            assertEquals(4096, page.requestCode);
            // Even a cancelled result sends the splash on to main.
            shadowOf(ad).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
            assertWentToMain(shell);
        }
    }

    @Test
    public void sdkSplashGetsNoAdAndGoesToMain() {
        // open 1 with adid 1 chooses the SDK ad, which yields no ad here, so the splash finishes
        // and starts main.
        AppHarness.server.setData("type98", "{\"adInfo\":{\"open\":1,\"adid\":\"1\",\"adtype\":\"1,2\",\"url\":\"\",\"showtime\":3000,\"canskip\":\"1\",\"adcontenturl\":\"\"}}");
        for (int shell = 0; shell < 2; shell++) {
            Activity ad = splash(shell);
            assertTrue(ad.isFinishing());
            assertWentToMain(shell);
        }
    }
}
