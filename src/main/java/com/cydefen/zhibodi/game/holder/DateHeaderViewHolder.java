/*
 * Holds a date heading row: bind writes the Game's date into the game_day_date text view, and the
 * flag overload ignores its flag and delegates to the same bind.
 */
package com.cydefen.zhibodi.game.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.zhibodi.pingpangqiu.R;

public class DateHeaderViewHolder extends com.cydefen.zhibodi.game.holder.GameViewHolder {

    private TextView dateText;

    public DateHeaderViewHolder(View itemView) {
        super(itemView);
        dateText = (TextView) itemView.findViewById(R.id.game_day_date);
    }


    @Override
    public void bind(Game game, Context context) {
        dateText.setText(game.getDate());
    }

    @Override
    public void bind(Game game, Context context, boolean hidescore) {
        this.bind(game, context);
    }
}
