/*
 * Binds a one-side game row: host name, start time, game name and a coloured state label from the
 * numeric state code. The flag overload ignores hidescore and delegates to the two-argument bind.
 */
package com.cydefen.zhibodi.game.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.zhibodi.pingpangqiu.R;

public class SingleGameViewHolder extends GameViewHolder {
    public TextView hostName;
    public TextView startTime;
    public TextView plats;
    public TextView name;
    public TextView state;


    public SingleGameViewHolder(View itemView) {
        super(itemView);
        hostName = (TextView) itemView.findViewById(R.id.tv_game_host_name);
        startTime = (TextView) itemView.findViewById(R.id.tv_game_start_time);
        plats = (TextView) itemView.findViewById(R.id.tv_game_plats);
        name = (TextView) itemView.findViewById(R.id.tv_game_name);
        state = (TextView) itemView.findViewById(R.id.tv_game_state);
    }

    @Override
    public void bind(Game game, Context context) {
        // Only the host side is bound; the layout has no guest name, logo or score view.
        hostName.setText(game.getTeam_h());

        startTime.setText(game.getStarttime());
        name.setText(game.getName());
        // state must be a decimal integer string, since Integer.parseInt throws
        // NumberFormatException otherwise. 0 gives 未开始 (will), 1 gives 直播中 (live), 2 and 3 give
        // 已结束 (over), and other numbers leave the label as the previous row set it.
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
