/*
 * Pages through child categories, creating a NewsChildFragment for each one and titling its page
 * with the category's name. As a FragmentStatePagerAdapter, it may destroy the fragments of
 * off-screen pages and save their state, calling getItem again when a page comes back.
 */
package com.cydefen.zhibodi.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cydefen.zhibodi.datasource.entity.item.NewsChildCategory;
import com.cydefen.zhibodi.news.fragment.NewsChildFragment;

import java.util.List;

public class NewsChildPagerAdapter extends FragmentStatePagerAdapter {
	private List<NewsChildCategory> childCategories;

	public NewsChildPagerAdapter(FragmentManager fm,
			List<NewsChildCategory> childCategories) {
		super(fm);
		this.childCategories = childCategories;
	}

	@Override
	public Fragment getItem(int position) {
		return NewsChildFragment.newInstance(childCategories.get(position));
	}

	@Override
	public int getCount() {
		return childCategories.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return childCategories.get(position).getName();
	}
}
