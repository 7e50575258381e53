/*
 * Holds a row that shows no data: both bind overloads leave the view untouched, the flag overload
 * by delegating to the plain one.
 */
package com.cydefen.zhibodi.game.holder;

import android.content.Context;
import android.view.View;

import com.cydefen.zhibodi.datasource.entity.item.Game;

public class BlankGameViewHolder extends GameViewHolder {

    public BlankGameViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Game game, Context context) {
    }

    @Override
    public void bind(Game game, Context context, boolean hidescore) {
        this.bind(game, context);
    }
}
