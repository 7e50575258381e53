/*
 * Binds a live two-side game row through the three-argument bind; the two-argument overload does
 * nothing, so callers must pass the hidescore flag. Besides names, logos, start time and game name
 * it shows platform text plus two pairs of smaller scores parsed from score3 and score2. When
 * hidescore is true the main score becomes --:-- and the four smaller scores are blanked. The
 * state label is taken from period_cn when it is non-empty and otherwise from a fixed label for
 * the numeric state code.
 */
package com.cydefen.zhibodi.game.holder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydefen.zhibodi.ZhibodiApp;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.zhibodi.pingpangqiu.R;

public class DoubleLiveViewHolder extends GameViewHolder {
    public TextView hostName;
    public TextView guestName;
    public ImageView hostLogo;
    public ImageView guestLogo;
    public TextView startTime;
    public TextView score;
    public TextView plats;
    public TextView name;
    public TextView state;
    /**
     * The small views take each side of score3 up to its first '/', wrapped in parentheses; the
     * tiny views take each side of score2 as is.
     */
    public TextView smallScoreLeft;
    public TextView tinyScoreLeft;
    public TextView smallScoreRight;
    public TextView tinyScoreRight;

    public DoubleLiveViewHolder(View itemView) {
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
        smallScoreLeft = (TextView) itemView.findViewById(R.id.tv_small_score_left);
        tinyScoreLeft = (TextView) itemView.findViewById(R.id.tv_small_small_score_left);
        smallScoreRight = (TextView) itemView.findViewById(R.id.tv_small_score_right);
        tinyScoreRight = (TextView) itemView.findViewById(R.id.tv_small_small_score_right);
    }

    /**
     * Empty: binding through this overload leaves every view holding whatever the previously shown
     * row put there.
     */
    @Override
    public void bind(Game game, Context context) {
    }

    @Override
    public void bind(Game game, Context context, boolean hidescore) {
        hostName.setText(game.getTeam_h());
        guestName.setText(game.getTeam_g());

        // getLogo_h and getLogo_g must be non-null because equals is called on them; an empty
        // string sets the default drawable without any load.
        if (!game.getLogo_h().equals("")) {
            com.bumptech.glide.Glide.with(ZhibodiApp.getInstance())
                    .load(game.getLogo_h())
                    .error(R.drawable.moren)
                    .into(hostLogo);
        } else {
            hostLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.moren));
        }
        if (!game.getLogo_g().equals("")) {
            com.bumptech.glide.Glide.with(ZhibodiApp.getInstance())
                    .load(game.getLogo_g())
                    .error(R.drawable.moren1)
                    .into(guestLogo);
        } else {
            guestLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.moren1));
        }

        startTime.setText(game.getStarttime());
        // plats and otherplats are joined with one space; a null part prints as "null" through
        // string concatenation.
        plats.setText(game.getPlats() + " " + game.getOtherplats());
        // Every score view is written on both branches, so a recycled row never keeps scores from
        // an earlier bind.
        if (!hidescore) {
            score.setText(game.getScore());
            // score3 must contain ':' and split into at least two parts, otherwise both small
            // scores are blanked; "3:" splits to just ["3"] and is blanked, while "3:1:2" shows 3
            // and 1 because only the first two parts are used.
            if (game.getScore3() != null && game.getScore3().contains(":") && game.getScore3().split(":").length >= 2) {
                String[] scores = game.getScore3().split(":");
                // A side such as "11/9" splits into ["11","9"] and shows (11); a side with no '/'
                // or nothing after it, such as "11/", splits into one part and is shown whole as
                // (11/).
                if (scores[0].contains("/") && scores[0].split("/").length >= 2) {
                    String sc = "(" + scores[0].split("/")[0] + ")";
                    // Html.fromHtml parses the text as HTML, so markup in the score part is
                    // rendered; the else branch sets the raw string instead.
                    smallScoreLeft.setText(Html.fromHtml(sc));
                } else {
                    smallScoreLeft.setText("(" + scores[0] + ")");
                }
                if (scores[1].contains("/") && scores[1].split("/").length >= 2) {
                    String sc = "(" + scores[1].split("/")[0] + ")";
                    smallScoreRight.setText(Html.fromHtml(sc));
                } else {
                    smallScoreRight.setText("(" + scores[1] + ")");
                }
            } else {
                smallScoreLeft.setText("");
                smallScoreRight.setText("");
            }

            // score2 uses the same ':' rule without parentheses; "2:1" shows 2 on the left and 1
            // on the right, and a value without two parts blanks both.
            if (game.getScore2() != null && game.getScore2().contains(":") && game.getScore2().split(":").length >= 2) {
                String[] scores = game.getScore2().split(":");
                tinyScoreLeft.setText(scores[0]);
                tinyScoreRight.setText(scores[1]);
            } else {
                tinyScoreLeft.setText("");
                tinyScoreRight.setText("");
            }
        } else {
            score.setText("--:--");
            smallScoreLeft.setText("");
            smallScoreRight.setText("");
            tinyScoreLeft.setText("");
            tinyScoreRight.setText("");
        }

        name.setText(game.getName());
        // With a non-empty period_cn the label text is always period_cn; code "1" is taken before
        // the switch and gets the live colour, the other codes get their colour from the switch.
        if (game.getPeriod_cn() != null && !game.getPeriod_cn().equals("")) {
            if ("1".equals(game.getState())) {
                state.setText(game.getPeriod_cn());
                state.setTextColor(context.getResources().getColor(R.color.live));
            } else {
                // String switch: an unknown state hits default and keeps the label's earlier text
                // and colour.
                switch (game.getState()) {
                    case "0": {
                        if (game.getPeriod_cn() != null && !"".equals(game.getPeriod_cn())) {
                            state.setText(game.getPeriod_cn());
                        } else {
                            state.setText("未开始");
                        }

                        state.setTextColor(context.getResources().getColor(R.color.will));
                        break;
                    }
                    case "1": {
                        if (game.getPeriod_cn() != null && !"".equals(game.getPeriod_cn())) {
                            state.setText(game.getPeriod_cn());
                        } else {
                            state.setText("直播中");
                        }
                        state.setTextColor(context.getResources().getColor(R.color.live));
                        break;
                    }
                    case "2": {
                        if (game.getPeriod_cn() != null && !"".equals(game.getPeriod_cn())) {
                            state.setText(game.getPeriod_cn());
                        } else {
                            state.setText("已结束");
                        }
                        state.setTextColor(context.getResources().getColor(R.color.over));
                        break;
                    }
                    case "3": {
                        if (game.getPeriod_cn() != null && !"".equals(game.getPeriod_cn())) {
                            state.setText(game.getPeriod_cn());
                        } else {
                            state.setText("已结束");
                        }
                        state.setTextColor(context.getResources().getColor(R.color.over));
                        break;
                    }
                    default:
                        break;
                }
            }
        } else {
            // This path needs state to be a decimal integer string, since Integer.parseInt throws
            // NumberFormatException otherwise.
            switch (Integer.parseInt(game.getState())) {
                // Codes 0 to 3 map to 未开始 (will), 直播中 (live), then 已结束 twice (over); any other
                // number leaves the label unchanged.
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
    }
}
