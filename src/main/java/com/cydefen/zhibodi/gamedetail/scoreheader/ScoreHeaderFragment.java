/*
 * Score header for one game: it shows both teams' logos, their names, the score, the game state
 * and a grid of per-period scores, all kept current by the base class's live updates. On view
 * creation it binds the views and fills them from the ScoreGame in the arguments. Later updates
 * change the score and state text and rebuild the grid cells. The grid is a flat array read row by
 * row, with one column per header: a header row, a host row, a guest row and, when the detail has
 * other values, a fourth row. The first render creates the manager and adapter; later updates
 * reuse them and change the span count only when the number of columns changes.
 */
package com.cydefen.zhibodi.gamedetail.scoreheader;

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
import com.cydefen.zhibodi.CategoryUpdateCallback;
import com.cydefen.zhibodi.ZhibodiApp;
import com.cydefen.zhibodi.datasource.entity.CategoryUpdateList;
import com.cydefen.zhibodi.datasource.entity.item.ScoreDetail;
import com.cydefen.zhibodi.datasource.myentity.ScoreGame;
import com.cydefen.zhibodi.gamedetail.scoreset.ScoreSetAdapter;
import com.cydefen.zhibodi.util.Logger;
import com.zhibodi.pingpangqiu.R;

import java.util.List;

public class ScoreHeaderFragment extends BaseScoreFragment {
    private RecyclerView setsView;
    private ImageView hostLogoView, guestLogoView;
    private TextView hostNameView, guestNameView, scoreView, gameNameView, stateView;
    private ScoreSetAdapter scoreAdapter;
    private CategoryUpdateCallback remoteService;
    private String extraText;

    /**
     * The game goes in the arguments so BaseScoreFragment.onCreate() reads it on creation and recreation.
     */
    public static ScoreHeaderFragment newInstance(ScoreGame scoreGame) {
        ScoreHeaderFragment fragment = new ScoreHeaderFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SCORE_GAME, scoreGame);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Same layout as SetsHeaderFragment, so the ids looked up in bindViews must exist in it.
        return inflater.inflate(R.layout.fragment_basketball_header, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Must follow bindViews, because it writes straight into the views found there.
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
        setsView = (RecyclerView) view.findViewById(R.id.rv_score_sets_td);
    }

