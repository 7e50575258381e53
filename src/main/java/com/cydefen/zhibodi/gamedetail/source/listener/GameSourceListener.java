/*
 * Callback from GameSourceAdapter for a tapped source row or its link button.
 */
package com.cydefen.zhibodi.gamedetail.source.listener;

import com.cydefen.zhibodi.datasource.entity.item.GameRes;

public interface GameSourceListener {

    void onGameResClicked(GameRes res);

    void onGameResLinkClicked(GameRes res);
}
