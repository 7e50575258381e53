/*
 * Holds a row with no data: both bind overloads leave the view untouched, the flag overload by
 * delegating to the plain one.
 */
package com.cydefen.zhibodi.game.holder;

import android.content.Context;
import android.view.View;

import com.cydefen.zhibodi.datasource.entity.item.Game;

public class PlaceholderViewHolder extends GameViewHolder {

    public PlaceholderViewHolder(View itemView) {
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
