/*
 * Shows a game's detail page: a small header plus tabs in a ViewPager, all filled from a network
 * request. onViewCreated looks up the views and then enqueues a request built from "2" and the
 * game's id. On success, the response's game fills the header, its result list and game become a
 * GameTabsAdapter, the tabs are linked, and the comment count is requested. updateCommentCount
 * later renames the comment tab. Before a response arrives, pagerAdapter is null and comment-count
 * updates are ignored.
 */
package com.cydefen.zhibodi.gamedetail.tabs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.DetailGamePage;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.gamedetail.source.GameTabsAdapter;
import com.cydefen.zhibodi.util.GameListUtils;
import com.zhibodi.pingpangqiu.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GameDetailFragment extends BaseGameDetailFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView scoreText;
    private TextView nameText;

    /**
     * Null until the first successful response builds it.
     */
    private GameTabsAdapter pagerAdapter;

    /**
     * The game travels in the arguments bundle so it survives the fragment being recreated;
     * the base onCreate reads it back under GAME_ARG_KEY.
     */
    public static GameDetailFragment newInstance(Game game) {
        GameDetailFragment f = new GameDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(GAME_ARG_KEY, game);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_single_team, container, false);
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // The views must exist before the request is sent, because the callback writes into them.
        initViews(root);

        // game must be set from the arguments before this runs; a fragment created without
        // newInstance has null game and this call throws.
        Call<DetailGamePage> call = RetrofitHelper.getDetailGameService()
                .getDetailGameService("2", game.getId());
        // The pending call is kept in the inherited runningCall field.
        runningCall = call;
        call.enqueue(
                        new Callback<DetailGamePage>() {
                            @Override
                            public void onResponse(Call<DetailGamePage> call, final Response<DetailGamePage> response) {
                                // When the helper reports failure the method returns, so
                                // response.body() below is only read for a response the helper
                                // accepted.
                                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                                // The header and tabs use the game from the response, but the
                                // comment count below is still loaded for game from the
                                // arguments.
                                Game resultGame = response.body().getMatchInfo();

                                bindHeader(resultGame);
                                // Keeps one page on each side of the current one alive.
                                viewPager.setOffscreenPageLimit(1);
                                pagerAdapter =
                                        new GameTabsAdapter(
                                                getFragmentManager(),
                                                GameListUtils.splitLiveUrls(response.body().getResList(), resultGame),
                                                resultGame
                                        );
                                viewPager.setAdapter(pagerAdapter);

                                // Must follow setAdapter, because the tabs are built from the
                                // adapter's page titles.
                                tabLayout.setupWithViewPager(viewPager);

                                // The result is expected back through updateCommentCount, which
                                // needs pagerAdapter, set just above.
                                loadCommentCount(game);
                            }

                            @Override
                            public void onFailure(Call<DetailGamePage> call, Throwable t) {
                                // A failed call is cancelled unless it already was; no error is
                                // shown.
                                if (!call.isCanceled()) call.cancel();
                            }
                        }
                );

    }

    private void bindHeader(Game game) {

        // The score view receives the host team name, and the name view the game name.
        scoreText.setText(game.getTeam_h());
        nameText.setText(game.getName());

    }

    private void initViews(View rootView) {
        nameText = (TextView) rootView.findViewById(R.id.tv_game_name);
        scoreText = (TextView) rootView.findViewById(R.id.tv_game_score);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tl_game_detail);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_game_detail);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void updateCommentCount(int count) {
        if (pagerAdapter != null) {
            if (count > 0)
                pagerAdapter.setCommentTitle("评论 " + count);
            else
                pagerAdapter.setCommentTitle("评论");
            pagerAdapter.notifyDataSetChanged();
        }
    }
}
