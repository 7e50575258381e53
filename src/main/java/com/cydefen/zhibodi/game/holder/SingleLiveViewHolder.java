/*
 * Binds one live game row: host team, start time, platforms, name and a colored state label. The
 * state text and color come from the game's numeric state code.
 */
package com.cydefen.zhibodi.game.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.zhibodi.pingpangqiu.R;

public class SingleLiveViewHolder extends GameViewHolder {


    public TextView hostNameView;
    public TextView startTimeView;
    public TextView platsView;
    public TextView nameView;
    public TextView stateView;

    public SingleLiveViewHolder(View itemView) {
        super(itemView);

        hostNameView = (TextView) itemView.findViewById(R.id.tv_game_host_name);
        startTimeView = (TextView) itemView.findViewById(R.id.tv_game_start_time);
        platsView = (TextView) itemView.findViewById(R.id.tv_game_plats);
        nameView = (TextView) itemView.findViewById(R.id.tv_game_name);
        stateView = (TextView) itemView.findViewById(R.id.tv_game_state);

    }

    /**
     * 绑定数据
     */
    @Override
    public void bind(Game item, Context context) {
        hostNameView.setText(item.getTeam_h());
        startTimeView.setText(item.getStarttime());
        // Main and other platforms are joined with a single space, even if one of them is empty.
        platsView.setText(item.getPlats()+" "+item.getOtherplats());
        nameView.setText(item.getName());
        // getState must hold an integer string, or parseInt throws NumberFormatException. Codes
        // outside 0-3 leave the label's previous text and color, which a recycled holder keeps
        // from its last row.
        switch (Integer.parseInt(item.getState())){
            case 0:
                stateView.setText("未开始");
                stateView.setTextColor(context.getResources().getColor(R.color.will));
                break;
            case 1:
                stateView.setText("直播中");
                stateView.setTextColor(context.getResources().getColor(R.color.live));
                break;
            // Codes 2 and 3 both show as ended with the same color.
            case 2:
                stateView.setText("已结束");
                stateView.setTextColor(context.getResources().getColor(R.color.over));
                break;
            case 3:
                stateView.setText("已结束");
                stateView.setTextColor(context.getResources().getColor(R.color.over));
                break;
        }
    }

    /**
     * The date-line flag is ignored; this holder binds the same way either way.
     */
    @Override
    public void bind(Game item, Context context, boolean isDateLine) {
        bind(item,context);
    }
}
