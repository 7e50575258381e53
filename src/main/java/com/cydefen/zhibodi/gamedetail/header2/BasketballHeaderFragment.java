/*
 * Shows a match header: both team logos and names, the match name, the score and period, and a
 * grid of per-period scores. newInstance packs the Game into the arguments and the base onCreate
 * restores it. onViewCreated then binds the views, fills them and creates the grid adapter once.
 * Afterwards, refreshFromUpdate updates the score and period text, and refreshScores rebuilds the
 * grid cells and hands them to the existing adapter. The showScore preference masks the total
 * score and freezes both texts.
 */
package com.cydefen.zhibodi.gamedetail.header2;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.cydefen.zhibodi.gamedetail.scoreset.ScoreSetAdapter;
import com.cydefen.zhibodi.util.Logger;
import com.zhibodi.pingpangqiu.R;

import java.util.List;

public class BasketballHeaderFragment extends BaseGameHeaderFragment {


    public BasketballHeaderFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a fragment whose arguments carry the game, so a fragment recreated through the empty
     * constructor gets the same game back.
     */
    public static BasketballHeaderFragment newInstance(Game game) {
        BasketballHeaderFragment fragment = new BasketballHeaderFragment();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_basketball_header, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run before bindData, because bindData writes into the views it looks up.
        bindViews(view);
        bindData();
    }

    @Override public void onDetach() {
        super.onDetach();
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    //~~~~~~LifeCycle End~~~~~~

    private ScoreSetAdapter scoreAdapter;
    private ImageView hostLogo;
    private ImageView guestLogo;
    private TextView gameName;
    private TextView hostName;
    private TextView guestName;
    private TextView scoreText;
    private TextView stateText;


    private RecyclerView scoreSets;

    //=====Bind====

    private void bindViews(View view) {
        hostLogo = (ImageView) view.findViewById(R.id.iv_game_logo_host);
        guestLogo = (ImageView) view.findViewById(R.id.iv_game_logo_guest);
        hostName = (TextView) view.findViewById(R.id.tv_game_host_name);
        guestName = (TextView) view.findViewById(R.id.tv_game_guest_name);
        scoreText = (TextView) view.findViewById(R.id.tv_game_score);
        gameName = (TextView) view.findViewById(R.id.tv_game_name);
        stateText = (TextView) view.findViewById(R.id.tv_game_state);
        scoreSets = (RecyclerView) view.findViewById(R.id.rv_score_sets_td);
    }


    //赋值
    private void bindData() {

        // With showScore set, the game's total is replaced by the placeholder before it reaches
        // scoreText. The per-period grid is still filled.
        if (showScore) {
            game.setScore("--:--");
        }

        Logger.logWarn(game.getLogo_g());
        // Both logo checks accept a null address.
        if (!"".equals(game.getLogo_h())) {
            // Glide loads with the application context, so the request follows the application
            // lifecycle. The default drawable shows while loading and on failure, and an empty
            // address sets it directly.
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

        hostName.setText(game.getTeam_h());
        guestName.setText(game.getTeam_g());
        gameName.setText(game.getName());
        scoreText.setText(game.getScore());
        stateText.setText(game.getPeriod_cn());
        // Without score details, the period text set just above is cleared again and the grid is
        // not built.
        if (game.getScoredetail() != null) {
            bindScores(game.getScoredetail());
        } else {
            stateText.setText("");
        }
    }

    @Override public void refreshFromUpdate(CategoryUpdateList.ListBean data) {
        if (data != null) {
            // A null update is ignored, and nothing is written while showScore is set. Because
            // this writes into views, it must not run before onViewCreated.
            if (!showScore) {
                scoreText.setText(data.getScore());
                stateText.setText(data.getPeriod_cn());
            }
        }
    }

    /**
     * Flattens the details into one row-major array for a grid with one column per period. Row 0
     * holds the labels from getTd, and rows 1 and 2 hold the host and guest parts of each
     * "host:guest" entry. A row 3 from getOther is added only when that list is non-empty.
     * Example: td [1,2,3,4], scores [25:20, 18:22] and no other give count 4 and 12 cells: 1,2,3,4
     * / 25,18,'','' / 20,22,'',''.
     */
    private  void bindScores(ScoreDetail mScoredetail) {
        if (mScoredetail!=null&&mScoredetail.getTd().size()>0){
            List<String> td = mScoredetail.getTd();
            int count = td.size();
            String[] items;
            if (mScoredetail.getOther().size()>0) {
                items = new String[count * 4];
            }else {
                items = new String[count * 3];
            }

            for (int i = 0; i<td.size(); i++) {
                items[i] = td.get(i);
                String hostScore = null;
                // The score and other lists may be shorter than td. Missing or colon-less entries
                // become empty strings, so every cell is filled.
                if (i < mScoredetail.getScore().size()){
                  hostScore = mScoredetail.getScore().get(i);
                }
                if (hostScore!=null&&!hostScore.equals("")&&hostScore.contains(":")){
                    String[] split = hostScore.split(":");
                    items[i+count] = split[0];
                    items[i+count*2] = split[1];
                } else {
                    items[i+count] = "";
                    items[i+count*2] = "";
                }

                if (mScoredetail.getOther().size()>0){
                    if (i < mScoredetail.getOther().size()){
                        items[i+count*3] = mScoredetail.getOther().get(i);
                    }else {
                        items[i+count*3] = "";
                    }
                }
            }
            // A span count equal to the period count makes the grid wrap the flat array into the
            // rows above.
            GridLayoutManager layoutManager = new GridLayoutManager(context, count);
            scoreSets.setLayoutManager(layoutManager);
            scoreAdapter = new ScoreSetAdapter(items, count);
            scoreSets.setAdapter(scoreAdapter);
        } else {
            // With no periods, the grid is hidden and no adapter is created.
            scoreSets.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the same cells as bindScores. It then reuses the layout manager and adapter made
     * there, so bindScores must already have created them.
     */
    @Override public void refreshScores(ScoreDetail mScoredetail, String score) {
        if (mScoredetail != null && mScoredetail.getTd().size() > 0) {
            List<String> td = mScoredetail.getTd();
            int count = td.size();
            String[] items;
            if (mScoredetail.getOther().size()>0) {
                items = new String[count * 4];
            }else {
                items = new String[count * 3];
            }

            for (int i = 0; i<td.size(); i++) {
                items[i] = td.get(i);
                String hostScore = null;
                if (i < mScoredetail.getScore().size()){
                  hostScore = mScoredetail.getScore().get(i);
                }
                if (hostScore!=null&&!hostScore.equals("")&&hostScore.contains(":")){
                    String[] split = hostScore.split(":");
                    items[i+count] = split[0];
                    items[i+count*2] = split[1];
                } else {
                    items[i+count] = "";
                    items[i+count*2] = "";
                }

                if (mScoredetail.getOther().size()>0){
                    if (i < mScoredetail.getOther().size()){
                        items[i+count*3] = mScoredetail.getOther().get(i);
                    }else {
                        items[i+count*3] = "";
                    }
                }
            }

            GridLayoutManager layoutManager = (GridLayoutManager) scoreSets.getLayoutManager();
            // When the period count changes, the span count and the adapter's highlight count are
            // updated together. The layout manager is then set again, so the grid lays out the new
            // columns before updateScores delivers the cells.
            if (layoutManager != null && layoutManager.getSpanCount() != count) {
                layoutManager.setSpanCount(count);
                scoreAdapter.setHighlightCount(count);
                scoreSets.setLayoutManager(layoutManager);
            }
            scoreAdapter.updateScores(items);
        }
    }

}
