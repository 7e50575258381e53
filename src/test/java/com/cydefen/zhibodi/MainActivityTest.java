/*
 * Tests the multi-sport shell's start. Its SplashActivity must end on MainActivity, which builds
 * its bottom tabs from the type0 menu, or shows the retry view and hides the tab bar when that
 * request fails by connection or by HTTP error.
 */
package com.cydefen.zhibodi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydefen.AppHarness;
import com.zhibodi.pingpangqiu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The multi-sport shell's start: its launcher reaches MainActivity with the home menu's tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void restore() {
        // Points the API base URL back at the server, after the failure test set it elsewhere, and
        // clears the type0 failure. The second test also calls this midway.
        System.setProperty("api.base.url", AppHarness.server.baseUrl());
        AppHarness.server.setFailure("type0", 0);
    }

    @Test
    public void launcherReachesMainWithTheBottomTabsOfTheHomeMenu() throws Exception {
        AppHarness.startServer();
        AppHarness.playSystem();
        Activity main = AppHarness.launch(SplashActivity.class);

        assertEquals(MainActivity.class, main.getClass());
        RecyclerView tabs = (RecyclerView) main.findViewById(R.id.bottom_tab_rv);
        List<String> names = AppHarness.texts(tabs);
        assertEquals("[首页, 比赛, 资讯, 发现]", names.toString());
        // the selected tab of the menu is the home tab with its category pages
        assertTrue(AppHarness.texts(main.findViewById(R.id.first_container)).contains("乒乓球"));
    }

    @Test
    public void failedMenuRequestShowsTheRetryView() throws Exception {
        AppHarness.startServer();
        // The base URL is set before the launch, so the very first menu request goes where it
        // cannot succeed.
        System.setProperty("api.base.url", "http://127.0.0.1:9/");
        AppHarness.playSystem();
        Activity main = AppHarness.launch(SplashActivity.class);

        assertEquals(MainActivity.class, main.getClass());
        assertTrue(AppHarness.texts(main.getWindow().getDecorView()).contains("加载失败，点击重试"));
        // On failure the bottom tab bar stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.bottom_tab_rv).getVisibility());

        // an HTTP error takes the same way
        restore();
        AppHarness.server.setFailure("type0", 500);
        main = AppHarness.launch(SplashActivity.class);
        assertTrue(AppHarness.texts(main.getWindow().getDecorView()).contains("加载失败，点击重试"));
    }
}
