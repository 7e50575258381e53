package com.cydefen.zhibodi.find.adapter;

import com.cydefen.zhibodi.datasource.entity.item.LiveSourceItem;

/**
 * Listens to the click event in a {@link LiveSourceItemAdapter}.
 */
public interface LiveSourceItemListener {
    /**
     * Receives the item at the row's bound position.
     */
    void onLiveSourceClick(LiveSourceItem liveSourceItem);

}
