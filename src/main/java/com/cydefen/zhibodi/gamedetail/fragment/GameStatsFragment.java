/*
 * Switches between two match-record tabs for one game, placing a WarHistoryFragment or a
 * WarLastFragment in R.id.fl_war_container. The Game argument is read in onCreate and the Context
 * comes from onAttach. onViewCreated binds the two tab views, wires their clicks and removes any
 * tab fragments left under the known tags. loadData reports a stat and shows the history tab. Each
 * tab click restyles both tabs, reports its own label and swaps in a new fragment for that tab.
 */
package com.cydefen.zhibodi.gamedetail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydefen.zhibodi.core.BaseFragment2;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.util.FragmentUtils;
import com.cydefen.zhibodi.util.stats.StatsReporter;
import com.zhibodi.pingpangqiu.R;

public class GameStatsFragment extends BaseFragment2 {


    private Context context;

    private boolean selected = true;

    private TextView historyTab;
    private TextView lastTab;
    /**
     * Tags used to find tab fragments again in clearTabFragments; showHistoryTab adds its fragment
     * under WAR_HISTORY_TAG.
     */
    private static final String WAR_HISTORY_TAG = "WAR_HISTORY";
    private static final String WAR_LAST_TAG = "WAR_LAST";
    private static final String GAME_KEY = "GAME";

    private String gameId;
    private Game game;


    public static GameStatsFragment newInstance(Game game) {
        GameStatsFragment fragment = new GameStatsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(GAME_KEY, game);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // game is dereferenced right after it is read, so the arguments must hold a Game under
            // GAME_KEY.
            game = getArguments().getParcelable(GAME_KEY);
            // The id as a String, so 15 becomes "15".
            gameId = game.getId() + "";
        }
    }

    @Override
    public void loadData() {
        StatsReporter.reportGameWar(context, "历史交锋", getMatchTitle(game));
        // Shows the history content without restyling the tab views.
        showHistoryTab();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_war_ctrl, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        historyTab = (TextView) view.findViewById(R.id.tv_war_history);
        lastTab = (TextView) view.findViewById(R.id.tv_war_last);
        bindTabClicks();
        // Runs after the clicks are bound, and drops the tagged tab fragments still held by
        // getFragmentManager() so that a recreated view does not keep old tab content.
        clearTabFragments();
    }

    private void clearTabFragments() {
        // Only fragments registered under the two tags are found; fragments added without a tag
        // are not touched.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment historyFragment = getFragmentManager().findFragmentByTag(WAR_HISTORY_TAG);
        Fragment warFragment = getFragmentManager().findFragmentByTag(WAR_LAST_TAG);
        if (historyFragment != null) {
            transaction.remove(historyFragment);
        }
        if (warFragment != null) {
            transaction.remove(warFragment);
        }
        // commit schedules the removals rather than running them at once, and it is called even
        // when nothing was found to remove.
        transaction.commit();
    }

    private void showHistoryTab() {
        StatsReporter.reportGameWar(context, "历史交锋", getMatchTitle(game));
        // Uses the overload that takes a tag so clearTabFragments can find this fragment later
        // under WAR_HISTORY_TAG.
        FragmentUtils.replaceFragment(getFragmentManager(), WarHistoryFragment.newInstance(game), R.id.fl_war_container, WAR_HISTORY_TAG);
    }

    private void bindTabClicks() {
        // Each click gives its own tab white text on the selected drawable and the other tab
        // war_title_text_unselected on its unselected drawable. It then replaces the container
        // using the overload without a tag.
        historyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.reportGameWar(context, "历史交锋", getMatchTitle(game));
                historyTab.setTextColor(context.getResources().getColor(android.R.color.white));
                historyTab.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_header_left_selected));
                lastTab.setTextColor(context.getResources().getColor(R.color.war_title_text_unselected));
                lastTab.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_header_right_unselected));
                FragmentUtils.replaceFragment(getFragmentManager(), WarHistoryFragment.newInstance(game), R.id.fl_war_container);
            }
        });
        lastTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.reportGameWar(context, "近期战绩", getMatchTitle(game));
                historyTab.setTextColor(context.getResources().getColor(R.color.war_title_text_unselected));
                historyTab.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_header_left_unselected));
                lastTab.setTextColor(context.getResources().getColor(android.R.color.white));
                lastTab.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_header_right_selected));
                FragmentUtils.replaceFragment(getFragmentManager(), WarLastFragment.newInstance(game), R.id.fl_war_container);
            }
        });
    }
}
