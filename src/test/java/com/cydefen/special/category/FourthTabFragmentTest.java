/*
 * Checks the find tab, the fourth bottom tab, both in the table-tennis app through openTab(3) and
 * in the multi-sport shell started from its SplashActivity. Entries come from the server's type11
 * reply. The first test walks each kind of entry by its opentype: a web page in BrowserActivity,
 * the live-source directory and the share dialog. Other tests replace type11 to cover an unknown
 * icon, an empty list and failed loads. restore() resets type11 after each test so the default
 * nine-row list comes back.
 */
package com.cydefen.special.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cydefen.AppHarness;
import com.cydefen.zhibodi.find.LiveSourceActivity;
import com.cydefen.zhibodi.util.PrefsHelper;
import com.cydefen.zhibodi.webview.BrowserActivity;
import com.zhibodi.pingpangqiu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The find tab, in the table-tennis app and in the shell. */
@RunWith(RobolectricTestRunner.class)
public class FourthTabFragmentTest {

    @Before
    public void start() throws Exception {
        AppHarness.startServer();
        AppHarness.playSystem();
    }

    @After
    public void restore() {
        AppHarness.server.setData("type11", null);
        AppHarness.server.setFailure("type11", 0);
    }


    @Test
    public void entriesComeInGroupsAndActByTheirOpentype() {
        Activity main = AppHarness.openTab(3);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_find);
        // three groups, each behind a blank row
        assertEquals(9, list.getAdapter().getItemCount());
        // Rows 0 and 3 both have view type 0, the blank rows, so the first group holds rows 1 and
        // 2. With nine rows and three blanks, six entries remain.
        assertEquals(0, list.getAdapter().getItemViewType(0));
        assertEquals(0, list.getAdapter().getItemViewType(3));
        // Checked without waitFor, unlike the icons in the later tests that load from an image
        // address.
        assertNotNull(((ImageView) AppHarness.row(list, "分享应用").findViewById(R.id.iv_find_item_icon)).getDrawable());

        AppHarness.row(list, "电视直播").performClick();
        Intent web = AppHarness.opened();
        assertEquals(BrowserActivity.class.getName(), web.getComponent().getClassName());
        // The browser URL is the server's base URL joined with the entry's tv path.
        assertEquals(AppHarness.server.baseUrl() + "tv/index.html", web.getStringExtra("URL"));

        // the live-source directory: sources, their channels, a channel opening
        AppHarness.row(list, "直播源").performClick();
        // The directory activity started by the tap is settled before its two lists are read.
        Activity directory = AppHarness.next();
        assertEquals(LiveSourceActivity.class, directory.getClass());
        AppHarness.settle(directory);
        RecyclerView channels = (RecyclerView) directory.findViewById(R.id.rv_live_source_item);
        // Before any source is tapped, the channel list already holds entries.
        assertNotNull(AppHarness.row(channels, "体育频道"));
        View region = AppHarness.row((RecyclerView) directory.findViewById(R.id.rv_live_source), "地方台");
        // This source row hides its link button.
        assertEquals(View.GONE, region.findViewById(R.id.link_btn).getVisibility());
        // Tapping the source fills the channel list with its channels; one of them opens its own
        // page in the browser.
        region.performClick();
        AppHarness.settle(directory);
        AppHarness.row(channels, "广东体育").performClick();
        assertEquals(AppHarness.server.baseUrl() + "tv/gd.html", AppHarness.opened().getStringExtra("URL"));

        // share the app: the link, title and description the code builds
        AppHarness.row(list, "分享应用").performClick();
        ListView platforms = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Picks the third platform in the dialog's list. The test then expects the success toast
        // and the share intent wrapped in the started intent's EXTRA_INTENT, the way a chooser
        // carries it.
        platforms.performItemClick(platforms.getChildAt(2), 2, 2);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        Intent sent = AppHarness.opened().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.app.example/downloadphone.html"));
        assertEquals("球迷汇-体育直播", sent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void hidingScoresRebuildsTheLiveTabWithDashes() {
        FragmentActivity main = (FragmentActivity) AppHarness.openTab(3);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_find);
        // Tapping the switch stores showScore as true and removes the fragment tagged Tab1, so the
        // live tab is built anew the next time it is shown.
        AppHarness.row(list, "隐藏比分").findViewById(R.id.sv_hide_score).performClick();
        AppHarness.settle(main);
        assertTrue(PrefsHelper.getBoolean(main, "showScore", false));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Tab1"));

        ((RecyclerView) main.findViewById(R.id.bottom_tab_rv)).getChildAt(0).performClick();
        AppHarness.settle(main);
        RecyclerView games = (RecyclerView) main.findViewById(R.id.game_rv);
        assertTrue(AppHarness.texts(AppHarness.row(games, "公开赛男单决赛")).contains("--:--"));
    }

