/*
 * Opens a match's detail screen the way a user does, by tapping its row in the live list, and
 * checks its header, source list, tabs and network behaviour. Each test starts the local server
 * and the app's player setup; restore puts the "update" data and the "type16" failure back to
 * their defaults, so a test that changes them leaves no trace for the next. tap walks the list to
 * the row, open starts and settles the detail screen from the intent, and page moves the pager to
 * a tab found by its title prefix. The header fragment is found by its tag, and its class shows
 * which score layout the screen chose.
 */
package com.cydefen.zhibodi.gamedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydefen.AppHarness;
import com.cydefen.special.SplashActivity;
import com.cydefen.zhibodi.gamedetail.header.GameHeaderFragment;
import com.cydefen.zhibodi.gamedetail.scoreheader.ScoreHeaderFragment;
import com.cydefen.zhibodi.gamedetail.scoreheader.ScoreHeaderFragment2;
import com.cydefen.zhibodi.gamedetail.scoreheader.SetsHeaderFragment;
import com.cydefen.zhibodi.util.PrefsHelper;
import com.cydefen.zhibodi.webview.BrowserActivity;
import com.zhibodi.pingpangqiu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import standin.ApiServer;

/** A match's detail screen, opened from the live list as a user opens it. */
@RunWith(RobolectricTestRunner.class)
public class DetailGameActivityTest {
    /**
     * Held so tests can change what the server answers and undo it in restore.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = AppHarness.startServer();
        AppHarness.playSystem();
    }

    @After
    public void restore() {
        // A null value drops the custom "update" data so later tests get the default answer again.
        server.setData("update", null);
        server.setFailure("type16", 0);
    }

    /** Taps the match in the live list; the intent of the detail screen it opens. */
    private static Intent tap(String match) {
        Activity main = AppHarness.launch(SplashActivity.class);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.game_rv);
        // The row may sit below the visible part of the list, so the list is scrolled three rows
        // at a time until the row appears or every position has been tried.
        for (int i = 0; AppHarness.row(list, match) == null && i < list.getAdapter().getItemCount(); i += 3) {
            list.scrollToPosition(i);
            AppHarness.settle(main);
        }
        AppHarness.row(list, match).performClick();
        // The detail screen is only requested here; open starts it from this intent.
        return AppHarness.opened();
    }

    private FragmentActivity open(String match) {
        FragmentActivity detail = (FragmentActivity) AppHarness.start(tap(match));
        AppHarness.settle(detail);
        return detail;
    }

    private static List<String> shown(Activity activity) {
        return AppHarness.texts(activity.getWindow().getDecorView());
    }

    private static Fragment header(FragmentActivity detail) {
        // Every header variant is added under this one tag, so tests tell them apart by class.
        return detail.getSupportFragmentManager().findFragmentByTag("doubleLiveHeader");
    }

    /**
     * Selects every tab whose title starts with the prefix, so the last match wins; with no match
     * the pager stays where it was.
     */
    private static Activity page(FragmentActivity detail, String tab) {
        ViewPager pager = (ViewPager) detail.findViewById(R.id.vp_game_detail);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (pager.getAdapter().getPageTitle(i).toString().startsWith(tab)) {
                pager.setCurrentItem(i);
            }
        }
        AppHarness.settle(detail);
        return detail;
    }

    @Test
    public void liveMatchShowsItsSetsHeaderTabsAndPushedScores() {
        FragmentActivity detail = open("公开赛男单决赛");
        // Without custom update data the live match gets the header that shows each set.
        assertTrue(header(detail) instanceof SetsHeaderFragment);
        List<String> shown = shown(detail);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("陈刚", "李明", "2:1", "第四局", "直播", "技术统计", "交锋", "赔率")));

        // the fourth set's score "9:N" moves on with every push (N counts the stand-in's polls)
        List<String> before = AppHarness.texts(header(detail).getView());
        // Six seconds of main-looper time lets at least one scheduled push run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        AppHarness.settle(detail);
        List<String> after = AppHarness.texts(header(detail).getView());
        // The last text in the header is the running score of the current set, so it must have
        // grown.
        assertTrue(Integer.parseInt(after.get(after.size() - 1)) > Integer.parseInt(before.get(before.size() - 1)));
    }

    @Test
    public void headerFollowsTheMatchsScoreUpdate() {
        // A one-match update in which the first %s is score2 and the second is the td list; the
        // header class follows which of them is filled.
        String bean = "{\"code\":\"1\",\"list\":[{\"liveid\":\"4710\",\"score\":\"2:1\",\"score2\":\"%s\",\"state\":1,"
                + "\"scoreDetail\":{\"td\":[%s],\"score\":[],\"other\":[]}}]}";
        // A filled score2 with no td entries gives ScoreHeaderFragment2.
        server.setData("update", String.format(bean, "9:5", ""));
        assertTrue(header(open("公开赛男单决赛")) instanceof ScoreHeaderFragment2);
        // An empty score2 with one td entry gives ScoreHeaderFragment.
        server.setData("update", String.format(bean, "", "\"1\""));
        assertTrue(header(open("公开赛男单决赛")) instanceof ScoreHeaderFragment);
        // An empty list holds nothing for this match, and the plain header is used.
        server.setData("update", "{\"code\":\"1\",\"list\":[]}");
        assertTrue(header(open("公开赛男单决赛")) instanceof GameHeaderFragment);

        server.setData("update", null);
        // With "showScore" set in the app's prefs the plain header is used and the score is masked
        // as "--:--".
        PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "showScore", true);
        FragmentActivity hidden = open("公开赛男单决赛");
        assertTrue(header(hidden) instanceof GameHeaderFragment);
        assertTrue(AppHarness.texts(header(hidden).getView()).contains("--:--"));
    }

    @Test
    public void sourcesOpenOneByOneOrAsAGroupAndReplaysList() {
        FragmentActivity detail = open("公开赛男单决赛");
        RecyclerView sources = (RecyclerView) detail.findViewById(R.id.rv_detail_source);
        // the copy-link button is hidden in this build ("xiaomi" holds no "_")
        assertEquals(View.GONE, AppHarness.row(sources, "文字直播").findViewById(R.id.link_btn).getVisibility());
        AppHarness.row(sources, "文字直播").performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), web.getComponent().getClassName());
        // A single text source opens the browser at the text page for the match's liveid, 4710.
        assertEquals(server.baseUrl() + "live/text-4710.html", web.getStringExtra("URL"));

        // A row whose name ends in a count groups several sources and opens
        // SecondLiveSourceActivity instead of the browser.
        AppHarness.row(sources, "央视体育 (2)").performClick();
        Activity group = AppHarness.next();
        assertEquals(SecondLiveSourceActivity.class, group.getClass());
        AppHarness.settle(group);
        assertTrue(shown(group).containsAll(java.util.Arrays.asList("央视体育源1", "央视体育源2")));

        // a finished match: no live tab, its replay and highlights listed
        PrefsHelper.putString(detail, "ad_setting", "{\"open\":1,\"adid\":\"1\",\"adtype\":\"2\"}");
        FragmentActivity over = open("公开赛女单决赛");
        ViewPager pager = (ViewPager) over.findViewById(R.id.vp_game_detail);
        // A finished match has no live tab; its first tab is the replay list.
        assertEquals("全场回放", pager.getAdapter().getPageTitle(0).toString());
        RecyclerView replays = (RecyclerView) over.findViewById(R.id.rv_detail_source);
        // the banner row is added but the ads stand-in answers no ad, so it stays empty
        assertEquals(2, replays.getAdapter().getItemCount());
        android.view.ViewGroup banner = (android.view.ViewGroup) ((android.view.ViewGroup) over.findViewById(R.id.fl_ad_banner_container)).getChildAt(0);
        assertTrue(banner instanceof com.qq.e.ads.banner.BannerView);
        assertEquals(0, banner.getChildCount());
        AppHarness.row(replays, "全场回放").performClick();
        // The replay row opens the browser at the replay page of match 4703.
        assertEquals(server.baseUrl() + "replay/4703.html",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void statsHistoryAndOddsTabsLoadTheirTables() {
        FragmentActivity detail = open("公开赛男单决赛");
        // The stats tab shows the row label and both players' values.
        assertTrue(shown(page(detail, "技术统计")).containsAll(java.util.Arrays.asList("发球得分", "12", "8")));

        List<String> war = shown(page(detail, "交锋"));
        // five of the seven meetings until "更多" opens the rest
        assertTrue(war.contains("2026-05-15") && !war.contains("2026-07-17"));
        RecyclerView history = (RecyclerView) detail.findViewById(R.id.rv_war_history);
        // The "更多" button sits at the end of the history list, so the list is scrolled there
        // first.
        history.scrollToPosition(history.getAdapter().getItemCount() - 1);
        AppHarness.settle(detail);
        AppHarness.withText(history, "更多").performClick();
        AppHarness.settle(detail);
        assertTrue(AppHarness.texts(history).contains("2026-07-17"));
        // This switches the meetings tab to a second list, rv_war_last.
        detail.findViewById(R.id.tv_war_last).performClick();
        AppHarness.settle(detail);
        assertTrue(AppHarness.texts(detail.findViewById(R.id.rv_war_last)).contains("2026-10-01"));

        page(detail, "赔率");
        assertTrue(shown(detail).contains("甲公司"));
        // Switching odds tables fetches each one once; the two counts below check that neither was
        // requested twice.
        detail.findViewById(R.id.tv_odds_european_odds).performClick();
        AppHarness.settle(detail);
        detail.findViewById(R.id.tv_odds_big_small).performClick();
        AppHarness.settle(detail);
        assertEquals(1, AppHarness.requests("type=18&t=2"));
        assertEquals(1, AppHarness.requests("type=18&t=3"));
        // The big-small table's value shows once it has loaded.
        assertTrue(shown(detail).contains("75.5"));
    }

    @Test
    public void aDetailLeftBeforeItsReplyComesLetsItGo() throws Exception {
        // a live match (its score header) and a finished one
        for (String match : new String[] {"公开赛男单决赛", "公开赛女单决赛"}) {
            // The screen is created and started but never resumed, then stopped and destroyed
            // while its requests may still be open.
            ActivityController<DetailGameActivity> detail = Robolectric.buildActivity(DetailGameActivity.class, tap(match)).create().start();
            detail.stop().destroy();
            // time enough for a reply, were one still awaited
            Thread.sleep(1000);
            AppHarness.settle(detail.get());
            // A reply that comes after destroy must not add a header to the dead screen, for a
            // live and a finished match alike.
            assertNull(header(detail.get()));
        }
    }

    @Test
    public void failedStatsRequestShowsTheNoDataRow() {
        // Makes the stats request fail; restore sets the failure back to 0.
        server.setFailure("type16", -1);
        FragmentActivity detail = open("公开赛男单决赛");
        assertTrue(shown(page(detail, "技术统计")).contains("暂无数据"));
        // After the failure the reload button is shown next to the no-data row.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.fab_tech_reload).getVisibility());
    }
}
