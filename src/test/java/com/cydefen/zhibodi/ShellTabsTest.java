/*
 * Tests the multi-sport shell's bottom tabs and the category editors it opens for a result.
 * start() launches a fresh shell from SplashActivity for each test. tab() switches bottom tabs by
 * tapping a child of bottom_tab_rv, and edit() runs a whole editor round trip so tests can check
 * how the shell rebuilds its pages. restore() clears the type12 and type6 failures that the news
 * retry test sets.
 */
package com.cydefen.zhibodi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydefen.AppHarness;
import com.cydefen.zhibodi.category.activity.GameCategoryActivity;
import com.cydefen.zhibodi.gamedetail.DetailGameActivity;
import com.cydefen.zhibodi.preference.CateLargeActivity;
import com.cydefen.zhibodi.preference.CateNewsActivity;
import com.cydefen.zhibodi.preference.CateSmallActivity;
import com.cydefen.zhibodi.util.PrefsHelper;
import com.cydefen.zhibodi.weiget.TopBar;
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

/** The multi-sport shell's tabs and its category editors. */
@RunWith(RobolectricTestRunner.class)
public class ShellTabsTest {
    /**
     * Replaced in tests that relaunch, so tab() and edit() act on the newest shell.
     */
    private Activity shell;

    @Before
    public void start() throws Exception {
        AppHarness.startServer();
        AppHarness.playSystem();
        shell = AppHarness.launch(SplashActivity.class);
    }

    @After
    public void restore() {
        AppHarness.server.setFailure("type12", 0);
        AppHarness.server.setFailure("type6", 0);
    }

    private void tab(int index) {
        ((RecyclerView) shell.findViewById(R.id.bottom_tab_rv)).getChildAt(index).performClick();
        AppHarness.settle(shell);
    }

