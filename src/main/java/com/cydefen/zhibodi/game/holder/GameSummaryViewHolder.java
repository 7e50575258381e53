/*
 * Binds a summary row for a two-side game: team names, logos, start time, score, platform text,
 * game name and a state label. Each logo is loaded by Glide using the application instance, with
 * moren for the host and moren1 for the guest both when the URL is empty and when loading fails.
 * The label comes only from the numeric state code and ignores period_cn. The flag overload
 * ignores hidescore and delegates, so the score always appears.
 */
package com.cydefen.zhibodi.game.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydefen.zhibodi.ZhibodiApp;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.zhibodi.pingpangqiu.R;

public class GameSummaryViewHolder extends GameViewHolder {
    public TextView hostName;
    public TextView guestName;
    public ImageView hostLogo;
    public ImageView guestLogo;
    public TextView startTime;
    public TextView score;
    public TextView plats;
    public TextView name;
    public TextView state;

    public GameSummaryViewHolder(View itemView) {
        super(itemView);
        hostName = (TextView) itemView.findViewById(R.id.tv_game_host_name);
        guestName = (TextView) itemView.findViewById(R.id.tv_game_guest_name);
        hostLogo = (ImageView) itemView.findViewById(R.id.iv_game_logo_host);
        guestLogo = (ImageView) itemView.findViewById(R.id.iv_game_logo_guest);
        startTime = (TextView) itemView.findViewById(R.id.tv_game_start_time);
        score = (TextView) itemView.findViewById(R.id.tv_game_score);
        plats = (TextView) itemView.findViewById(R.id.tv_game_plats);
        name = (TextView) itemView.findViewById(R.id.tv_game_name);
        state = (TextView) itemView.findViewById(R.id.tv_game_state);
    }

    @Override
    public void bind(Game game, Context context) {
        hostName.setText(game.getTeam_h());
        guestName.setText(game.getTeam_g());

        // equals is called on the logo string, so getLogo_h and getLogo_g must return non-null; an
        // empty value skips Glide entirely.
        if (!game.getLogo_h().equals("")) {
            com.bumptech.glide.Glide.with(ZhibodiApp.getInstance())
                    .load(game.getLogo_h())
                    .error(R.drawable.moren)
                    .into(hostLogo);
        } else {
            hostLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.moren));
        }
        // The guest fallback drawable is moren1, distinct from the host's moren.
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
        // The two platform strings are concatenated with a single space between them.
        plats.setText(game.getPlats() + " " + game.getOtherplats());
        name.setText(game.getName());
        // Parsing requires a decimal integer state, else NumberFormatException is thrown; codes 2
        // and 3 share the 已结束 label and over colour, and unlisted numbers keep whatever label the
        // recycled view had.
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
