/*
 * Row holder whose bindNews ignores its argument, so the row keeps its inflated layout unchanged
 * and even a null news item is harmless.
 */
package com.cydefen.zhibodi.newsholder;

import android.view.View;

import com.cydefen.zhibodi.datasource.entity.item.News;

public class EmptyNewsViewHolder extends BaseNewsViewHolder {
    public EmptyNewsViewHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void bindNews(News news) {
        //do nothing
    }
}