    private static List<String> titles(ViewPager pager) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }

    /** Opens a category editor, moves each named category across, saves and hands the result back. */
    private void edit(int button, Class<?> editor, int list, String... names) {
        shell.findViewById(button).performClick();
        // Robolectric records the start instead of running it, so the editor is started by hand
        // from the captured intent.
        ShadowActivity.IntentForResult started = shadowOf(shell).getNextStartedActivityForResult();
        assertEquals(editor.getName(), started.intent.getComponent().getClassName());
        Activity edit = AppHarness.start(started.intent);
        AppHarness.settle(edit);
        for (String name : names) {
            AppHarness.row((RecyclerView) edit.findViewById(list), name).findViewById(R.id.operation_container).performClick();
            AppHarness.settle(edit);
        }
        ((TopBar) edit.findViewById(R.id.MyTopbar)).listener.onRightClick();
        assertTrue(edit.isFinishing());
        // Robolectric does not pass results between activities on its own, so the editor's result
        // code and data are handed to the shell here before it settles.
        shadowOf(shell).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppHarness.settle(shell);
    }

    @Test
    public void theGamesTabShowsItsTipOnceAndTheTipOpensTheManager() {
        tab(1);
        shell.findViewById(R.id.iv_first_manager).performClick();
        assertEquals(CateLargeActivity.class.getName(), AppHarness.opened().getComponent().getClassName());
        // The tip's tap stores is_game_first_show as false, so after a relaunch the tip view is
        // absent.
        assertFalse(PrefsHelper.getBoolean(shell, "is_game_first_show", true));

        shell = AppHarness.launch(SplashActivity.class);
        tab(1);
        assertNull(shell.findViewById(R.id.iv_first_manager));
    }

    @Test
    public void homeTabsFollowTheMenuAndTheirMatchesOpen() {
        ViewPager pages = (ViewPager) shell.findViewById(R.id.vp_home);
        // The home pager's titles follow the menu: a hot page first, then the categories.
        assertEquals("[热门, 乒乓球, 羽毛球]", titles(pages).toString());
        RecyclerView hot = (RecyclerView) shell.findViewById(R.id.game_rv);
        assertTrue(AppHarness.overTop(shell.findViewById(R.id.day_title), hot));
        AppHarness.row(hot, "公开赛男单半决赛").performClick();
        assertEquals(DetailGameActivity.class.getName(), AppHarness.opened().getComponent().getClassName());
    }

    @Test
    public void hidingAHomeCategoryRebuildsTheTabs() {
        // Moves the third category out in the small-category editor, leaving two home pages.
        edit(R.id.fl_home_customize, CateSmallActivity.class, R.id.rv_per_small_container, "羽毛球");
        assertEquals("[热门, 乒乓球]", titles((ViewPager) shell.findViewById(R.id.vp_home)).toString());

        // the next start gets the same menu (same md5): the saved choice stays
        shell = AppHarness.launch(SplashActivity.class);
        assertEquals("[热门, 乒乓球]", titles((ViewPager) shell.findViewById(R.id.vp_home)).toString());
    }

    @Test
    public void gameCategoriesShowTheShownOnesAndOpenTheirPages() {
        tab(1);
        RecyclerView grid = (RecyclerView) shell.findViewById(R.id.category_rv);
        List<String> names = AppHarness.texts(grid);
        // The grid lists the shown categories and leaves one known category out.
        assertTrue(names.containsAll(java.util.Arrays.asList("乒乓球", "羽毛球", "排球")));
        assertFalse(names.contains("网球"));
        AppHarness.row(grid, "乒乓球").performClick();
        Activity category = AppHarness.next();
        assertEquals(GameCategoryActivity.class, category.getClass());
        AppHarness.settle(category);
        ViewPager categoryPages = (ViewPager) category.findViewById(R.id.vp_category);
        List<String> pages = titles(categoryPages);
        // Both named pages must exist; the live one is then selected and its day header checked
        // over its match list.
        assertTrue(pages.toString(), pages.contains("直播") && pages.contains("赛程"));
        categoryPages.setCurrentItem(pages.indexOf("直播"));
        AppHarness.settle(category);
        assertTrue(AppHarness.overTop(category.findViewById(R.id.day_title), category.findViewById(R.id.game_rv)));
    }

    @Test
    public void theNewsTabAndItsPagesRetryAfterHttpErrors() {
        // Both the tab's category request and its pages' request fail. Clearing only type12 first
        // lets the tab load its titles while its page still shows its own retry view.
        AppHarness.server.setFailure("type12", 500);
        AppHarness.server.setFailure("type6", 500);
        tab(2);
        View retry = AppHarness.withText(shell.getWindow().getDecorView(), "加载失败，点击重试");
        AppHarness.server.setFailure("type12", 0);
        retry.performClick();
        AppHarness.settle(shell);
        ViewPager news = (ViewPager) shell.findViewById(R.id.vp_news);
        assertEquals("[乒乓球, 羽毛球]", titles(news).toString());
        View pageRetry = AppHarness.withText(news, "加载失败，点击重试");
        assertTrue(AppHarness.retryFailsEachWay(shell, pageRetry, "type6"));
        AppHarness.server.setFailure("type6", 0);
        pageRetry.performClick();
        AppHarness.settle(shell);
        // After the type6 failure is cleared, a tap on the page's retry loads its news list.
        assertNotNull(AppHarness.row((RecyclerView) shell.findViewById(R.id.rv_news_list), "新闻第1条：公开赛赛况"));
    }

    @Test
    public void theNewsTabListsItsCategoriesAndItsEditorChangesThePages() {
        tab(2);
        ViewPager news = (ViewPager) shell.findViewById(R.id.vp_news);
        assertEquals("[乒乓球, 羽毛球]", titles(news).toString());
        assertNotNull(AppHarness.row((RecyclerView) shell.findViewById(R.id.rv_news_list), "新闻第1条：公开赛赛况"));
        // Tapping 乒乓球 moves it out and tapping 排球 moves it in, so the pages become the remaining
        // category followed by the added one.
        edit(R.id.fl_new_customize, CateNewsActivity.class, R.id.added_recyclerview, "乒乓球", "排球");
        assertEquals("[羽毛球, 排球]", titles(news).toString());
        // no page is left from 乒乓球, whose sub-tabs are 新闻 and 专访
        assertFalse(AppHarness.texts(news).contains("专访"));
    }
}
