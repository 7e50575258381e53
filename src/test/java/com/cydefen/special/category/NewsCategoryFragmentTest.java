/*
 * Tests the news tab, opened as the second tab. Its child tabs come from type6, and the articles
 * under them come from type7 ten at a time, paged by the offset b in each request. restore()
 * resets both types and clears the server's request log, so every request count a test checks
 * starts from zero. Paging, refresh, a failed next page, a lone child tab and a failed first load
 * are each covered.
 */
package com.cydefen.special.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydefen.AppHarness;
import com.cydefen.zhibodi.webview.BrowserActivity;
import com.zhibodi.pingpangqiu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The news tab, its child tabs and paged lists. */
@RunWith(RobolectricTestRunner.class)
public class NewsCategoryFragmentTest {

    @Before
    public void start() throws Exception {
        AppHarness.startServer();
        AppHarness.playSystem();
    }

    @After
    public void restore() {
        AppHarness.server.setData("type6", null);
        AppHarness.server.setFailure("type6", 0);
        AppHarness.server.setFailure("type7", 0);
        AppHarness.server.requests().clear();
    }

    @Test
    public void childTabsListPagedNewsAndOpenTheArticle() throws Exception {
        Activity main = AppHarness.openTab(1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tl_news_child).getVisibility());
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_news_list);
        List<String> first = AppHarness.texts(AppHarness.row(list, "新闻第1条：公开赛赛况"));
        assertTrue(first.toString(), first.containsAll(java.util.Arrays.asList("乒乓快讯", "5分钟前")));
        // The first page holds ten articles.
        assertEquals(10, list.getAdapter().getItemCount());

        AppHarness.scrollToEnd(list);
        AppHarness.settle(main);
        // the second page holds the last two of the twelve, then the end row
        assertEquals(1, AppHarness.requests("threeid=470201&op=2&cateid=47&b=10"));
        assertEquals(13, list.getAdapter().getItemCount());
        AppHarness.scrollToEnd(list);
        AppHarness.settle(main);
        // The list ended at twelve, so no request asks from offset 12.
        assertEquals(0, AppHarness.requests("b=12"));
        // Position 12 is the thirteenth row, the end row, scrolled into view so its text can be
        // found.
        list.scrollToPosition(12);
        AppHarness.settle(main);
        assertNotNull(AppHarness.withText(list, "没有更多了"));

        AppHarness.pull((SwipeRefreshLayout) main.findViewById(R.id.srl_child_news));
        AppHarness.settle(main);
        // A refresh drops the list back to the first ten.
        assertEquals(10, list.getAdapter().getItemCount());
        // the refreshed list pages on again
        AppHarness.scrollToEnd(list);
        AppHarness.settle(main);
        // A second request from offset 10 shows that paging restarted after the refresh instead of
        // staying ended.
        assertEquals(2, AppHarness.requests("threeid=470201&op=2&cateid=47&b=10"));

        list.scrollToPosition(0);
        AppHarness.settle(main);
        AppHarness.row(list, "新闻第1条：公开赛赛况").performClick();
        Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), article.getComponent().getClassName());
        // The article URL is the server base URL plus the news path of the first article.
        assertEquals(AppHarness.server.baseUrl() + "news/新闻1.html", article.getStringExtra("URL"));
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        Activity main = AppHarness.openTab(1);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_news_list);
        AppHarness.server.setFailure("type7", 500);
        AppHarness.scrollToEnd(list);
        AppHarness.settle(main);
        // Still ten after the failed page. Clearing the failure lets the same page load on the
        // next scroll, giving 13.
        assertEquals(10, list.getAdapter().getItemCount());
        AppHarness.server.setFailure("type7", 0);
        AppHarness.scrollToEnd(list);
        AppHarness.settle(main);
        assertEquals(13, list.getAdapter().getItemCount());
    }

    @Test
    public void aLoneNewsChildHidesTheTabBar() {
        // A single child tab, so the tab bar is hidden while that child's list still loads.
        AppHarness.server.setData("type6", "{\"cateid\":47,\"op\":2,\"selected\":0,\"items\":[{\"id\":\"470201\",\"name\":\"新闻\"}]}");
        Activity main = AppHarness.openTab(1);
        assertEquals(View.GONE, main.findViewById(R.id.tl_news_child).getVisibility());
        assertNotNull(AppHarness.row((RecyclerView) main.findViewById(R.id.rv_news_list), "新闻第1条：公开赛赛况"));
    }

    @Test
    public void failedLoadShowsTheRetryViewAndATapLoadsAgain() {
        AppHarness.server.setFailure("type6", 500);
        Activity main = AppHarness.openTab(1);
        View retry = AppHarness.withText(main.getWindow().getDecorView(), "加载失败，点击重试");
        // a retry that fails, by a dropped connection or an HTTP error, shows the retry view again
        assertTrue(AppHarness.retryFailsEachWay(main, retry, "type6"));
        AppHarness.server.setFailure("type6", 0);
        retry.performClick();
        AppHarness.settle(main);
        // Once the failure is cleared, a tap loads the child tabs and the first list.
        assertNotNull(AppHarness.row((RecyclerView) main.findViewById(R.id.rv_news_list), "新闻第1条：公开赛赛况"));
    }
}
