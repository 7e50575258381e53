/*
 * Match detail screen for a single-team event: a header with the match name and one text line,
 * above tabs backed by a GameTabsAdapter. The page arrives as a parcelable argument and onCreate
 * reads it. onViewCreated binds the views, the header and the pager, then starts the comment count
 * load. updateCommentCount retitles the comment tab once the adapter exists.
 */
package com.cydefen.zhibodi.programdetail.gamepage;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydefen.zhibodi.datasource.entity.DetailGamePage;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.gamedetail.source.GameTabsAdapter;
import com.cydefen.zhibodi.gamedetail.tabs.BaseGameDetailFragment;
import com.cydefen.zhibodi.util.GameListUtils;
import com.zhibodi.pingpangqiu.R;

@Deprecated
public class SingleTeamFragment extends BaseGameDetailFragment {

    /**
     * Same key string as GameDetailPageFragment uses for its page.
     */
    private static final String ARG_PAGE = "PROGRAM";
    private TextView scoreView;
    private TextView nameView;
    private DetailGamePage page;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private GameTabsAdapter pagerAdapter;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SingleTeamFragment() {
    }

    /**
     * Use this factory. Without the argument, page stays null and onViewCreated cannot read the
     * match info.
     */
    public static SingleTeamFragment newInstance(DetailGamePage page) {
        final SingleTeamFragment fragment = new SingleTeamFragment();
        final Bundle args = new Bundle();
        args.putParcelable(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            page = getArguments().getParcelable(ARG_PAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_single_team, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before bindHeader and the pager setup, which both use them.
        bindViews(view);
        final Game matchInfo = page.getMatchInfo();
        bindHeader(matchInfo);

        // One neighbouring tab on each side stays alive. The tabs come from the resource list
        // split against the match info.
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter = new GameTabsAdapter(getFragmentManager(), GameListUtils.splitLiveUrls(page.getResList(), matchInfo),
                matchInfo);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Runs after pagerAdapter is set, so a count that comes in is applied to the comment tab
        // rather than dropped.
        loadCommentCount(matchInfo);
    }

    private void bindHeader(Game game) {
        // The score view is filled with the host team name, not a score.
        scoreView.setText(game.getTeam_h());
        nameView.setText(game.getName());
    }

    private void bindViews(View view) {
        nameView = (TextView) view.findViewById(R.id.tv_game_name);
        scoreView = (TextView) view.findViewById(R.id.tv_game_score);
        tabLayout = (TabLayout) view.findViewById(R.id.tl_game_detail);
        viewPager = (ViewPager) view.findViewById(R.id.vp_game_detail);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * A count of 3 yields "评论 3", and zero or less yields "评论". notifyDataSetChanged refreshes the
     * tab titles. Nothing happens before the adapter exists.
     */
    @Override
    public void updateCommentCount(int count) {
        if (pagerAdapter != null) {
            if (count > 0)  pagerAdapter.setCommentTitle("评论 " + count);
            else pagerAdapter.setCommentTitle("评论");
            pagerAdapter.notifyDataSetChanged();
        }
    }
}
