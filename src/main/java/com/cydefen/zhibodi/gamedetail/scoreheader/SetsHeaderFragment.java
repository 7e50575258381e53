/*
 * Set-based score header for one game: it shows logos, team names, score, state and a grid whose
 * leading column holds the overall set score and whose other columns hold per-set scores. On view
 * creation the views are bound and filled from the ScoreGame in the arguments. The base handler's
 * updates then change the score and state text and rebuild the cells. The grid is a flat array
 * read row by row, with one more column than there are set headers: a header row, a host row, a
 * guest row and an optional fourth row for other values. renderSets creates the manager and
 * ScoreSetHighlightAdapter once, and onDetailUpdated afterwards pushes each rebuilt array into
 * that adapter.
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
import com.cydefen.zhibodi.ZhibodiApp;
import com.cydefen.zhibodi.datasource.entity.CategoryUpdateList;
import com.cydefen.zhibodi.datasource.entity.item.ScoreDetail;
import com.cydefen.zhibodi.datasource.myentity.ScoreGame;
import com.cydefen.zhibodi.gamedetail.scoreset.ScoreSetHighlightAdapter;
import com.cydefen.zhibodi.util.Logger;
import com.zhibodi.pingpangqiu.R;

import java.util.List;

public class SetsHeaderFragment extends BaseScoreFragment {
    private RecyclerView setsView;
    private ImageView hostLogoView, guestLogoView;
    private TextView hostNameView, guestNameView, scoreView, gameNameView, stateView;
    private ScoreSetHighlightAdapter setsAdapter;

    /**
     * The game goes in the arguments so BaseScoreFragment.onCreate() can read it and survive recreation.
     */
    public static SetsHeaderFragment newInstance(ScoreGame scoreGame) {
        SetsHeaderFragment fragment = new SetsHeaderFragment();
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
        // Shares its layout with ScoreHeaderFragment, so the ids looked up in bindViews must exist
        // there.
        return inflater.inflate(R.layout.fragment_basketball_header, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Fills the views from the initial game data; the service itself is bound in the base onResume().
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
        // When showScore is set, the game's score text is replaced by "--:--", and onScoreUpdated
        // then leaves it in place.
        if (showScore) {
            scoreGame.getGame().setScore("--:--");
        }
        // An empty host logo uses the placeholder; a null one reaches the loader, as the guest's
        // does.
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
        // it through renderSets, along with the overall set score.
        if (scoreGame.getListBean() != null) {
            stateView.setText(scoreGame.getListBean().getPeriod_cn());
            renderSets(scoreGame.getListBean().getScoreDetail(), scoreGame.getListBean().getScore2());
        } else {
            stateView.setText("");
        }
    }

    @Override
    public void onScoreUpdated(CategoryUpdateList.ListBean bean) {
        if (bean != null) {
            // Logs each matched entry before checking whether scores may be shown.
            Logger.logInfo(bean);
            if (!showScore) {
                // Only runs when showScore is off, so a masked score is never overwritten by live
                // data.
                scoreView.setText(bean.getScore());
                stateView.setText(bean.getPeriod_cn());
            }
        }
    }

    /**
     * With n set headers the grid has n + 1 columns, and column 0 is kept for the league total.
     * For example, headers "1","2","3" with scores "11:7","9:11" and no other values give the rows
     * "",1,2,3 / total,11,9,"" / total,7,11,"".
     */
    private void renderSets(ScoreDetail detail, String league) {
        if (detail != null && detail.getTd().size() > 0) {
            List<String> td = detail.getTd();
            int columns = td.size() + 1;
            String[] scores;
            if (detail.getOther().size() > 0) {
                scores = new String[columns * 4];
            } else {
                scores = new String[columns * 3];
            }
            // The top-left cell above the league column is blank.
            scores[0] = "";
            scores[columns * 3 - 1] = "";
            for (int i = 1; i < columns; i++) {
                scores[i] = td.get(i - 1);
                String temp = null;
                // The loop index runs one ahead of the detail lists: column i shows header, score
                // and other value i - 1, so i <= size is the bounds check for that shifted index.
                if (i <= detail.getScore().size())
                    temp = detail.getScore().get(i - 1);
                if (temp != null && !temp.equals("") && temp.contains(":")) {

                    String[] partScores = temp.split(":");
                    scores[i + columns] = partScores[0];
                    scores[columns * 2 + i] = partScores[1];
                } else {
                    scores[i + columns] = "";
                    scores[columns * 2 + i] = "";
                }
                if (detail.getOther().size() > 0) {
                    // Other values also shift by one column; columns past the end of that list get
                    // empty strings.
                    if (i <= detail.getOther().size()) {
                        scores[i + columns * 3] = detail.getOther().get(i - 1);
                    } else {
                        scores[columns * 3 + i] = "";
                    }
                }
            }
            // The league total fills the first column of the host and guest rows, as in "3:1".
            // Without a colon, or with no league total, those cells stay null.
            if (league != null && league.contains(":")) {
                String[] partLeague = league.split(":");
                scores[columns] = partLeague[0];
                scores[columns * 2] = partLeague[1];
            }
            // One grid row per stretch of n + 1 cells, so the league column lines up under the
            // blank corner cell.
            GridLayoutManager manager = new GridLayoutManager(context, columns);
            setsView.setLayoutManager(manager);
            setsAdapter = new ScoreSetHighlightAdapter(scores, columns);
            setsView.setAdapter(setsAdapter);
        } else {
            // No set headers hides the grid until an update brings some.
            setsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Same layout as renderSets, reusing the adapter once the grid is built.
     */
    @Override
    public void onDetailUpdated(ScoreDetail detail, String league) {
        // A grid that was never built is built by renderSets.
        if (setsAdapter == null) {
            setsView.setVisibility(View.VISIBLE);
            renderSets(detail, league);
            return;
        }
        // A null or header-less detail leaves the existing grid untouched.
        if (detail != null && detail.getTd().size() > 0) {
            List<String> td = detail.getTd();
            // Same n + 1 column layout as renderSets, so the league total keeps column 0.
            int columns = td.size() + 1;
            String[] scores;
            if (detail.getOther().size() > 0) {
                scores = new String[columns * 4];
            } else {
                scores = new String[columns * 3];
            }
            scores[0] = "";
            scores[columns * 3 - 1] = "";
            for (int i = 1; i < columns; i++) {
                scores[i] = td.get(i - 1);
                String temp = null;
                if (i <= detail.getScore().size())
                    temp = detail.getScore().get(i - 1);
                if (temp != null && !temp.equals("") && temp.contains(":")) {

                    String[] partScores = temp.split(":");
                    scores[i + columns] = partScores[0];
                    scores[columns * 2 + i] = partScores[1];
                } else {
                    scores[i + columns] = "";
                    scores[columns * 2 + i] = "";
                }
                if (detail.getOther().size() > 0) {
                    if (i <= detail.getOther().size()) {
                        scores[i + columns * 3] = detail.getOther().get(i - 1);
                    } else {
                        scores[columns * 3 + i] = "";
                    }
                }
            }
            if (league != null && league.contains(":")) {
                String[] partLeague = league.split(":");
                scores[columns] = partLeague[0];
                scores[columns * 2] = partLeague[1];
            }
            // Reuses the manager that renderSets installed, resetting span and highlight count
            // only when the number of sets changes, for example from 4 to 5 columns when a new set
            // header arrives.
            GridLayoutManager manager = (GridLayoutManager) setsView.getLayoutManager();
            if (manager != null && manager.getSpanCount() != columns) {
                manager.setSpanCount(columns);
                setsAdapter.setHighlightCount(columns);
                setsView.setLayoutManager(manager);
            }
            // The whole rebuilt array replaces the adapter's cells, league column included.
            setsAdapter.updateScores(scores);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
