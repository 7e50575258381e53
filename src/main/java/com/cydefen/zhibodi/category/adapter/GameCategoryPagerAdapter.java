/*
 * Builds one tab per classification and picks the fragment type from the classification's opentype
 * string, with the classification's name as the tab title.
 */
package com.cydefen.zhibodi.category.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cydefen.zhibodi.category.fragment.CategoryFragment;
import com.cydefen.zhibodi.category.fragment.CategoryFragment2;
import com.cydefen.zhibodi.datasource.entity.item.GameCategoryClassification;

import java.util.List;

public class GameCategoryPagerAdapter extends FragmentStatePagerAdapter {

  private List<GameCategoryClassification> classifications;

  public GameCategoryPagerAdapter(FragmentManager fm,
      List<GameCategoryClassification> classifications) {
    super(fm);
    this.classifications = classifications;
  }

  /**
   * Compared as strings: "99" gives the fragment from the category.fragment package, and "5" or
   * any other value gives CategoryFragment2. The second and third branches return the same thing.
   */
  @Override public Fragment getItem(int position) {
    if (classifications.get(position).getOpentype().equals("99")) {
      return CategoryFragment.newInstance(classifications.get(position));
    } else if (classifications.get(position).getOpentype().equals("5")) {
      return CategoryFragment2.newInstance(classifications.get(position));
    } else {
      return CategoryFragment2.newInstance(classifications.get(position));
    }
  }

  @Override public int getCount() {
    return classifications.size();
  }

  @Override public CharSequence getPageTitle(int position) {
    return classifications.get(position).getName();
  }
}
