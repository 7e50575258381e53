/*
 * Shows the header of one game: both team logos, team names, game name, score and state text.
 * newInstance puts the Game into the arguments bundle, onAttach reads the stored "showScore" flag,
 * onCreate reads the game back, and onViewCreated looks up the views and then fills them. The flag
 * must be read before onViewCreated runs, because bindHeader uses it to decide which score text is
 * shown.
 */
package com.cydefen.zhibodi.gamedetail.header;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydefen.zhibodi.CategoryUpdateCallback;
import com.cydefen.zhibodi.ZhibodiApp;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.gamedetail.scoreset.ScoreSetAdapter;
import com.cydefen.zhibodi.util.Logger;
import com.cydefen.zhibodi.util.PrefsHelper;
import com.zhibodi.pingpangqiu.R;

public class GameHeaderFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the game and onCreate reads it back; both sides
     * must use the same key.
     */
    private static final String EXTRA_GAME_KEY = "GAME";
    private static final String CATEGORY_NEED_KEY = "CATEGORY_NEED";

    private String shareUrl;
    private Game game;
    private RecyclerView scoreSetList;
    private TextView hostName;
    private TextView guestName;
    private TextView scoreText;
    private TextView gameNameText;

    private TextView stateText;

    private ImageView hostLogo;
    private ImageView guestLogo;
    private String placeholderText;
    private Context context;

    private boolean showScore;

    private CategoryUpdateCallback settings;
    private ScoreSetAdapter scoreSetAdapter;

    /**
     * The game is passed through the arguments rather than a field, so it is still there when the
     * fragment is recreated from saved state.
     */
    public static GameHeaderFragment newInstance(Game game) {
        GameHeaderFragment pane = new GameHeaderFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(EXTRA_GAME_KEY, game);
        pane.setArguments(arguments);
        return pane;
    }

    private int pollIntervalMs = 5000;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Defaults to false when the preference was never written, in which case the game's own
        // score is shown.
        showScore = PrefsHelper.getBoolean(this.context, "showScore", false);
        shareUrl = PrefsHelper.getStringFrom(this.context, "home_share", "home_share", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the game stays null, and bindHeader will throw on its first game call;
        // create the fragment through newInstance.
        if (getArguments() != null) {
            game = getArguments().getParcelable(EXTRA_GAME_KEY);
        }
        Logger.logWarn(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_no_update_header, container, false);
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // The views must be looked up first, since bindHeader writes into every one of them.
        initViews(root);
        bindHeader();
    }

    private void initViews(View rootView) {
        hostLogo = (ImageView) rootView.findViewById(R.id.iv_game_logo_host);
        guestLogo = (ImageView) rootView.findViewById(R.id.iv_game_logo_guest);
        hostName = (TextView) rootView.findViewById(R.id.tv_game_host_name);
        guestName = (TextView) rootView.findViewById(R.id.tv_game_guest_name);
        scoreText = (TextView) rootView.findViewById(R.id.tv_game_score);
        gameNameText = (TextView) rootView.findViewById(R.id.tv_game_name);
        stateText = (TextView) rootView.findViewById(R.id.tv_game_state);
        scoreSetList = (RecyclerView) rootView.findViewById(R.id.rv_score_sets_td);
    }

    private void bindHeader() {

        // When the flag is set, the game's score is overwritten with "--:--" before it is copied
        // into scoreText below.
        if (showScore)
            game.setScore("--:--");

        Logger.logWarn(game.getLogo_g());
        // An empty host logo address shows the default image without a load; a null one reaches the
        // loader, which shows the same image.
        if (!"".equals(game.getLogo_h()))
            Glide.with(ZhibodiApp.getInstance()).load((game.getLogo_h())).placeholder(R.drawable.moren).error(R.drawable.moren).into(hostLogo);
        else
            hostLogo.setImageDrawable(getContext().getResources().getDrawable(R.drawable.moren));
        // The guest logo is checked the same way.
        if (!"".equals(game.getLogo_g()))
            Glide.with(ZhibodiApp.getInstance()).load((game.getLogo_g())).placeholder(R.drawable.moren1).error(R.drawable.moren1).into(guestLogo);
        else
            guestLogo.setImageDrawable(getContext().getResources().getDrawable(R.drawable.moren1));

        // Text fields come straight from the game; the logo handling above does not affect them.
        hostName.setText(game.getTeam_h());
        guestName.setText(game.getTeam_g());
        gameNameText.setText(game.getName());
        scoreText.setText(game.getScore());
        stateText.setText(game.getPeriod_cn());
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }

}
