/*
 * Callback from LiveSourceAdapter2 for a tapped source row or its link button, with the item.
 */
package com.cydefen.zhibodi.gamedetail.source.listener;

import com.cydefen.zhibodi.datasource.entity.item.GameRes;

/**
 * 第二直播源监听器
 */
public interface LiveSourceCallback {

    void onSecondLiveSource(GameRes item);

    void onSendUrl(GameRes item);
}
