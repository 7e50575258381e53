/*
 * Gives a ViewPager one NewsCategoryFragment per category in the given list, in list order. Page
 * titles are the category names, which MainTabFragment shows as tab labels through
 * TabLayout.setupWithViewPager.
 */
package com.cydefen.zhibodi.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cydefen.zhibodi.datasource.entity.item.NewsCategory;
import com.cydefen.zhibodi.news.fragment.NewsCategoryFragment;

import java.util.List;

public class NewsPagerAdapter extends FragmentStatePagerAdapter {
	private FragmentManager fragmentManager;
	private List<NewsCategory> categories;

	public NewsPagerAdapter(FragmentManager fm,
			List<NewsCategory> mCategories) {
		super(fm);
		fragmentManager = fm;
		categories = mCategories;
	}

	@Override
	public Fragment getItem(int position) {
		return NewsCategoryFragment.newInstance(categories.get(position));
	}

	@Override
	public int getCount() {
		// The list is kept by reference, so its size at call time is the page count.
		return categories.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return categories.get(position).getName();
	}
}
