/*
 * Builds one page per GameTwoId, choosing the page fragment by the entry's opentype and titling
 * the tab with its name. Pages come from FragmentStatePagerAdapter, which calls getItem when a
 * page needs a fragment.
 */
package com.cydefen.zhibodi.category.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cydefen.zhibodi.category.fragment.DataRankingFragment;
import com.cydefen.zhibodi.category.fragment.GameNewsFragment;
import com.cydefen.zhibodi.category.fragment.GameProgramFragment;
import com.cydefen.zhibodi.category.fragment.RaceFragment;
import com.cydefen.zhibodi.datasource.entity.item.GameTwoId;

import java.util.List;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {

  private List<GameTwoId> gameTypes;

  public CategoryPagerAdapter(FragmentManager fm, List<GameTwoId> gameTypes) {
    super(fm);
    this.gameTypes = gameTypes;
  }

  /**
   * opentype 2 gives news, 3 gives programs and 4 gives data ranking; any other value, including 1
   * or unknown codes, falls through to the race fragment.
   */
  @Override public Fragment getItem(int position) {
    return gameTypes.get(position).getOpentype() == 2 ? GameNewsFragment.newInstance(
        gameTypes.get(position))
        : gameTypes.get(position).getOpentype() == 3 ? GameProgramFragment.newInstance(
            gameTypes.get(position))
            : gameTypes.get(position).getOpentype() == 4 ? DataRankingFragment.newInstance(
                gameTypes.get(position))
                : RaceFragment.newInstance(gameTypes.get(position));
  }

  @Override public int getCount() {
    return gameTypes.size();
  }

  @Override public CharSequence getPageTitle(int position) {
    return gameTypes.get(position).getName();
  }
}
