/*
 * Fills a match score header for one ScoreGame passed in as an argument: host and guest logos and
 * names, the game name, the score and the period text. onCreate reads the game, looks up its
 * refresh interval in the shared home-page JSON by category id, and creates an UpdateHandler keyed
 * by the game id. onViewCreated binds the views and fills them once; later, onScoreUpdated
 * rewrites only the score and period when new data arrives. Setting showScore to true masks the
 * score and blocks those updates.
 */
package com.cydefen.zhibodi.gamedetail.scoreheader;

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
import com.cydefen.zhibodi.datasource.entity.HomePage;
import com.cydefen.zhibodi.datasource.entity.item.HomeCate;
import com.cydefen.zhibodi.datasource.entity.item.ScoreDetail;
import com.cydefen.zhibodi.datasource.myentity.ScoreGame;
import com.cydefen.zhibodi.preference.gson.GsonProvider;
import com.cydefen.zhibodi.util.Logger;
import com.zhibodi.pingpangqiu.R;

import java.lang.ref.SoftReference;

public class ScoreHeaderFragment2 extends BaseScoreFragment {


    private ImageView hostLogoView;
    private ImageView guestLogoView;
    private TextView guestNameView;
    private TextView hostNameView;
    private TextView scoreView;
    private TextView gameNameView;
    private TextView stateView;


    public ScoreHeaderFragment2() {
    }

    public static ScoreHeaderFragment2 newInstance(ScoreGame scoreGame) {
        ScoreHeaderFragment2 fragment = new ScoreHeaderFragment2();
        Bundle args = new Bundle();
        // The game travels as a Parcelable under "SCORE_GAME", the same key onCreate reads back.
        args.putParcelable("SCORE_GAME", scoreGame);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These fields are assigned before super.onCreate, so they are already set when the base
        // class's onCreate runs; without arguments, scoreGame, refreshInterval and updateHandler
        // are left as they were.
        if (getArguments() != null) {
            scoreGame = getArguments().getParcelable("SCORE_GAME");
            if (homeShare != null) {
                // homeShare is parsed as a HomePage, and its category items are scanned for the
                // first whose cateid equals the game's.
                HomePage mainPage = GsonProvider.getGson().fromJson(homeShare, HomePage.class);
                for (HomeCate item : mainPage.getCate().getItem()) {
                    if (item.getCateid().equals(scoreGame.getGame().getCateid())) {
                        // The stored value is scaled by 1000, so a refreshtime2 of 5 gives 5000;
                        // if no category matches, refreshInterval keeps its previous value.
                        refreshInterval = item.getRefreshtime2()*1000;
                        break;
                    }
                }
            }
            instanceRef = new SoftReference<>(this);
            // The handler receives this fragment through a SoftReference and the game id made into
            // a String, e.g. id 42 becomes "42".
            updateHandler = new UpdateHandler(instanceRef, "" + scoreGame.getGame().getId());
        }
        Logger.logWarn(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_update_header, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bind views
        bindViews(view);

        // Must follow bindViews, since it writes straight into the view fields those lookups fill.
        bindUpdateService();
    }

    private void bindViews(View view) {
        hostLogoView = (ImageView) view.findViewById(R.id.iv_game_logo_host);
        guestLogoView = (ImageView) view.findViewById(R.id.iv_game_logo_guest);
        hostNameView = (TextView) view.findViewById(R.id.tv_game_host_name);
        guestNameView = (TextView) view.findViewById(R.id.tv_game_guest_name);
        scoreView = (TextView) view.findViewById(R.id.tv_game_score);
        gameNameView = (TextView) view.findViewById(R.id.tv_game_name);
        stateView = (TextView) view.findViewById(R.id.tv_game_state);
    }

    /**
     * 填充界面
     */
    public void bindUpdateService() {

        // 判断是否显示比分再设置比分
        if (showScore) {
            // With showScore true, the game's own score is replaced by "--:--" before display, and
            // onScoreUpdated below ignores updates, so no real score is shown in that mode.
            scoreGame.getGame().setScore("--:--");
        }

        Logger.logWarn(scoreGame.getGame().getLogo_g());

        // An empty logo address shows the host default image directly; any other value goes to
        // Glide, which shows the same default while loading and on failure; the guest logo follows
        // the same rule with its own default.
        if (!"".equals(scoreGame.getGame().getLogo_h())) {
            Glide.with(ZhibodiApp.getInstance()).load(scoreGame.getGame().getLogo_h()).placeholder(R.drawable.moren).error(R.drawable.moren).into(hostLogoView);
        } else {
            hostLogoView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.moren));
        }

        if (!"".equals(scoreGame.getGame().getLogo_g())) {
            Glide.with(ZhibodiApp.getInstance()).load(scoreGame.getGame().getLogo_g()).placeholder(R.drawable.moren1).error(R.drawable.moren1).into(guestLogoView);
        } else {
            guestLogoView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.moren1));
        }
        hostNameView.setText(scoreGame.getGame().getTeam_h());
        guestNameView.setText(scoreGame.getGame().getTeam_g());
        gameNameView.setText(scoreGame.getGame().getName());
        scoreView.setText(scoreGame.getGame().getScore());
        CategoryUpdateList.ListBean listBean = scoreGame.getListBean();
        // Without a list entry the state text is set to empty instead of keeping older text.
        if (listBean != null) {
            stateView.setText(listBean.getPeriod_cn());
        }else {
            stateView.setText("");
        }
    }

    @Override
    public void onScoreUpdated(CategoryUpdateList.ListBean listBean) {
        // Updates apply only when showScore is false and the entry is present; logos, names and
        // game name are not changed after bindUpdateService.
        if (listBean != null && !showScore) {
            scoreView.setText(listBean.getScore());
            stateView.setText(listBean.getPeriod_cn());
        }
    }

    @Override
    public void onDetailUpdated(ScoreDetail scoreDetail, String mid) {
    }
}
