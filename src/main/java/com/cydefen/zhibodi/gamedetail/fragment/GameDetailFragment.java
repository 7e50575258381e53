/*
 * Hosts three odds tabs for one game and puts an OddsListFragment into R.id.fl_odds_container for
 * the chosen tab. The Game arrives as a parcelable argument and is read in onCreate. The Context
 * kept in onAttach gives the click handlers their colors, drawables and stat reports. loadData
 * shows the first tab's list (type "1") under the tag "Tab00". Each tab click restyles all three
 * buttons, reports that tab's label, and replaces the container with a new list for type "1", "2"
 * or "3", keyed by the game id.
 */
package com.cydefen.zhibodi.gamedetail.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydefen.zhibodi.core.BaseFragment2;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.util.FragmentUtils;
import com.cydefen.zhibodi.util.stats.StatsReporter;
import com.zhibodi.pingpangqiu.R;

public class GameDetailFragment extends BaseFragment2 {

    /**
     * Bundle key for the Game parcelable: newInstance writes it and onCreate reads it back, so
     * both must use this same key.
     */
    private static final String GAME_KEY = "GAME";

    /**
     * Set in onAttach, which runs before onCreate and view creation, so the click handlers can use
     * it for resources and stat reports.
     */
    private Context context;
    private Game game;

    private TextView asianPlateButton;
    private TextView europeanOddsButton;
    private TextView bigSmallButton;

    /**
     * Passing the game through arguments, not a field, lets the framework hand it back when it
     * recreates this fragment from saved state.
     */
    public static GameDetailFragment newInstance(Game game) {
        GameDetailFragment fragment = new GameDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(GAME_KEY, game);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // game is only set when arguments exist, and every later game.getId() call depends on this
        // fragment having been built through newInstance.
        if (getArguments() != null) {
            game = getArguments().getParcelable(GAME_KEY);
        }
    }

    @Override
    public void loadData() {
        // Reports the first tab's label, which matches the list that the next line opens.
        StatsReporter.reportGameOdds(context, "亚盘", getMatchTitle(game));
        // Type "1" is the same id the first tab's handler sends. The game id becomes a String via
        // + "", so id 42 is sent as "42". This call uses the overload with the "Tab00" tag, while
        // the click handlers use the one without a tag.
        FragmentUtils.replaceFragment(getFragmentManager(), OddsListFragment.newInstance("1", game.getId() + ""), R.id.fl_odds_container, "Tab00");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to container itself.
        return inflater.inflate(R.layout.fragment_odds_ctrl, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the listeners are set, since setTabClickListeners
        // dereferences all three TextViews.
        bindViews(view);
        setTabClickListeners();
    }

    /**
     * Each handler gives the clicked button white text on its selected drawable and the other two
     * war_header_text on unselected drawables, so exactly one tab looks selected after any click.
     * The left, center and right drawables follow the buttons' order.
     */
    private void setTabClickListeners() {
        asianPlateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.reportGameOdds(context, "亚盘", getMatchTitle(game));
                asianPlateButton.setTextColor(Color.WHITE);
                asianPlateButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_header_left_selected));

                europeanOddsButton.setTextColor(context.getResources().getColor(R.color.war_header_text));
                europeanOddsButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_header_center_unselected));

                bigSmallButton.setTextColor(context.getResources().getColor(R.color.war_header_text));
                bigSmallButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_header_right_unselected));
                // A new list fragment is built on every click, so its data is fetched again even
                // when the tab already shown is tapped.
                FragmentUtils.replaceFragment(getFragmentManager(), OddsListFragment.newInstance("1", game.getId() + ""), R.id.fl_odds_container);
            }
        });

        europeanOddsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.reportGameOdds(context, "欧盘", getMatchTitle(game));
                asianPlateButton.setTextColor(context.getResources().getColor(R.color.war_header_text));
                asianPlateButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_header_left_unselected));

                europeanOddsButton.setTextColor(Color.WHITE);
                europeanOddsButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_header_center_selected));

                bigSmallButton.setTextColor(context.getResources().getColor(R.color.war_header_text));
                bigSmallButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_header_right_unselected));
                // Type "2" for the second tab, with the same game id.
                FragmentUtils.replaceFragment(getFragmentManager(), OddsListFragment.newInstance("2", game.getId() + ""), R.id.fl_odds_container);
            }
        });

        bigSmallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.reportGameOdds(context, "大小球", getMatchTitle(game));
                asianPlateButton.setTextColor(context.getResources().getColor(R.color.war_header_text));
                asianPlateButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_header_left_unselected));

                europeanOddsButton.setTextColor(context.getResources().getColor(R.color.war_header_text));
                europeanOddsButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_header_center_unselected));

                bigSmallButton.setTextColor(Color.WHITE);
                bigSmallButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_header_right_selected));
                // Type "3" for the third tab, with the same game id.
                FragmentUtils.replaceFragment(getFragmentManager(), OddsListFragment.newInstance("3", game.getId() + ""), R.id.fl_odds_container);
            }
        });
    }

    /**
     * These ids must exist in fragment_odds_ctrl. A missing one yields null, and
     * setTabClickListeners would then fail on it.
     */
    private void bindViews(View view) {
        asianPlateButton = (TextView) view.findViewById(R.id.tv_odds_asian_plate);
        europeanOddsButton = (TextView) view.findViewById(R.id.tv_odds_european_odds);
        bigSmallButton = (TextView) view.findViewById(R.id.tv_odds_big_small);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
