/*
 * Tests the table-tennis app's first tab, launched from its own SplashActivity, where type1
 * replies give today's matches plus up and down cursors for paging. The first test pulls to
 * refresh for the earlier page and scrolls to the end for the later one. It then checks that a
 * cursor of 0 stops paging each way, with request counts proving which calls were made. Other
 * tests cover pushed scores, the ad row, hidden scores, an empty list and a failed first load, and
 * restore() resets type1 after each one.
 */
package com.cydefen.special.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydefen.AppHarness;
import com.cydefen.special.SplashActivity;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.gamedetail.DetailGameActivity;
import com.cydefen.zhibodi.util.PrefsHelper;
import com.zhibodi.pingpangqiu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import standin.ApiServer;

/** Today's matches in the first tab, with paging, pushed scores and the retry view. */
@RunWith(RobolectricTestRunner.class)
public class LiveCategoryFragmentTest {
    /**
     * Kept from startServer() so the tests can set type1 replies and failures on it directly.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = AppHarness.startServer();
        AppHarness.playSystem();
    }

    @After
    public void restore() {
        server.setFailure("type1", 0);
        server.setData("type1", null);
    }

    @Test
    public void listsMatchesUnderDateHeadersPagesBothWaysAndOpensTheDetail() throws Exception {
        Activity main = AppHarness.launch(SplashActivity.class);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.game_rv);
        List<String> shown = AppHarness.texts(list);
        // Today's header is matched against the month-day text that today() builds.
        assertTrue(shown.toString(), shown.contains(today() + " 今天"));
        assertTrue(AppHarness.overTop(main.findViewById(R.id.day_title), list));
        int rows = list.getAdapter().getItemCount();

        AppHarness.pull((SwipeRefreshLayout) main.findViewById(R.id.srl_cate_home));
        AppHarness.settle(main);
        // Exactly one request went out with action=down and the down cursor d1, and the earlier
        // page added two rows.
        assertEquals(1, AppHarness.requests("action=down&b=d1"));
        assertEquals(rows + 2, list.getAdapter().getItemCount());

        AppHarness.scrollToEnd(list);
        AppHarness.settle(main);
        assertEquals(1, AppHarness.requests("action=up&b=u1"));
        // the later day's header and its match
        assertEquals(rows + 4, list.getAdapter().getItemCount());
        // "next" 0: the end asks for no more
        AppHarness.scrollToEnd(list);
        AppHarness.settle(main);
        assertEquals(0, AppHarness.requests("action=up&b=0"));

        // Back at the top, the down side has also reached next 0, so this pull sends no request.
        list.scrollToPosition(0);
        AppHarness.settle(main);
        AppHarness.pull((SwipeRefreshLayout) main.findViewById(R.id.srl_cate_home));
        AppHarness.settle(main);
        assertEquals(0, AppHarness.requests("action=down&b=0"));

        // Scrolled to the middle, where the test expects the final's row to be laid out before it
        // is looked up and tapped.
        list.scrollToPosition(list.getAdapter().getItemCount() / 2);
        AppHarness.settle(main);
        AppHarness.row(list, "公开赛男单决赛").performClick();
        Activity detail = AppHarness.next();
        assertEquals(DetailGameActivity.class, detail.getClass());
        // The detail activity receives the tapped Game as the GAME extra, and 4710 is that match's
        // id.
        assertEquals(4710, ((Game) detail.getIntent().getParcelableExtra("GAME")).getId());
    }

    /**
     * Calendar.MONTH counts from 0, hence the + 1: on the fifth of March, MONTH is 2 and the
     * result is 3月5日.
     */
    private static String today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return (now.get(java.util.Calendar.MONTH) + 1) + "月" + now.get(java.util.Calendar.DAY_OF_MONTH) + "日";
    }

    /**
     * Reads the number that follows the text 9 in the live row's texts; for texts [..., 9, 3, ...]
     * it returns 3.
     */
    private static int setScore(RecyclerView list) {
        // the live match's set score "9:N", N counting the stand-in's polls
        List<String> live = AppHarness.texts(AppHarness.row(list, "公开赛男单决赛"));
        return Integer.parseInt(live.get(live.indexOf("9") + 1));
    }

    @Test
    public void pushedScoresReachTheLiveRow() {
        Activity main = AppHarness.launch(SplashActivity.class);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.game_rv);
        int before = setScore(list);
        // Advancing the main looper six seconds lets the timed work scheduled on it run before the
        // row is read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        AppHarness.settle(main);
        assertTrue(setScore(list) > before);
    }

    @Test
    public void adRowGetsNoAdAndTheListGoesOn() {
        Activity main = AppHarness.launch(SplashActivity.class);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.game_rv);
        // Scrolls one position at a time until a row holding express_ad_container has been laid
        // out.
        for (int i = 0; list.findViewById(R.id.express_ad_container) == null; i++) {
            list.scrollToPosition(i);
            AppHarness.settle(main);
        }
        // The ad container gets no child views, yet the match row after it still shows.
        assertEquals(0, ((android.view.ViewGroup) list.findViewById(R.id.express_ad_container)).getChildCount());
        assertNotNull(AppHarness.row(list, "公开赛女双决赛"));
    }

    @Test
    public void hiddenScoresShowDashes() {
        // Set before the launch, so the list is built with scores hidden from the start.
        PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "showScore", true);
        Activity main = AppHarness.launch(SplashActivity.class);
        List<String> live = AppHarness.texts(AppHarness.row((RecyclerView) main.findViewById(R.id.game_rv), "公开赛男单决赛"));
        assertTrue(live.contains("--:--"));
        assertFalse(live.contains("2:1"));
    }

    @Test
    public void emptyListShowsNoMore() {
        // Both the up and the down lists are empty, and both next cursors are 0.
        server.setData("type1", "{\"URL\":\"\",\"up\":{\"matchList\":[],\"next\":\"0\"},\"down\":{\"matchList\":[],\"next\":\"0\"}}");
        Activity main = AppHarness.launch(SplashActivity.class);
        assertNotNull(AppHarness.withText(main.getWindow().getDecorView(), "没有更多了"));
        // after an HTTP error, a retry answered with no matches leaves an empty list
        server.setFailure("type1", 500);
        Activity failed = AppHarness.launch(SplashActivity.class);
        View retry = AppHarness.withText(failed.getWindow().getDecorView(), "加载失败，点击重试");
        server.setFailure("type1", 0);
        retry.performClick();
        AppHarness.settle(failed);
        // The retry leaves zero rows in the adapter.
        assertEquals(0, ((RecyclerView) failed.findViewById(R.id.game_rv)).getAdapter().getItemCount());
    }

    @Test
    public void failedFirstLoadShowsTheRetryViewAndATapLoadsAgain() {
        // A failure of -1 on type1 makes the first load fail before any list is built.
        server.setFailure("type1", -1);
        Activity main = AppHarness.launch(SplashActivity.class);
        View retry = AppHarness.withText(main.getWindow().getDecorView(), "加载失败，点击重试");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.game_rv);
        // No adapter is set on the list until a load succeeds.
        assertNull(list.getAdapter());

        server.setFailure("type1", 0);
        retry.performClick();
        AppHarness.settle(main);
        // A successful retry hides the retry view and fills the list.
        assertEquals(View.GONE, retry.getVisibility());
        assertNotNull(AppHarness.row(list, "公开赛男单决赛"));
    }
}
