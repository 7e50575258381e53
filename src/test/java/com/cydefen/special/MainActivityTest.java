/*
 * Drives MainActivity through AppHarness against the local API server and checks its tab
 * fragments. The tests cover the home menu stored in prefs, tabs tagged Tab1 to Tab4 created once
 * and then hidden or shown on switching, and the first tab opening even when the type0 request
 * fails. They also check that a menu reply arriving after stop applies on return, and that replies
 * for tabs already left do not fill their pagers. Each test starts the server and plays the system
 * first; restore clears the type0 failure afterwards.
 */
package com.cydefen.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydefen.AppHarness;
import com.cydefen.special.category.CategoryTabFragment;
import com.cydefen.special.category.FourthTabFragment;
import com.cydefen.special.category.LiveCategoryFragment;
import com.cydefen.special.category.NewsCategoryFragment;
import com.cydefen.zhibodi.util.PrefsHelper;
import com.zhibodi.pingpangqiu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The main screen stores the home menu and switches its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void storesTheHomeMenuAndSwitchesTheFourTabsEachCreatedOnce() throws Exception {
        AppHarness.startServer();
        AppHarness.playSystem();
        FragmentActivity main = (FragmentActivity) AppHarness.launch(MainActivity.class);

        // The menu is read back from the home_share prefs file and key. Finding "cateid":"47" in
        // it shows the reply was stored, rather than the empty default being returned.
        assertTrue(PrefsHelper.getStringFrom(main, "home_share", "home_share", "").contains("\"cateid\":\"47\""));
        Fragment live = main.getSupportFragmentManager().findFragmentByTag("Tab1");
        assertTrue(live instanceof LiveCategoryFragment);

        RecyclerView tabs = (RecyclerView) main.findViewById(R.id.bottom_tab_rv);
        Class<?>[] kinds = {NewsCategoryFragment.class, CategoryTabFragment.class, FourthTabFragment.class};
        // Tab positions 1 to 3 map to tags Tab2 to Tab4 and to kinds[0] to kinds[2]. For example,
        // i = 2 clicks the third tab and expects a CategoryTabFragment tagged Tab3.
        for (int i = 1; i <= 3; i++) {
            tabs.getChildAt(i).performClick();
            AppHarness.settle(main);
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag("Tab" + (i + 1));
            assertTrue(kinds[i - 1].isInstance(tab));
            assertTrue(tab.isVisible());
            // The first tab is hidden, not removed, while another tab shows.
            assertTrue(live.isHidden());
        }
        tabs.getChildAt(0).performClick();
        AppHarness.settle(main);
        // assertSame proves the first tab's fragment was reused, not recreated, after three
        // switches.
        assertSame(live, main.getSupportFragmentManager().findFragmentByTag("Tab1"));
        assertTrue(live.isVisible());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("Tab4"));
        // getFragments can hold null slots or fragments the tabs did not add, so countOthers
        // subtracts them. Exactly four left means no tab was created twice.
        assertEquals(4, main.getSupportFragmentManager().getFragments().size() - countOthers(main));
    }

    @After
    public void restore() {
        // The server is static and shared across tests, so a type0 failure left set would break
        // the next test; 0 clears it.
        AppHarness.server.setFailure("type0", 0);
    }

    @Test
    public void aFailedHomeMenuStillOpensTheFirstTab() throws Exception {
        AppHarness.startServer();
        AppHarness.playSystem();
        // -1 makes a dropped connection and 500 an HTTP error, the same two failures
        // retryFailsEachWay uses.
        for (int failure : new int[] {-1, 500}) {
            AppHarness.server.setFailure("type0", failure);
            FragmentActivity main = (FragmentActivity) AppHarness.launch(MainActivity.class);
            assertTrue(main.getSupportFragmentManager().findFragmentByTag("Tab1").isVisible());
        }
    }

    @Test
    public void aHomeMenuThatComesAfterTheAppWentToTheBackgroundShowsOnReturn() throws Exception {
        AppHarness.startServer();
        AppHarness.playSystem();
        // The lifecycle runs straight through to stop without idling the main looper. The menu
        // reply is therefore handled only later, inside waitFor, while the activity is stopped.
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
                .create().start().resume().visible().pause().saveInstanceState(new Bundle()).stop();
        // Tab1 appearing while stopped shows the late reply was applied in the background. The
        // test then checks that it shows after start and resume.
        assertTrue(AppHarness.waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("Tab1") != null));
        controller.start().resume();
        AppHarness.settle(controller.get());
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("Tab1").isVisible());
    }

    @Test
    public void tabsLeftBeforeTheirRepliesComeLetThemGo() throws Exception {
        AppHarness.startServer();
        AppHarness.playSystem();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        AppHarness.settle(main);
        RecyclerView tabs = (RecyclerView) main.findViewById(R.id.bottom_tab_rv);
        // The server keeps every request across tests, so earlier type=5 and type=6 requests are
        // counted first. The wait below then expects exactly two more.
        int asked = AppHarness.requests("type=5") + AppHarness.requests("type=6");
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(2).performClick();
        // Runs the pending tab transactions now, so both fragments have views before the activity
        // is destroyed.
        main.getSupportFragmentManager().executePendingTransactions();
        View news = main.getSupportFragmentManager().findFragmentByTag("Tab2").getView();
        View results = main.getSupportFragmentManager().findFragmentByTag("Tab3").getView();
        // The activity is destroyed before the looper handles the replies, so the two tab fetches
        // answer to fragments that are already gone.
        controller.pause().stop().destroy();
        assertTrue(AppHarness.waitFor(() -> AppHarness.requests("type=5") + AppHarness.requests("type=6") == asked + 2));
        AppHarness.settle(main);
        // Null adapters show the late replies were dropped instead of filling the pagers of
        // destroyed views.
        assertNull(((ViewPager) news.findViewById(R.id.vp_news_child)).getAdapter());
        assertNull(((ViewPager) results.findViewById(R.id.vp_category)).getAdapter());
    }

    private static int countOthers(FragmentActivity activity) {
        int others = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Null entries and fragments without a Tab-prefixed tag are all counted as others.
            if (f == null || f.getTag() == null || !f.getTag().startsWith("Tab")) {
                others++;
            }
        }
        return others;
    }
}
