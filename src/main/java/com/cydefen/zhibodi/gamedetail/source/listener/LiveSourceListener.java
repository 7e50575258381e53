/*
 * Reports taps on a DetailLiveSource row or on that row's link button.
 */
package com.cydefen.zhibodi.gamedetail.source.listener;

import com.cydefen.zhibodi.datasource.entity.item.DetailLiveSource;

public interface LiveSourceListener {

    void onLiveSourceClicked(DetailLiveSource source);

    void onLiveSourceLinkClicked(DetailLiveSource source);
}
