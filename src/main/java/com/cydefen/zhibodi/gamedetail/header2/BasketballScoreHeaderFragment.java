/*
 * Shows a match header: team logos and names, the match name, the score and period, and a
 * per-period score grid. The grid has an extra first column holding the overall score from
 * getScore2. The Game arrives through the arguments set by newInstance. onViewCreated binds the
 * views and builds the grid and its highlight adapter once. Later, refreshFromUpdate and
 * refreshScores update the texts and the grid cells in place. With showScore set, the score text
 * shows a placeholder, and updates leave the score and period texts unchanged.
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
import com.cydefen.zhibodi.gamedetail.scoreset.ScoreSetHighlightAdapter;
import com.cydefen.zhibodi.util.Logger;
import com.zhibodi.pingpangqiu.R;

import java.util.List;

public class BasketballScoreHeaderFragment extends BaseGameHeaderFragment {


  public BasketballScoreHeaderFragment() {
    // Required empty public constructor
  }

  /**
   * Stores the game in the arguments that the base onCreate reads back, which bindData relies on.
   */
  public static BasketballScoreHeaderFragment newInstance(Game game) {
    BasketballScoreHeaderFragment fragment = new BasketballScoreHeaderFragment();
    Bundle args = new Bundle();
    args.putParcelable(GAME_KEY, game);
    fragment.setArguments(args);
    return fragment;
  }

  //~~~~~~Lifecycle~~~~~~

  @Override public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_basketball_header, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // bindViews must run first, because bindData writes into the views it finds.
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

  private ScoreSetHighlightAdapter scoreAdapter;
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
    // The placeholder replaces only the total in scoreText. The grid's overall score comes from
    // getScore2 and is still shown.
    if (showScore) {
      game.setScore("--:--");
    }

    // Both logo checks accept a null address.
    if (!"".equals(game.getLogo_h())) {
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
    if (game.getScoredetail() != null) {
      // getScore2 supplies column 0 of the grid. With no details, the grid is not built and the
      // period text set above is cleared.
      bindScores(game.getScoredetail(), game.getScore2());
    } else {
      stateText.setText("");
    }
  }

  @Override public void refreshFromUpdate(CategoryUpdateList.ListBean data) {
    if (data != null) {
      // Every non-null update is logged, even when showScore keeps it off the screen.
      Logger.logInfo(data);
      if (!showScore) {
        scoreText.setText(data.getScore());
        stateText.setText(data.getPeriod_cn());
      }
    }
  }

  /**
   * Builds a row-major array whose column count is the number of periods plus one. Column 0 is
   * reserved, so period i sits in column i and reads entry i - 1 of each list. The rows are
   * labels, host part, guest part, and then other when that list is non-empty. Example: td
   * [1,2,3,4], scores [25:20], score 43:42 and no other give count 5 and 15 cells: '',1,2,3,4 /
   * 43,25,'','','' / 42,20,'','',''.
   */
  private  void bindScores(ScoreDetail mScoredetail, String score) {
     if (mScoredetail!=null&&mScoredetail.getTd().size()>0){
      List<String> td = mScoredetail.getTd();
      int count = td.size()+1;
      String[] items;
      if (mScoredetail.getOther().size()>0) {
        items = new String[count * 4];
      }else {
        items = new String[count * 3];
      }

      // The label cell above the overall score stays blank.
      items[0] = "";
      items[(count)*3 - 1] = "";
      for (int i = 1; i<count; i++) {
        items[i] = td.get(i-1);
        String hostScore = null;
        // The <= test matches the shifted index: column i has an entry when the list holds at
        // least i items.
        if (i <= mScoredetail.getScore().size()){
          hostScore = mScoredetail.getScore().get(i - 1);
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
          if (i <= mScoredetail.getOther().size()){
            items[i+count*3] = mScoredetail.getOther().get(i-1);
          }else {
            items[i+count*3] = "";
          }
        }
      }
       // The overall score fills column 0 of the host and guest rows; a null score leaves it empty.
       if (score != null && score.contains(":")) {
         String[] split = score.split(":");
         items[count] = split[0];
         items[count*2] = split[1];
       }
      // One span per column, counting the extra overall-score column.
      GridLayoutManager layoutManager = new GridLayoutManager(context, count);
      scoreSets.setLayoutManager(layoutManager);
      scoreAdapter = new ScoreSetHighlightAdapter(items, count);
      scoreSets.setAdapter(scoreAdapter);
    } else {
      scoreSets.setVisibility(View.GONE);
    }
  }

  /**
   * Rebuilds the same cells as bindScores, taking the overall score from the argument. It reuses
   * the layout manager and adapter that bindScores created, so bindScores must have run with
   * details.
   */
  @Override public void refreshScores(ScoreDetail mScoredetail, String score) {
    if (mScoredetail != null && mScoredetail.getTd().size() > 0) {
      List<String> td = mScoredetail.getTd();
      int count = td.size()+1;
      String[] items;
      if (mScoredetail.getOther().size()>0) {
        items = new String[count * 4];
      }else {
        items = new String[count * 3];
      }

      items[0] = "";
      items[(count)*3 - 1] = "";
      for (int i = 1; i<count; i++) {
        items[i] = td.get(i-1);
        String hostScore = null;
        if (i <= mScoredetail.getScore().size()){
          hostScore = mScoredetail.getScore().get(i - 1);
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
          if (i <= mScoredetail.getOther().size()){
            items[i+count*3] = mScoredetail.getOther().get(i-1);
          }else {
            items[i+count*3] = "";
          }
        }
      }
       if (score != null && score.contains(":")) {
         String[] split = score.split(":");
         items[count] = split[0];
         items[count*2] = split[1];
       }
      GridLayoutManager layoutManager = (GridLayoutManager) scoreSets.getLayoutManager();
      // A change in period count updates the span count and the highlight count together. The
      // layout manager is then reset, so the grid lays out again before updateScores delivers the
      // new cells.
      if (layoutManager != null && layoutManager.getSpanCount() != count) {
        layoutManager.setSpanCount(count);
        scoreAdapter.setHighlightCount(count);
        scoreSets.setLayoutManager(layoutManager);
      }
        scoreAdapter.updateScores(items);
    }
  }

}
