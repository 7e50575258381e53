/*
 * Receives the News item behind a row that NewsAdapter reports as tapped.
 */
package com.cydefen.zhibodi.news.adapter;

import com.cydefen.zhibodi.datasource.entity.item.News;

public interface NewsClickListener {
	public void onNewsClick(News news);
}
