/*
 * Base RecyclerView holder for game list rows: each subclass finds its views once in its
 * constructor and implements both bind overloads, the second adding the hidescore flag.
 */
package com.cydefen.zhibodi.game.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydefen.zhibodi.datasource.entity.item.Game;

public abstract class GameViewHolder<E> extends RecyclerView.ViewHolder {


    public GameViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(final Game game, Context context);

    public abstract void bind(final Game game, Context context, boolean hidescore);
}
