/*
 * Match detail screen for a two-team game: a header with both teams' logos, names, the match name
 * and the score, above tabs backed by a GameTabsAdapter. The DetailGamePage arrives through
 * newInstance as a parcelable argument and is read back in onCreate. onViewCreated then looks up
 * the views, fills the header, builds the pager from the page's resource list split against the
 * match info, and asks the base class to load the comment count. updateCommentCount rewrites the
 * comment tab title once the adapter exists.
 */
package com.cydefen.zhibodi.programdetail.gamepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydefen.zhibodi.ZhibodiApp;
import com.cydefen.zhibodi.datasource.entity.DetailGamePage;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.gamedetail.source.GameTabsAdapter;
import com.cydefen.zhibodi.gamedetail.tabs.BaseGameDetailFragment;
import com.cydefen.zhibodi.util.GameListUtils;
import com.zhibodi.pingpangqiu.R;

@Deprecated
public class GameDetailPageFragment extends BaseGameDetailFragment {

    /**
     * Bundle key for the page. SingleTeamFragment uses the same key string.
     */
    private static final String ARG_PAGE = "PROGRAM";
    private ImageView hostLogo;
    private ImageView guestLogo;
    private TextView hostName;
    private TextView guestName;
    private TextView scoreView;
    private TextView matchNameView;
    private DetailGamePage page;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private GameTabsAdapter pagerAdapter;

    private int commentCount;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public GameDetailPageFragment() {
    }

    /**
     * Use this factory rather than the bare constructor so that onCreate finds the page in the
     * arguments.
     */
    public static GameDetailPageFragment newInstance(DetailGamePage page) {
        final GameDetailPageFragment fragment = new GameDetailPageFragment();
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
        return inflater.inflate(R.layout.fragment_not_live_double, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up first because bindHeader and the pager setup both write into them.
        bindViews(view);
        final Game matchInfo = page.getMatchInfo();
        bindHeader(matchInfo);

        // Keeps one tab on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter = new GameTabsAdapter(getFragmentManager(), GameListUtils.splitLiveUrls(page.getResList(), matchInfo),
                matchInfo);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Called after pagerAdapter is assigned. updateCommentCount ignores any count that comes
        // in while the adapter is still null.
        loadCommentCount(matchInfo);
    }

    private void bindHeader(Game game) {
        // When the inherited showScore flag is set, the score on the passed Game object is
        // overwritten with "--:--" before it is shown.
        if (showScore) game.setScore("--:--");

        // An empty host logo path shows the host default drawable. Otherwise the path is appended
        // to page.getURL(), so base "B" and path "L" load "BL", with the same default used as the
        // placeholder and on error.
        if (!game.getLogo_h().equals("")) {
            Glide.with(ZhibodiApp.getInstance()).load(page.getURL() + game.getLogo_h())
                    .placeholder(R.drawable.moren)
                    .error(R.drawable.moren).into(hostLogo);
        } else {
            hostLogo.setImageDrawable(getContext().getResources().getDrawable(R.drawable.moren));
        }
        // The guest logo follows the same rule, using the guest default drawable.
        if (!game.getLogo_g().equals("")) {
            Glide.with(ZhibodiApp.getInstance()).load(page.getURL() + game.getLogo_g())
                    .placeholder(R.drawable.moren1)
                    .error(R.drawable.moren1).into(guestLogo);
        } else {
            guestLogo.setImageDrawable(getContext().getResources().getDrawable(R.drawable.moren1));
        }
        hostName.setText(game.getTeam_h());
        guestName.setText(game.getTeam_g());
        matchNameView.setText(game.getName());
        scoreView.setText(game.getScore());
    }


    private void bindViews(View view) {
        hostLogo = (ImageView) view.findViewById(R.id.iv_game_logo_host);
        guestLogo = (ImageView) view.findViewById(R.id.iv_game_logo_guest);
        hostName = (TextView) view.findViewById(R.id.tv_game_host_name);
        guestName = (TextView) view.findViewById(R.id.tv_game_guest_name);
        scoreView = (TextView) view.findViewById(R.id.tv_game_score);
        matchNameView = (TextView) view.findViewById(R.id.tv_game_name);
        tabLayout = (TabLayout) view.findViewById(R.id.tl_game_detail);
        viewPager = (ViewPager) view.findViewById(R.id.vp_game_detail);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * A count of 3 gives the title "评论 3", while zero or a negative count gives plain "评论".
     * notifyDataSetChanged makes the tabs pick up the new title. Before onViewCreated has built
     * the adapter, the call does nothing.
     */
    @Override
    public void updateCommentCount(int count) {
        if (pagerAdapter != null) {
            if (count > 0) pagerAdapter.setCommentTitle("评论 " + count);
            else pagerAdapter.setCommentTitle("评论");
            pagerAdapter.notifyDataSetChanged();
        }
    }

}
