/*
 * Binds a two-side game row: team names, both logos, start time, score, game name and a coloured
 * state label. Logos load through Glide using the application instance, falling back to default
 * drawables when the URL is empty or loading fails. The state label shows period_cn when it is
 * non-empty and otherwise a fixed label per state code, with the colour always following the code.
 * The flag overload ignores hidescore, so the score is written in every case.
 */
package com.cydefen.zhibodi.game.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydefen.zhibodi.ZhibodiApp;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.zhibodi.pingpangqiu.R;

public class DoubleGameViewHolder extends GameViewHolder {
    public TextView hostName;
    public TextView guestName;
    public ImageView hostLogo;
    public ImageView guestLogo;
    public TextView startTime;
    public TextView score;
    public TextView name;
    public TextView state;

    public DoubleGameViewHolder(View itemView) {
        super(itemView);
        hostName = (TextView) itemView.findViewById(R.id.tv_game_host_name);
        guestName = (TextView) itemView.findViewById(R.id.tv_game_guest_name);
        hostLogo = (ImageView) itemView.findViewById(R.id.iv_game_logo_host);
        guestLogo = (ImageView) itemView.findViewById(R.id.iv_game_logo_guest);
        startTime = (TextView) itemView.findViewById(R.id.tv_game_start_time);
        score = (TextView) itemView.findViewById(R.id.tv_game_score);
        name = (TextView) itemView.findViewById(R.id.tv_game_name);
        state = (TextView) itemView.findViewById(R.id.tv_game_state);
    }

    @Override
    public void bind(Game game, Context context) {
        hostName.setText(game.getTeam_h());
        guestName.setText(game.getTeam_g());
        // getLogo_h must not return null because equals is called on it; an empty string sets
        // moren directly without any load.
        if (!game.getLogo_h().equals("")) {
            // Glide is given the application instance rather than context, so the request is not
            // tied to an activity; error shows moren if the load fails.
            com.bumptech.glide.Glide.with(ZhibodiApp.getInstance())
                    .load(game.getLogo_h())
                    .error(R.drawable.moren)
                    .into(hostLogo);
        } else {
            hostLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.moren));
        }
        // The guest side uses moren1 as its fallback, where the host side uses moren.
        if (!game.getLogo_g().equals("")) {
            com.bumptech.glide.Glide.with(ZhibodiApp.getInstance())
                    .load(game.getLogo_g())
                    .error(R.drawable.moren1)
                    .into(guestLogo);
        } else {
            guestLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.moren1));
        }

        startTime.setText(game.getStarttime());
        score.setText(game.getScore());
        name.setText(game.getName());
        // State is matched as a string, so a null state throws here, while an unknown value falls
        // to default and leaves the label's text and colour from the row this view last showed.
        switch (game.getState()) {
            // In each case a non-empty period_cn replaces the fixed label; for example state "1"
            // with empty period_cn shows 直播中 in the live colour, and with period_cn "X" shows X in
            // the same colour.
            case "0":
                if (game.getPeriod_cn() != null && !"".equals(game.getPeriod_cn())) {
                    state.setText(game.getPeriod_cn());
                } else {
                    state.setText("未开始");
                }

                state.setTextColor(context.getResources().getColor(R.color.will));
                break;

            case "1":
                if (game.getPeriod_cn() != null && !"".equals(game.getPeriod_cn())) {
                    state.setText(game.getPeriod_cn());
                } else {
                    state.setText("直播中");
                }
                state.setTextColor(context.getResources().getColor(R.color.live));
                break;

            case "2":
                if (game.getPeriod_cn() != null && !"".equals(game.getPeriod_cn())) {
                    state.setText(game.getPeriod_cn());
                } else {
                    state.setText("已结束");
                }
                state.setTextColor(context.getResources().getColor(R.color.over));
                break;

            // Code 3 is shown exactly like code 2: the period text or 已结束, in the over colour.
            case "3":
                if (game.getPeriod_cn() != null && !"".equals(game.getPeriod_cn())) {
                    state.setText(game.getPeriod_cn());
                } else {
                    state.setText("已结束");
                }
                state.setTextColor(context.getResources().getColor(R.color.over));
                break;
            default:
                break;
        }
    }

    /**
     * hidescore is ignored, so the score is written even when it is true.
     */
    @Override
    public void bind(Game game, Context context, boolean hidescore) {
        this.bind(game, context);
    }
}
