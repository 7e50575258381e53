package com.cydefen.zhibodi.find.adapter;

import com.cydefen.zhibodi.datasource.entity.item.LiveSource;

/**
 * Listens to the click event in a {@link LiveSourceAdapter}.
 */
public interface LiveSourceListener {
    /**
     * Receives the source at the row's bound position.
     */
    void onLiveSourceClick(LiveSource liveSource);

}
