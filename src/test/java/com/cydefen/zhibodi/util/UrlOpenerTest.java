/*
 * Checks three ways links leave the app. The send screen's help link and any web URL given to
 * UrlOpener open BrowserActivity for result with request code 0x1000. A plugin source on a live
 * match's detail screen launches the installed plugin app through its schema. A plugin that is not
 * installed is downloaded from the apkurl in the type14 answer and handed to the installer, with
 * toasts for an empty apkurl and for missing.apk. Progress and error toasts are read from the
 * window manager's views, not from ShadowToast.
 */
package com.cydefen.zhibodi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.cydefen.AppHarness;
import com.cydefen.zhibodi.send_to_tv.SendDataActivity;
import com.cydefen.zhibodi.weiget.TopBar;
import com.cydefen.zhibodi.webview.BrowserActivity;
import com.zhibodi.pingpangqiu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Web pages, plugin apps and the app's update. */
@RunWith(RobolectricTestRunner.class)
public class UrlOpenerTest {
    /**
     * A type14 answer with one plugin. Each download case fills %s with its apkurl, and appname is
     * the row text openPluginSource clicks.
     */
    private static final String PLUGINS = "{\"items\":[{\"secret\":\"k1\",\"platname\":\"ball_cj\",\"appname\":\"看球插件\","
            + "\"apkpackname\":\"com.example.ballplayer\",\"apkurl\":\"%s\",\"schema\":\"ballplayer://\"}]}";

    @Before
    public void start() throws Exception {
        AppHarness.startServer();
        AppHarness.playSystem();
        // downloading is static, so it is reset before each test; the download case expects it
        // back at 0 once the installer opens.
        PluginLauncher.downloading = 0;
    }

    @After
    public void restore() {
        // Null gives the server's default answers back for the next test.
        AppHarness.server.setData("type14", null);
        AppHarness.server.setData("type15", null);
    }


    /** The texts of the floating toasts showing now. */
    private static List<String> floatToasts() {
        // These toasts are read as windows: their texts are gathered from every view the shadow
        // window manager holds.
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<String> texts = new ArrayList<>();
        org.robolectric.shadows.ShadowWindowManagerImpl shadow = org.robolectric.shadow.api.Shadow.extract(windows);
        for (View view : shadow.getViews()) {
            texts.addAll(AppHarness.texts(view));
        }
        return texts;
    }

    /** Opens the plugin source of the live match from its detail screen, as a user does. */
    private static Activity openPluginSource() {
        Activity main = AppHarness.launch(com.cydefen.special.SplashActivity.class);
        AppHarness.row((RecyclerView) main.findViewById(R.id.game_rv), "公开赛男单决赛").performClick();
        Activity detail = AppHarness.next();
        // AppHarness.next returns the detail screen the row click started, and it is settled
        // before its source list is searched.
        AppHarness.settle(detail);
        AppHarness.row((RecyclerView) detail.findViewById(R.id.rv_detail_source), "看球插件").performClick();
        // Runs the main-thread work posted by the source click, so the launch or the download has
        // been started when the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    @Test
    public void aWebLinkOpensInTheBrowserForResultWithItsTitle() {
        Activity send = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), SendDataActivity.class));
        ((TopBar) send.findViewById(R.id.MyTopbar456)).listener.onRightClick();
        // The top bar's right button opens the help page for result; 0x1000 is the request code
        // that both this and UrlOpener use.
        ShadowActivity.IntentForResult help = shadowOf(send).getNextStartedActivityForResult();
        assertEquals(0x1000, help.requestCode);
        Activity browser = AppHarness.start(help.intent);
        assertEquals(BrowserActivity.class, browser.getClass());
        // The browser shows the help title somewhere in its window.
        assertNotNull(AppHarness.withText(browser.getWindow().getDecorView(), "发送网页帮助"));

        // build() starts the page at once from the send activity. Only the started intent is
        // checked; the page itself is never loaded.
        new UrlOpener.Builder().withContext(send).withUrl("http://127.0.0.1:9/page.html").build();
        ShadowActivity.IntentForResult page = shadowOf(send).getNextStartedActivityForResult();
        assertEquals(BrowserActivity.class.getName(), page.intent.getComponent().getClassName());
        assertEquals(0x1000, page.requestCode);
    }

    @Test
    public void anInstalledPluginAppIsLaunchedWithTheSource() {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.ballplayer";
        // Registering the package makes the plugin count as installed, so no download is expected.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        openPluginSource();
        Intent launched = AppHarness.opened();
        assertEquals(Intent.ACTION_VIEW, launched.getAction());
        assertEquals("ballplayer://live/4710", launched.getDataString());
        assertEquals("com.example.ballplayer", launched.getPackage());
    }

    @Test
    public void aMissingPluginAppDownloadsOnToTheInstallerOrSaysWhatWentWrong() throws Exception {
        AppHarness.server.setData("type14", String.format(PLUGINS, "${base}apk/ballplayer.apk"));
        openPluginSource();
        // The 0% progress toast shows as soon as the source is clicked, before the download
        // finishes.
        assertTrue(floatToasts().contains("正在下载看球插件 0%"));
        final Intent[] install = new Intent[1];
        assertTrue(AppHarness.waitFor(() -> (install[0] = AppHarness.opened()) != null));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The APK reaches the installer through the app's FileProvider content URI, not through a
        // file path.
        assertTrue(install[0].getDataString(), install[0].getDataString().startsWith("content://com.zhibodi.pingpangqiu.fileprovider/"));
        // The counter is back at 0 once the installer has opened.
        assertEquals(0, PluginLauncher.downloading);

        AppHarness.server.setData("type14", String.format(PLUGINS, ""));
        openPluginSource();
        // An empty apkurl gives the connection-error toast instead of starting a download.
        assertTrue(floatToasts().contains("插件下载连接错误"));
        // and blocks no later download
        assertFalse(floatToasts().contains("正在下载看球插件 0%"));
        AppHarness.server.setData("type14", String.format(PLUGINS, "${base}apk/missing.apk"));
        openPluginSource();
        // With missing.apk as the address, the test waits for the storage-space toast instead of
        // an installer.
        assertTrue(AppHarness.waitFor(() -> floatToasts().contains("存储空间不足，清理空间后下载！")));
    }
}
