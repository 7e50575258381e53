/*
 * Shows a plain match header with team logos and names, the match name, the score and the period,
 * and no per-period grid. The Game comes from the arguments set by newInstance. onViewCreated
 * binds the views and fills them once. Later, refreshFromUpdate changes the score and period text,
 * while refreshScores leaves the header unchanged.
 */
package com.cydefen.zhibodi.gamedetail.header2;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydefen.zhibodi.ZhibodiApp;
import com.cydefen.zhibodi.datasource.entity.CategoryUpdateList;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.datasource.entity.item.ScoreDetail;
import com.cydefen.zhibodi.util.Logger;
import com.zhibodi.pingpangqiu.R;

public class UpdateHeaderFragment extends BaseGameHeaderFragment {


    public UpdateHeaderFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the game into the arguments that the base onCreate reads. Because bindData reads the
     * game without a null check, the fragment must be created this way.
     */
    public static UpdateHeaderFragment newInstance(Game game) {
        UpdateHeaderFragment fragment = new UpdateHeaderFragment();
        Bundle args = new Bundle();
        args.putParcelable(GAME_KEY, game);
        fragment.setArguments(args);
        return fragment;
    }

    //~~~~~~Lifecycle~~~~~~


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_update_header, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be found before bindData fills them.
        bindViews(view);
        bindData();
    }


    //~~~~~~LifeCycle End~~~~~~

    private ImageView hostLogo;
    private ImageView guestLogo;
    private TextView gameName;
    private TextView hostName;
    private TextView guestName;
    private TextView scoreText;
    private TextView stateText;


    //=====Bind====

    private void bindViews(View view) {
        hostLogo = (ImageView) view.findViewById(R.id.iv_game_logo_host);
        guestLogo = (ImageView) view.findViewById(R.id.iv_game_logo_guest);
        hostName = (TextView) view.findViewById(R.id.tv_game_host_name);
        guestName = (TextView) view.findViewById(R.id.tv_game_guest_name);
        scoreText = (TextView) view.findViewById(R.id.tv_game_score);
        gameName = (TextView) view.findViewById(R.id.tv_game_name);
        stateText = (TextView) view.findViewById(R.id.tv_game_state);
    }


    //赋值
    public void bindData() {
        // With showScore set, the score is replaced by the placeholder before display, and
        // refreshFromUpdate does not overwrite it later.
        if (showScore) {
            game.setScore("--:--");
        }

        Logger.logWarn(game.getLogo_g());
        // Both logo checks accept a null address.
        if (!"".equals(game.getLogo_h())) {
            // Glide loads with the application context and shows the default host image while
            // loading or if the load fails. An empty address sets that image directly.
            Glide.with(ZhibodiApp.getInstance()).load(game.getLogo_h())
                 .placeholder(R.drawable.moren)
                 .error(R.drawable.moren)
                 .into(hostLogo);
        } else {
            hostLogo.setImageDrawable(getContext().getResources().getDrawable(R.drawable.moren));
        }

        if (!"".equals(game.getLogo_g())) {
            Glide.with(ZhibodiApp.getInstance()).load(game.getLogo_g())
                 .placeholder(R.drawable.moren1)
                 .error(R.drawable.moren1)
                 .into(guestLogo);
        } else {
            guestLogo.setImageDrawable(getContext().getResources().getDrawable(R.drawable.moren1));
        }

        // The period text is set from the game and is not cleared here, whatever the score details
        // hold.
        hostName.setText(game.getTeam_h());
        guestName.setText(game.getTeam_g());
        gameName.setText(game.getName());
        scoreText.setText(game.getScore());
        stateText.setText(game.getPeriod_cn());
    }

    @Override public void refreshFromUpdate(CategoryUpdateList.ListBean data) {
        // A null update is ignored, and nothing is written while showScore is set. The views must
        // already be bound by onViewCreated.
        if (data!=null){
            if (!showScore) {
                scoreText.setText(data.getScore());
                stateText.setText(data.getPeriod_cn());
            }
        }
    }

    @Override public void refreshScores(ScoreDetail mScoredetail, String score) {
     //   ignore
    }
}
