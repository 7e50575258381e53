package com.cydefen.zhibodi.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.af;
import android.support.v4.app.aj;

import com.cydefen.zhibodi.datasource.entity.item.NewsCategory;
import com.cydefen.zhibodi.news.fragment.NewsCategoryFragment;

import java.util.List;

/**
 * One page per category, in list order. Titles come from getName.
 */
public class NewsPagerAdapter extends aj {
	private af fragmentManager;
	private List<NewsCategory> categories;

	public NewsPagerAdapter(af fm,
			List<NewsCategory> mCategories) {
		super(fm);
		fragmentManager = fm;
		categories = mCategories;
	}

	@Override
	public Fragment a(int position) {
		return NewsCategoryFragment.newInstance(categories.get(position));
	}

	@Override
	public int b() {
		return categories.size();
	}

	@Override
	public CharSequence c(int position) {
		return categories.get(position).getName();
	}

	/**
	 * Keeps the passed list itself, not a copy, then calls c().
	 */
	public void setCategories(List<NewsCategory> categories) {
		this.categories = categories;
		c();
	}
}
