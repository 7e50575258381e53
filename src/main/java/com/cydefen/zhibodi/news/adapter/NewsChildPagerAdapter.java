package com.cydefen.zhibodi.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.af;
import android.support.v4.app.aj;

import com.cydefen.zhibodi.datasource.entity.item.NewsChildCategory;
import com.cydefen.zhibodi.news.fragment.NewsChildFragment;

import java.util.List;

/**
 * One NewsChildFragment per child category. Count and titles come from the same list, which is
 * held by reference.
 */
public class NewsChildPagerAdapter extends aj {
	private List<NewsChildCategory> childCategories;

	public NewsChildPagerAdapter(af fm,
			List<NewsChildCategory> childCategories) {
		super(fm);
		this.childCategories = childCategories;
	}

	@Override
	public Fragment a(int position) {
		return NewsChildFragment.newInstance(childCategories.get(position));
	}

	@Override
	public int b() {
		return childCategories.size();
	}

	@Override
	public CharSequence c(int position) {
		return childCategories.get(position).getName();
	}
}
