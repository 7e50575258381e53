package com.cydefen.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.cydefen.AppHarness;
import com.cydefen.special.category.CategoryTabFragment;
import com.cydefen.special.category.FourthTabFragment;
import com.cydefen.special.category.LiveCategoryFragment;
import com.cydefen.special.category.NewsCategoryFragment;
import com.cydefen.zhibodi.util.PrefsHelper;
import com.zhibodi.pingpangqiu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen stores the home menu and switches its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void storesTheHomeMenuAndSwitchesTheFourTabsEachCreatedOnce() throws Exception {
        AppHarness.startServer();
        AppHarness.playSystem();
        FragmentActivity main = (FragmentActivity) AppHarness.launch(MainActivity.class);

        assertTrue(PrefsHelper.getStringFrom(main, "home_share", "home_share", "").contains("\"cateid\":\"47\""));
        Fragment live = main.getSupportFragmentManager().findFragmentByTag("Tab1");
        assertTrue(live instanceof LiveCategoryFragment);

        RecyclerView tabs = (RecyclerView) main.findViewById(R.id.bottom_tab_rv);
        Class<?>[] kinds = {NewsCategoryFragment.class, CategoryTabFragment.class, FourthTabFragment.class};
        for (int i = 1; i <= 3; i++) {
            tabs.getChildAt(i).performClick();
            AppHarness.settle(main);
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag("Tab" + (i + 1));
            assertTrue(kinds[i - 1].isInstance(tab));
            assertTrue(tab.isVisible());
            assertTrue(live.isHidden());
        }
        tabs.getChildAt(0).performClick();
        AppHarness.settle(main);
        assertSame(live, main.getSupportFragmentManager().findFragmentByTag("Tab1"));
        assertTrue(live.isVisible());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("Tab4"));
        assertEquals(4, main.getSupportFragmentManager().getFragments().size() - countOthers(main));
    }

    private static int countOthers(FragmentActivity activity) {
        int others = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f == null || f.getTag() == null || !f.getTag().startsWith("Tab")) {
                others++;
            }
        }
        return others;
    }
}
