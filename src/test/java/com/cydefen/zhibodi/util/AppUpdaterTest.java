/*
 * Launches the shell twice against the AppHarness server's type15 answer. An answer with version
 * 100 gets one update check and no installer. The server's default answer leads to the APK being
 * fetched and handed to the package installer.
 */
package com.cydefen.zhibodi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cydefen.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shell's start checks for a newer version of the app. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {

    @Before
    public void start() throws Exception {
        AppHarness.startServer();
        AppHarness.playSystem();
    }

    @After
    public void restore() {
        // Null gives the server's default type15 answer back for the next test.
        AppHarness.server.setData("type15", null);
    }


    @Test
    public void aNewerVersionDownloadsToTheInstallerAndAnOlderIsLeftAlone() throws Exception {
        AppHarness.server.setData("type15", "{\"version\":100,\"url\":\"${base}apk/update.apk\"}");
        AppHarness.launch(com.cydefen.zhibodi.SplashActivity.class);
        // Exactly one type=15 request so far; version 100 is treated as not newer, so nothing
        // opens.
        assertEquals(1, AppHarness.requests("type=15"));
        assertNull(AppHarness.opened());

        AppHarness.server.setData("type15", null);
        AppHarness.launch(com.cydefen.zhibodi.SplashActivity.class);
        // A one-element array lets the polling lambda hand out the intent it found.
        final Intent[] install = new Intent[1];
        assertTrue(AppHarness.waitFor(() -> (install[0] = AppHarness.opened()) != null));
        assertTrue(AppHarness.requests("/apk/update.apk") > 0);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }
}