    private void bindUpdateService() {
        // With showScore set, the shown score is masked as "--:--", and onScoreUpdated then leaves
        // both the score and the state alone.
        if (showScore) {
            scoreGame.getGame().setScore("--:--");
        }
        Logger.logWarn(scoreGame.getGame().getLogo_g());
        // Only an empty string counts as no logo and gets the placeholder directly; every other
        // value, null included, goes to Glide, which uses the same drawable as placeholder and
        // error image.
        if (!"".equals(scoreGame.getGame().getLogo_h())) {
            Glide.with(ZhibodiApp.getInstance()).load(scoreGame.getGame().getLogo_h()).placeholder(R.drawable.moren)
                    .error(R.drawable.moren).into(hostLogoView);
        } else {
            hostLogoView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.moren));
        }
        if (!"".equals(scoreGame.getGame().getLogo_g())) {
            Glide.with(ZhibodiApp.getInstance()).load(scoreGame.getGame().getLogo_g()).placeholder(R.drawable.moren1)
                    .error(R.drawable.moren1).into(guestLogoView);
        } else {
            guestLogoView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.moren1));
        }
        hostNameView.setText(scoreGame.getGame().getTeam_h());
        guestNameView.setText(scoreGame.getGame().getTeam_g());
        gameNameView.setText(scoreGame.getGame().getName());
        scoreView.setText(scoreGame.getGame().getScore());

        // Without an initial list entry no grid is built here, so the first onDetailUpdated builds
        // it through renderScores.
        if (scoreGame.getListBean() != null) {
            stateView.setText(scoreGame.getListBean().getPeriod_cn());
            renderScores(scoreGame.getListBean().getScoreDetail());
        } else {
            stateView.setText("");
        }
    }

    @Override
    public void onScoreUpdated(CategoryUpdateList.ListBean bean) {
        if (bean != null) {
            // With showScore on, live scores and states are never written, so the masked score
            // stays.
            if (!showScore) {
                scoreView.setText(bean.getScore());
                stateView.setText(bean.getPeriod_cn());
            }
        }
    }

    /**
     * Flattens the detail into rows of n cells, where n is the header count. Cells 0..n-1 hold the
     * headers, n..2n-1 hold the left side of each "a:b" score, 2n..3n-1 hold the right side, and
     * 3n..4n-1 hold the other values if there are any. For example, headers "1","2" with scores
     * "11:9","" give ["1","2","11","","9",""].
     */
    private void renderScores(ScoreDetail detail) {
        if (detail != null && detail.getTd().size() > 0) {
            List<String> td = detail.getTd();
            int columns = td.size();
            String[] scores;
            // The fourth row exists only when other values are present; header positions past the
            // end of that list get empty strings.
            if (detail.getOther().size() > 0) {
                scores = new String[columns * 4];
            } else {
                scores = new String[columns * 3];
            }
            for (int i = 0; i < td.size(); i++) {
                scores[i] = td.get(i);
                String temp = null;
                // Scores past the header count are never read; a missing score, an empty one or
                // one without a colon leaves both of its cells empty.
                if (i < detail.getScore().size())
                    temp = detail.getScore().get(i);
                if (temp != null && !temp.equals("") && temp.contains(":")) {

                    String[] partScores = temp.split(":");
                    scores[i + columns] = partScores[0];
                    scores[columns * 2 + i] = partScores[1];
                } else {
                    scores[i + columns] = "";
                    scores[columns * 2 + i] = "";
                }
                if (detail.getOther().size() > 0) {
                    if (i < detail.getOther().size()) {
                        scores[i + columns * 3] = detail.getOther().get(i);
                    } else {
                        scores[columns * 3 + i] = "";
                    }
                }
            }
            // The span count equals the column count, so each stretch of n cells in the array
            // shows as one grid row.
            GridLayoutManager manager = new GridLayoutManager(context, columns);
            setsView.setLayoutManager(manager);
            scoreAdapter = new ScoreSetAdapter(scores, columns);
            setsView.setAdapter(scoreAdapter);
        } else {
            // A missing detail, or one without headers, hides the grid; onDetailUpdated makes it
            // visible again while no adapter exists.
            setsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Rebuilds the cells like renderScores and feeds the adapter; the league argument is ignored
     * here.
     */
    @Override
    public void onDetailUpdated(ScoreDetail detail, String league) {
        // A grid that was never built is built by renderScores.
        if (scoreAdapter == null) {
            setsView.setVisibility(View.VISIBLE);
            renderScores(detail);
            return;
        }
        // Builds cells in the same layout as renderScores; a null or header-less detail leaves the
        // current grid as it is.
        if (detail != null && detail.getTd().size() > 0) {
            List<String> td = detail.getTd();
            int columns = td.size();
            String[] scores;
            if (detail.getOther().size() > 0) {
                scores = new String[columns * 4];
            } else {
                scores = new String[columns * 3];
            }
            for (int i = 0; i < td.size(); i++) {
                scores[i] = td.get(i);
                String temp = null;
                if (i < detail.getScore().size())
                    temp = detail.getScore().get(i);
                if (temp != null && !temp.equals("") && temp.contains(":")) {
                    String[] partScores = temp.split(":");
                    scores[i + columns] = partScores[0];
                    scores[columns * 2 + i] = partScores[1];
                } else {
                    scores[i + columns] = "";
                    scores[columns * 2 + i] = "";
                }
                if (detail.getOther().size() > 0) {
                    if (i < detail.getOther().size()) {
                        scores[i + columns * 3] = detail.getOther().get(i);
                    } else {
                        scores[columns * 3 + i] = "";
                    }
                }
            }
            // Reuses the manager from the first render; only a change in the column count resets
            // the span count and the adapter's highlight count.
            GridLayoutManager manager = (GridLayoutManager) setsView.getLayoutManager();
            if (manager != null && manager.getSpanCount() != columns) {
                manager.setSpanCount(columns);
                scoreAdapter.setHighlightCount(columns);
                setsView.setLayoutManager(manager);
            }
            // Hands the whole rebuilt array to the existing adapter instead of creating a new one.
            scoreAdapter.updateScores(scores);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
