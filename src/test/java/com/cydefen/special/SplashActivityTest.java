/*
 * Launches SplashActivity through AppHarness against the local API server and checks where it
 * ends. The cases are stored ad and plugin data, a 500 with its toast, 404 replies, and an
 * unreachable server, each of which must reach MainActivity. A separate test checks that a denied
 * permission opens the app's settings page and finishes the splash.
 */
package com.cydefen.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.cydefen.AppHarness;
import com.cydefen.zhibodi.util.CommonUtils;
import com.cydefen.zhibodi.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start, from the launcher, with its checked errors. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void start() throws Exception {
        AppHarness.startServer();
    }

    @After
    public void restore() {
        // The failures and the base URL live in the static server and in system properties that
        // outlast a test, so they are reset after each one.
        AppHarness.server.setFailure("type98", 0);
        AppHarness.server.setFailure("type14", 0);
        System.setProperty("api.base.url", AppHarness.server.baseUrl());
    }

    @Test
    public void storesTheAdSettingAndThePluginListAndReachesMain() {
        AppHarness.playSystem();
        Activity screen = AppHarness.launch(SplashActivity.class);

        assertEquals(MainActivity.class, screen.getClass());
        // An adid of 0 in the stored ad_setting JSON shows the type98 reply was saved.
        assertTrue(PrefsHelper.getString(screen, "ad_setting", "").contains("\"adid\":\"0\""));
        // the stored plugin list answers by platform, with a "-digits" suffix stripped
        assertEquals("com.example.tvplayer", CommonUtils.findCjItemByPlatform(screen, "tv_cj-2").getApkpackname());
        assertEquals("ballplayer://", CommonUtils.findCjItemBySchema(screen, "ballplayer://live/1").getSchema());
    }

    @Test
    public void serverErrorShowsItsToastAndGoesOnToMain() {
        AppHarness.server.setFailure("type98", 500);
        AppHarness.playSystem();
        Activity screen = AppHarness.launch(SplashActivity.class);

        // The toast text is compared exactly, so changing the app's server-error message breaks
        // this check.
        assertEquals("服务器开小差了", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class, screen.getClass());

        // other HTTP errors, of the ad setting and of the plugin list, go on to main too
        AppHarness.server.setFailure("type98", 404);
        // Both requests now fail with 404 on a second launch, and the splash still has to reach
        // main.
        AppHarness.server.setFailure("type14", 404);
        assertEquals(MainActivity.class, AppHarness.launch(SplashActivity.class).getClass());
    }

    @Test
    public void failedRequestGoesOnToMain() {
        System.setProperty("api.base.url", "http://127.0.0.1:9/");
        AppHarness.playSystem();
        Activity screen = AppHarness.launch(SplashActivity.class);

        assertEquals(MainActivity.class, screen.getClass());
        // Nothing was saved, so ad_setting reads back as the empty default.
        assertEquals("", PrefsHelper.getString(screen, "ad_setting", ""));
    }

    @Test
    public void deniedPermissionOpensTheAppSettingsAndClosesTheSplash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One denied result for request code 1024 is enough to send the splash to the settings
        // route.
        splash.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});

        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent's data is a package: URI naming this app, so the page opened is this
        // app's own details page.
        assertEquals("package:" + splash.getPackageName(), settings.getDataString());
        assertTrue(splash.isFinishing());
    }
}
