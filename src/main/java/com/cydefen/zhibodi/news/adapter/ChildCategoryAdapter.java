/*
 * Shows each NewsChildCategory as one item_news_child_category row carrying its name. The adapter
 * keeps the given list by reference and calls no notify method itself, so a caller that changes
 * that list has to notify the adapter.
 */
package com.cydefen.zhibodi.news.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydefen.zhibodi.datasource.entity.item.NewsChildCategory;
import com.zhibodi.pingpangqiu.R;

import java.util.List;

public class ChildCategoryAdapter extends RecyclerView.Adapter {

	private List<NewsChildCategory> categories;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder(ViewGroup, int) returns only createHolder's holders.
		bindHolder((ChildCategoryHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public ChildCategoryAdapter(List<NewsChildCategory> categories) {
		this.categories = categories;
	}

	public ChildCategoryHolder createHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_news_child_category, parent, false);
		return new ChildCategoryHolder(view);
	}

	/**
	 * position indexes the same list that getItemCount counts, so each row shows the name at its
	 * index.
	 */
	public void bindHolder(ChildCategoryHolder holder, int position) {
		holder.nameView.setText(categories.get(position).getName());
	}

	@Override
	public int getItemCount() {
		return categories.size();
	}

	public class ChildCategoryHolder extends RecyclerView.ViewHolder {

		public TextView nameView;

		public ChildCategoryHolder(View itemView) {
			super(itemView);
			// The view is looked up once here, so binding only sets its text.
			nameView = (TextView) itemView.findViewById(R.id.news_child_name);
		}
	}
}
