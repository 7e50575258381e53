/*
 * Base for news list rows: each subclass finds its own views and implements bindNews, so one list
 * can hold mixed row kinds behind a single type.
 */
package com.cydefen.zhibodi.newsholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydefen.zhibodi.datasource.entity.item.News;

public abstract class BaseNewsViewHolder extends RecyclerView.ViewHolder {
    public BaseNewsViewHolder(View itemView) {
        super(itemView);
    }


    public abstract void bindNews(News n);
}
