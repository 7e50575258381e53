/*
 * Binds one news item into a list row, writing its name, source and date text into three TextViews
 * that are looked up once.
 */
package com.cydefen.zhibodi.newsholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydefen.zhibodi.datasource.entity.item.News;
import com.zhibodi.pingpangqiu.R;

public class NewsItemViewHolder extends BaseNewsViewHolder{

    public TextView titleText;
    public TextView sourceText;
    public TextView timeText;
    public ImageView image;

    public NewsItemViewHolder(View itemView) {
        super(itemView);
        // Lookups run once per holder, so rebinding skips the view search; a layout missing any of
        // these ids leaves that field null, and bindNews then throws.
        titleText = (TextView) itemView.findViewById(R.id.tv_news_title);
        sourceText = (TextView) itemView.findViewById(R.id.tv_news_source);
        timeText = (TextView) itemView.findViewById(R.id.tv_news_update_time);
    }

    @Override
    public void bindNews(News news) {
        // Each call overwrites all three texts, so a recycled row keeps no stale values from its
        // previous item; a null news item throws here.
        titleText.setText(news.getName());
        sourceText.setText(news.getFrom());
        timeText.setText(news.getData());
    }
}
