/*
 * Drives the table-tennis app's third tab against the local API server. The tests set the server's
 * replies and failures per request type: type5 gives the level-one items, and type7 gives the data
 * on the pages under them. restore() resets both after each test. open() must run before page(),
 * because page() reads the activity and pager that open() stores. Each op page is reached by
 * moving the outer pager and settling, then read through the text helpers, and each tap is checked
 * by the next intent the application started.
 */
package com.cydefen.special.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydefen.AppHarness;
import com.cydefen.zhibodi.datasource.entity.item.Program;
import com.cydefen.zhibodi.gamedetail.DetailGameActivity;
import com.cydefen.zhibodi.programdetail.DetailProgramActivity;
import com.zhibodi.pingpangqiu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The results tree of the third tab and the page each level-two tab opens. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTabFragmentTest {
    /**
     * Set by open() and shared by page() and the tests, so a second open() in one test replaces
     * both with a fresh activity and pager.
     */
    private Activity main;
    private ViewPager outer;

    @Before
    public void openTab() throws Exception {
        AppHarness.startServer();
        AppHarness.playSystem();
    }

    /**
     * Resets the replies and failures tests set on type5 and type7, so a custom body or a failure
     * left by one test does not reach the next.
     */
    @After
    public void restore() {
        AppHarness.server.setData("type5", null);
        AppHarness.server.setFailure("type5", 0);
        AppHarness.server.setFailure("type7", 0);
        AppHarness.server.setData("type7", null);
    }

    private void open() {
        main = AppHarness.openTab(2);
        outer = (ViewPager) main.findViewById(R.id.vp_category);
    }

    /**
     * Settles after moving the pager, so the first_container looked up belongs to the page just
     * shown. The index follows the title order asserted in the first test: 0 is races and 3 is
     * ranking.
     */
    private View page(int index) {
        outer.setCurrentItem(index);
        AppHarness.settle(main);
        return main.findViewById(R.id.first_container);
    }

    @Test
    public void levelOneTabsLeaveOutLiveAndNewsAndEachOpTakesItsPage() throws Exception {
        open();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < outer.getAdapter().getCount(); i++) {
            titles.add(outer.getAdapter().getPageTitle(i).toString());
        }
        assertEquals("[赛程, 资讯, 视频, 排名]", titles.toString());
        // With four level-one tabs the strip scrolls; the two-item reply in the next test gets
        // MODE_FIXED instead.
        assertEquals(TabLayout.MODE_SCROLLABLE, ((TabLayout) main.findViewById(R.id.tl_category)).getTabMode());

        // op 1: races under the level-two tabs, a tap opening the match
        List<String> races = AppHarness.texts(page(0));
        assertTrue(races.toString(), races.containsAll(java.util.Arrays.asList("公开赛", "世锦赛", "公开赛男单半决赛")));
        assertTrue(AppHarness.overTop(main.findViewById(R.id.race_day_title), main.findViewById(R.id.rv_game_no_title)));
        AppHarness.row((RecyclerView) main.findViewById(R.id.rv_game_no_title), "公开赛男单半决赛").performClick();
        Intent match = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailGameActivity.class.getName(), match.getComponent().getClassName());

        // op 2: competition news, its lone "新闻" tab hidden
        page(1);
        RecyclerView news = (RecyclerView) main.findViewById(R.id.rv_game_news);
        assertTrue(AppHarness.texts(news).contains("新闻第1条：公开赛赛况"));
        // a next page that fails drops its loading row and is asked for again later
        AppHarness.server.setFailure("type7", 500);
        AppHarness.scrollToEnd(news);
        AppHarness.settle(main);
        assertEquals(10, news.getAdapter().getItemCount());
        // Cleared before the pull, so the refresh and the next page after it both succeed.
        AppHarness.server.setFailure("type7", 0);
        // after a refresh the next page follows the refreshed ten: the last two, then the end row
        AppHarness.pull((android.support.v4.widget.SwipeRefreshLayout) news.getParent());
        AppHarness.settle(main);
        AppHarness.scrollToEnd(news);
        AppHarness.settle(main);
        assertEquals(13, news.getAdapter().getItemCount());

        // op 3: programs, "N期" only where showNum asks for it
        List<String> programs = AppHarness.texts(page(2));
        assertTrue(programs.containsAll(java.util.Arrays.asList("精彩回放第1期", "1期", "精彩回放第2期")));
        // Only the first program carries its N期 label, so the second one's showNum does not ask
        // for it.
        assertFalse(programs.contains("2期"));
        // paging stops at an empty page and starts over after a refresh: 6, then 8, then 6 and 8
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.rv_game_program);
        // The first scroll loads the second page and the second reaches the empty page that stops
        // paging. The refresh that follows must lift that stop, or the count could not grow from 6
        // to 8 again.
        for (int i = 0; i < 2; i++) {
            AppHarness.scrollToEnd(grid);
            AppHarness.settle(main);
        }
        AppHarness.pull((android.support.v4.widget.SwipeRefreshLayout) grid.getParent());
        AppHarness.settle(main);
        assertEquals(6, grid.getAdapter().getItemCount());
        AppHarness.scrollToEnd(grid);
        AppHarness.settle(main);
        assertEquals(8, grid.getAdapter().getItemCount());
        AppHarness.row((RecyclerView) main.findViewById(R.id.rv_game_program), "精彩回放第2期").performClick();
        Intent program = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailProgramActivity.class.getName(), program.getComponent().getClassName());
        // The intent carries the tapped Program itself; its id prog2 ties it to the second entry
        // and not the first.
        assertEquals("prog2", ((Program) program.getSerializableExtra("program")).getId());

        // op 4: the ranking table, header cells then one row a player
        page(3);
        List<String> ranking = AppHarness.texts(main.findViewById(R.id.rv_data_ranking));
        // The first six texts are the three header cells, then the rank, name and points of the
        // top row.
        assertEquals("[排名, 选手, 积分, 1, 陈刚, 6250]", ranking.subList(0, 6).toString());
    }

    @Test
    public void fewerThanFourLevelOneItemsFixTheTabs() {
        // Only two items, ops 1 and 3, so the tabs use MODE_FIXED and the pager holds two pages.
        AppHarness.server.setData("type5", "{\"cateid\":47,\"selected\":0,\"items\":[{\"id\":\"4701\",\"name\":\"赛程\",\"opentype\":\"1\"},"
                + "{\"id\":\"4703\",\"name\":\"视频\",\"opentype\":\"3\"}]}");
        open();
        assertEquals(TabLayout.MODE_FIXED, ((TabLayout) main.findViewById(R.id.tl_category)).getTabMode());
        assertEquals(2, outer.getAdapter().getCount());
    }

    @Test
    public void aRankingThatFailsOrHasNoColumnsLeavesTheTableEmpty() {
        // First case: the ranking request fails with HTTP 500.
        AppHarness.server.setFailure("type7", 500);
        open();
        page(3);
        assertTrue(AppHarness.texts(main.findViewById(R.id.rv_data_ranking)).isEmpty());
        AppHarness.server.setFailure("type7", 0);
        // Second case: a successful reply whose items and rank are both empty. A fresh open()
        // makes the table request again under the new reply.
        AppHarness.server.setData("type7", "{\"ret\":0,\"currVer\":\"1\",\"op\":4,\"items\":{},\"rank\":[]}");
        open();
        page(3);
        assertTrue(AppHarness.texts(main.findViewById(R.id.rv_data_ranking)).isEmpty());
    }

    @Test
    public void failedLoadShowsTheRetryViewAndATapLoadsAgain() {
        AppHarness.server.setFailure("type5", 500);
        open();
        android.view.View retry = AppHarness.withText(main.getWindow().getDecorView(), "加载失败，点击重试");
        // a retry that fails, by a dropped connection or an HTTP error, shows the retry view again
        assertTrue(AppHarness.retryFailsEachWay(main, retry, "type5"));
        AppHarness.server.setFailure("type5", 0);
        // With the failure cleared, one tap must rebuild all four level-one pages.
        retry.performClick();
        AppHarness.settle(main);
        assertEquals(4, outer.getAdapter().getCount());
    }
}
