package com.cydefen.zhibodi.home.tab;

import com.cydefen.zhibodi.datasource.entity.item.Game;

/**
 * Receives clicks on game rows from GameListAdapter.
 */
public interface GameClickListener {

    /**
     * Called when a game item is clicked.
     */
    void onGameSelected(Game game);

    /**
     * A second game callback; the adapter shown here never calls it.
     */
    void onGameAction(Game game);
}
