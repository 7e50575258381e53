/*
 * Runs the main screen: four bottom tabs, each backed by a fragment that is created on its first
 * selection and afterwards only hidden or shown in one shared container. onCreate builds the tab
 * items from a string array and lays them out in the bottom RecyclerView. It then asks the home
 * page API for its menu, and that request's callback opens the first tab through the same
 * onBottomTabClick path a user tap takes. Tab fragments are found by the tags "Tab1" to "Tab4", so
 * the fragment manager, not a field, records which tabs already exist.
 */
package com.cydefen.special;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.cydefen.special.adapter.BottomTabAdapter;
import com.cydefen.special.model.BottomTabItem;
import com.cydefen.special.category.CategoryTabFragment;
import com.cydefen.special.category.FourthTabFragment;
import com.cydefen.special.category.LiveCategoryFragment;
import com.cydefen.special.category.NewsCategoryFragment;
import com.cydefen.special.config.Constants;
import com.cydefen.zhibodi.core.BaseActivity;
import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.HomePage;
import com.cydefen.zhibodi.datasource.entity.item.Find;
import com.cydefen.zhibodi.datasource.entity.item.GameCategory;
import com.cydefen.zhibodi.datasource.entity.item.NewsCategory;
import com.cydefen.zhibodi.preference.gson.GsonProvider;
import com.cydefen.zhibodi.util.PrefsHelper;
import com.zhibodi.pingpangqiu.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity implements BottomTabAdapter
    .OnBottomTabClickListener, FourthTabFragment.FourthTabListener {

  /**
   * Bottom tab strip; its adapter is given this activity as the click listener.
   */
  private RecyclerView bottomTabs;
  private int selectedIndex;
  /**
   * Built once by initTabs; each item's index is what onBottomTabClick branches on.
   */
  private List<BottomTabItem> tabs;
  private String tag;

  /**
   * The order matters: tabs must exist before initBottomTabs sizes the grid, and the first tab is
   * only shown after the home menu request ends.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main_special);
    initTabs();
    initBottomTabs();
    loadHomeMenu();
  }

  private void initTabs() {
    tabs = new ArrayList<>();
    String[] tabcontents = getResources().getStringArray(R.array.tabs);
    // Exactly four items are made, one for each branch in onBottomTabClick; R.array.tabs must hold
    // at least four strings or tabcontents[i] throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < 4; i++) {
      BottomTabItem tabItem = new BottomTabItem();
      tabItem.setIndex(i);
      tabItem.setName(tabcontents[i]);
      tabs.add(tabItem);
    }
  }

  private void loadHomeMenu() {
    Call<HomePage> callHomemenu = RetrofitHelper.getHomePageApi().
        homeMenu("0");
    callHomemenu.enqueue(new Callback<HomePage>() {
      @Override public void onResponse(Call<HomePage> call, Response<HomePage> response) {
        // When failedWithoutBody reports a failed reply, this returns before selectTab, so no tab
        // is opened from this callback.
        if (RetrofitHelper.failedWithoutBody(call, response, this)) return;

        // Stores the response body as JSON for later screens.
        PrefsHelper.putStringTo(MainActivity.this, "home_share", "home_share",
            GsonProvider.getGson().toJson(response.body()));

        selectTab(tabs.get(0));
      }

      @Override public void onFailure(Call<HomePage> call, Throwable t) {
        // The first tab still opens, with the home menu stored last time if there is one.
        selectTab(tabs.get(0));
      }
    });
  }

  private void initBottomTabs() {
    bottomTabs = (RecyclerView) findViewById(R.id.bottom_tab_rv);
    selectedIndex = 0;
    // The span count equals the tab count, so with vertical orientation the four tabs sit as four
    // equal columns in one row.
    bottomTabs.setLayoutManager(new StaggeredGridLayoutManager(tabs.size(),
        StaggeredGridLayoutManager.VERTICAL));
    // selectedIndex 0 marks the first item as selected, the same tab that loadHomeMenu opens.
    bottomTabs.setAdapter(new BottomTabAdapter(this, selectedIndex, tabs, tag));
  }

  @Override protected void onRestart() {
    super.onRestart();
  }

  /**
   * 选择栏目
   */
  private void selectTab(BottomTabItem tabItem) {
    // Going through the click handler keeps programmatic selection and user taps on one code path.
    onBottomTabClick(tabItem);
  }

  /**
   * Removing rather than hiding the first and third tab fragments makes findFragmentByTag return
   * null for them next time, so onBottomTabClick builds fresh instances; the second and fourth
   * keep their state.
   */
  @Override public void onShowScore(Find item) {
    Fragment tab1Fragment = getSupportFragmentManager
        ().findFragmentByTag("Tab1");
    Fragment fragment3 = getSupportFragmentManager
        ().findFragmentByTag("Tab3");
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

    if (tab1Fragment != null) {
      transaction.remove(tab1Fragment);
    }
    if (fragment3 != null) {
      transaction.remove(fragment3);
    }
    // commitAllowingStateLoss lets the removal go through even after the activity state has been
    // saved.
    transaction.commitAllowingStateLoss();
  }

  @Override public void onBottomTabClick(BottomTabItem tabItem) {
    // One transaction per call: the other three tabs are hidden and the chosen one is added or
    // shown, and all of it is committed together as a single switch.
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    Fragment Tab1Fragment = getSupportFragmentManager()
        .findFragmentByTag("Tab1");
    Fragment Tab2Fragment = getSupportFragmentManager()
        .findFragmentByTag("Tab2");
    Fragment Tab3Fragment = getSupportFragmentManager()
        .findFragmentByTag("Tab3");
    Fragment Tab4Fragment = getSupportFragmentManager()
        .findFragmentByTag("Tab4");
    // Indexes outside 0 to 3 match no branch, and the transaction is never committed. The first
    // tab is also opened by the home menu's reply, which may come after the state was saved.
    if (tabItem.getIndex() == 0) {
      if (Tab2Fragment != null) {
        transaction.hide(Tab2Fragment);
      }
      if (Tab3Fragment != null) {
        transaction.hide(Tab3Fragment);
      }
      if (Tab4Fragment != null) {
        transaction.hide(Tab4Fragment);
      }
      // The first selection adds the fragment under its tag in R.id.first_container; later
      // selections only show it, so its state survives switching tabs.
      if (Tab1Fragment == null) {
        //直播
        Tab1Fragment = LiveCategoryFragment.newInstance();
        transaction.add(R.id.first_container, Tab1Fragment, "Tab1").commitAllowingStateLoss();
      } else {
        transaction.show(Tab1Fragment).commitAllowingStateLoss();
      }
    }
    if (tabItem.getIndex() == 1) {
      if (Tab1Fragment != null) {
        transaction.hide(Tab1Fragment);
      }
      if (Tab3Fragment != null) {
        transaction.hide(Tab3Fragment);
      }
      if (Tab4Fragment != null) {
        transaction.hide(Tab4Fragment);
      }
      if (Tab2Fragment == null) {
        // The news tab's category is read from Constants, with op set to 2, only when the fragment
        // is first added; later changes to Constants do not reach an existing fragment.
        NewsCategory newsCategory = new NewsCategory();
        newsCategory.setCateid(String.valueOf(Constants.sportCode));
        newsCategory.setTwoid(Constants.detailCode);
        newsCategory.setName(Constants.sportName);
        newsCategory.setOp(2);
        //新闻
        Tab2Fragment = NewsCategoryFragment.newInstance(newsCategory);
        transaction.add(R.id.first_container, Tab2Fragment, "Tab2").commit();
      } else {
        transaction.show(Tab2Fragment).commit();
      }
    }
    if (tabItem.getIndex() == 2) {
      if (Tab1Fragment != null) {
        transaction.hide(Tab1Fragment);
      }
      if (Tab2Fragment != null) {
        transaction.hide(Tab2Fragment);
      }
      if (Tab4Fragment != null) {
        transaction.hide(Tab4Fragment);
      }
      if (Tab3Fragment == null) {
        // The results tab likewise gets a GameCategory whose name and id come from Constants.
        GameCategory gameCategory = new GameCategory();
        gameCategory.setName(Constants.sportName);
        gameCategory.setCateid(String.valueOf(Constants.sportCode));
        //赛果
        Tab3Fragment = CategoryTabFragment.newInstance(gameCategory);
        transaction.add(R.id.first_container, Tab3Fragment, "Tab3").commit();
      } else {
        transaction.show(Tab3Fragment).commit();
      }
    }
    if (tabItem.getIndex() == 3) {
      if (Tab1Fragment != null) {
        transaction.hide(Tab1Fragment);
      }
      if (Tab2Fragment != null) {
        transaction.hide(Tab2Fragment);
      }
      if (Tab3Fragment != null) {
        transaction.hide(Tab3Fragment);
      }
      if (Tab4Fragment == null) {
        //第四栏目
        Tab4Fragment = FourthTabFragment.newInstance();
        transaction.add(R.id.first_container, Tab4Fragment, "Tab4").commit();
      } else {
        transaction.show(Tab4Fragment).commit();
      }
    }

  }

}
