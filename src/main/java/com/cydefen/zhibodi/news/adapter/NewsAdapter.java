/*
 * Lists News items in a RecyclerView, where each item's uiType picks the row: 0 for a news row, 1
 * for a loading row and 2 for a no-more row. Footer rows are plain News objects appended to the
 * same list, so positions and counts include them. After attachment, changes go through posted
 * runnables that change the list and send the matching notify call. A tap on a row is passed to
 * the optional NewsClickListener.
 */
package com.cydefen.zhibodi.news.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydefen.zhibodi.datasource.entity.item.News;
import com.cydefen.zhibodi.newsholder.BaseNewsViewHolder;
import com.cydefen.zhibodi.newsholder.EmptyNewsViewHolder;
import com.cydefen.zhibodi.newsholder.NewsItemViewHolder;
import com.zhibodi.pingpangqiu.R;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter {

	private static final int TYPE_NEWS = 0;
	private static final int TYPE_LOADING = 1;
	private static final int TYPE_NO_MORE = 2;

	private List<News> news;
	private NewsClickListener listener;
	private RecyclerView recyclerView;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((BaseNewsViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public NewsAdapter(List<News> news) {
		this.news = news;
	}

	/**
	 * listener may be null; taps are then ignored.
	 */
	public NewsAdapter(List<News> newses, NewsClickListener listener) {
		news = newses;
		this.listener = listener;
	}

	public List<News> getNews() {
		return news;
	}

	public void setNews(List<News> news) {
		this.news = news;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		this.recyclerView = recyclerView;
	}

	/**
	 * Inflates item_news for type 0, and item_loading or item_no_more for the two footer types;
	 * both footers use EmptyNewsViewHolder.
	 */
	public BaseNewsViewHolder createHolder(ViewGroup parent, int viewType) {
		BaseNewsViewHolder holder = null;
		switch (viewType) {
		case TYPE_NEWS:
			holder = new NewsItemViewHolder(LayoutInflater.from(
					parent.getContext()).inflate(R.layout.item_news, parent,
					false));
			break;
		case TYPE_LOADING:
			holder = new EmptyNewsViewHolder(LayoutInflater.from(
					parent.getContext()).inflate(R.layout.item_loading, parent,
					false));
			break;
		case TYPE_NO_MORE:
			holder = new EmptyNewsViewHolder(LayoutInflater.from(
					parent.getContext()).inflate(R.layout.item_no_more, parent,
					false));
			break;
		}

		return holder;
	}

	public void bindHolder(final BaseNewsViewHolder holder,
			final int position) {
		holder.bindNews(news.get(position));

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onNewsClick(news.get(position));
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return news.size();
	}

	/**
	 * These methods post to recyclerView, which only onAttachedToRecyclerView(RecyclerView) sets. The changes run later,
	 * in posting order.
	 */
	public void addMore(final List<News> newses) {
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				// start is the size before appending, so with 10 items and 5 new ones, positions
				// 10 to 14 are reported as inserted.
				int start = news.size();
				int size = newses.size();
				news.addAll(newses);
				notifyItemRangeInserted(start, size);
			}
		});
	}

	public void replaceAll(final List<News> newses) {
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				news = newses;
				notifyDataSetChanged();
			}
		});

	}

	@Override
	public int getItemViewType(int position) {
		// The value has to be one of the TYPE_ constants, since createHolder builds holders only
		// for 0, 1 and 2.
		return news.get(position).getUiType();
	}

	public void addLoading() {
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				// A News with only uiType 1 set acts as the loading row, and scrolling to it keeps
				// that row in view.
				News loading = new News();
				loading.setUiType(1);
				news.add(loading);
				notifyItemInserted(news.size() - 1);
				recyclerView.scrollToPosition(news.size() - 1);
			}
		});
	}

	public void removeLoading() {
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				News loading = new News();
				loading.setUiType(1);
				// Removes whatever item is last, so the loading row has to be the last entry when
				// this runs.
				int position = news.size();
				news.remove(position - 1);
				notifyItemRemoved(position - 1);
			}
		});
	}

	public void addNoMore() {
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				News noMore = new News();
				noMore.setUiType(2);
				news.add(noMore);
				notifyItemInserted(news.size() - 1);
			}
		});
	}

	public void removeNoMore() {
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				News noMore = new News();
				noMore.setUiType(1);
				// Likewise drops the last item, which has to be the no-more row.
				int position = news.size();
				news.remove(position - 1);
				notifyItemRemoved(position - 1);
			}
		});
	}
}