    @Test
    public void anUnknownIconNameGetsTheFallbackIcon() throws Exception {
        // One entry whose img names an icon the app has no match for. The assertion waits until a
        // drawable is set, since the fallback may not be there at once.
        AppHarness.server.setData("type11", "{\"URL\":\"\",\"item\":[{\"name\":\"资料库\",\"img\":\"new.png\","
                + "\"fenzu\":\"1\",\"opentype\":\"2\",\"data1\":\"\"}]}");
        RecyclerView list = (RecyclerView) AppHarness.openTab(3).findViewById(R.id.rv_find);
        ImageView icon = (ImageView) AppHarness.row(list, "资料库").findViewById(R.id.iv_find_item_icon);
        assertTrue(AppHarness.waitFor(() -> icon.getDrawable() != null));
    }

    @Test
    public void anEmptyListToastsAndAFailedLoadShowsTheRetryView() {
        // An item array with no entries shows the not-supported toast.
        AppHarness.server.setData("type11", "{\"URL\":\"\",\"item\":[]}");
        AppHarness.openTab(3);
        assertEquals("暂时不支持该功能", ShadowToast.getTextOfLatestToast());

        // A second openTab under HTTP 500 shows the retry view instead.
        AppHarness.server.setFailure("type11", 500);
        Activity main = AppHarness.openTab(3);
        View retry = AppHarness.withText(main.getWindow().getDecorView(), "加载失败，点击重试");
        // a retry that fails, by a dropped connection or an HTTP error, shows the retry view again
        assertTrue(AppHarness.retryFailsEachWay(main, retry, "type11"));
    }

    @Test
    public void theShellsFindTabRetriesAfterHttpErrors() {
        AppHarness.server.setFailure("type11", 500);
        Activity shell = AppHarness.launch(com.cydefen.zhibodi.SplashActivity.class);
        ((RecyclerView) shell.findViewById(R.id.bottom_tab_rv)).getChildAt(3).performClick();
        AppHarness.settle(shell);
        View retry = AppHarness.withText(shell.getWindow().getDecorView(), "加载失败，点击重试");
        assertTrue(AppHarness.retryFailsEachWay(shell, retry, "type11"));
        // Once the failure is cleared, a tap loads the same nine rows the table-tennis app shows.
        AppHarness.server.setFailure("type11", 0);
        retry.performClick();
        AppHarness.settle(shell);
        assertEquals(9, ((RecyclerView) shell.findViewById(R.id.rv_find)).getAdapter().getItemCount());
    }

    @Test
    public void theShellsFindTabListsTheSameEntries() throws Exception {
        Activity shell = AppHarness.launch(com.cydefen.zhibodi.SplashActivity.class);
        ((RecyclerView) shell.findViewById(R.id.bottom_tab_rv)).getChildAt(3).performClick();
        AppHarness.settle(shell);
        RecyclerView list = (RecyclerView) shell.findViewById(R.id.rv_find);
        assertEquals(9, list.getAdapter().getItemCount());
        // each icon is loaded from its entry's image address
        ImageView icon = (ImageView) AppHarness.row(list, "排行榜").findViewById(R.id.iv_find_item_icon);
        assertTrue(AppHarness.waitFor(() -> icon.getDrawable() != null));
        AppHarness.row(list, "排行榜").performClick();
        // The ranking entry opens its page under the server base URL.
        assertEquals(AppHarness.server.baseUrl() + "rank/index.html", AppHarness.opened().getStringExtra("URL"));
    }
}
