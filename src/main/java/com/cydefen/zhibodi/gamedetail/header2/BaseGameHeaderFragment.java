/*
 * Base for the game header fragments. When attached, it reads two display preferences. When
 * created, it restores the Game passed in its arguments, so both are ready before a subclass
 * builds its views. Subclasses supply the two refresh hooks that push live match data into those
 * views.
 */
package com.cydefen.zhibodi.gamedetail.header2;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.cydefen.zhibodi.datasource.entity.CategoryUpdateList;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.datasource.entity.item.ScoreDetail;
import com.cydefen.zhibodi.util.PrefsHelper;

abstract public class BaseGameHeaderFragment extends Fragment {

  protected Context context;
  protected boolean showScore;
  protected String homeShare;
  protected Game game;

  public BaseGameHeaderFragment() {}

  protected static final String GAME_KEY = "GAME";

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
    // Both preferences are read again on every attach, with false and null passed as their
    // defaults.
    showScore = PrefsHelper.getBoolean(this.context, "showScore", false);
    homeShare = PrefsHelper.getStringFrom(this.context, "home_share", "home_share", null);
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      // Without arguments, game stays null. Subclasses therefore build through newInstance, which
      // stores the game under GAME_KEY.
      game = getArguments().getParcelable(GAME_KEY);
    }
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  abstract public void refreshFromUpdate(CategoryUpdateList.ListBean data);

  abstract public void refreshScores(ScoreDetail mScoredetail, String score);


}
