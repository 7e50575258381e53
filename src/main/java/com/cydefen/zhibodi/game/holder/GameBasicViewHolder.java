/*
 * Binds a one-side game row: host name, start time, platform text, game name and a coloured state
 * label taken from the numeric state code. The flag overload ignores hidescore and delegates to
 * the two-argument bind.
 */
package com.cydefen.zhibodi.game.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.zhibodi.pingpangqiu.R;

public class GameBasicViewHolder extends GameViewHolder {
    public TextView hostName;
    public TextView startTime;
    public TextView plats;
    public TextView name;
    public TextView state;


    public GameBasicViewHolder(View itemView) {
        super(itemView);
        hostName = (TextView) itemView.findViewById(R.id.tv_game_host_name);
        startTime = (TextView) itemView.findViewById(R.id.tv_game_start_time);
        plats = (TextView) itemView.findViewById(R.id.tv_game_plats);
        name = (TextView) itemView.findViewById(R.id.tv_game_name);
        state = (TextView) itemView.findViewById(R.id.tv_game_state);
    }

    @Override
    public void bind(Game game, Context context) {
        hostName.setText(game.getTeam_h());

        startTime.setText(game.getStarttime());
        // plats and otherplats are joined with one space; a null part prints as "null".
        plats.setText(game.getPlats() + " " + game.getOtherplats());
        name.setText(game.getName());
        // state must be a decimal integer string, since Integer.parseInt throws
        // NumberFormatException otherwise. Codes 0 to 3 set a fixed label and colour, with 2 and 3
        // both showing 已结束 in the over colour, and any other number leaves the label from the last
        // row shown.
        switch (Integer.parseInt(game.getState())) {
            case 0:
                state.setText("未开始");
                state.setTextColor(context.getResources().getColor(R.color.will));
                break;

            case 1:
                state.setText("直播中");
                state.setTextColor(context.getResources().getColor(R.color.live));
                break;

            case 2:
                state.setText("已结束");
                state.setTextColor(context.getResources().getColor(R.color.over));
                break;

            case 3:
                state.setText("已结束");
                state.setTextColor(context.getResources().getColor(R.color.over));
                break;

            default:
                break;
        }
    }

    @Override
    public void bind(Game game, Context context, boolean hidescore) {
        this.bind(game, context);
    }
}
