/*
 * Game detail screen for the score view. Once the view exists it loads the detail page, then
 * chains a second request for the category's score update list. The logos in the detail reply get
 * the base URL prefix, and the pager is built from the source and menu lists. The score reply, or
 * its failure, is wrapped into a ScoreGame that decides which score header is shown. runningCall
 * holds the latest of the two requests, so after the detail reply has arrived, leaving the view
 * cancels the score request.
 */
package com.cydefen.zhibodi.gamedetail.tabs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.CategoryUpdateList;
import com.cydefen.zhibodi.datasource.entity.DetailGamePage;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.datasource.entity.item.GameMenu;
import com.cydefen.zhibodi.datasource.entity.item.GameRes;
import com.cydefen.zhibodi.datasource.myentity.ScoreGame;
import com.cydefen.zhibodi.gamedetail.source.GameTabsAdapter;
import com.cydefen.zhibodi.gamedetail.header.GameHeaderFragment;
import com.cydefen.zhibodi.gamedetail.scoreheader.ScoreHeaderFragment;
import com.cydefen.zhibodi.gamedetail.scoreheader.ScoreHeaderFragment2;
import com.cydefen.zhibodi.gamedetail.scoreheader.SetsHeaderFragment;
import com.cydefen.zhibodi.util.FragmentUtils;
import com.cydefen.zhibodi.util.GameListUtils;
import com.cydefen.zhibodi.util.Logger;
import com.zhibodi.pingpangqiu.R;

import java.lang.reflect.Field;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 普通直播界面
 */
public class ScoreDoubleFragment extends BaseGameDetailFragment {

    private GameTabsAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Copied into each ScoreGame as its refresh time; nothing in this class changes it.
     */
    private int refreshInterval = 5000;


    /**
     * Puts the Game into the arguments for the base class's onCreate to read back.
     */
    public static ScoreDoubleFragment newInstance(Game game) {
        ScoreDoubleFragment fragment = new ScoreDoubleFragment();
        Bundle args = new Bundle();
        args.putParcelable(GAME_ARG_KEY, game);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_double, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Views are bound first so the reply handlers can use them.
        loadDetail();
    }

    private void loadDetail() {
        Call<DetailGamePage> call = RetrofitHelper.getDetailGameService().getDetailGameService(
                "2", game.getId());
        // loadScoreData replaces this with the score request once the detail reply arrives.
        runningCall = call;
        call.enqueue(new Callback<DetailGamePage>() {
            @Override
            public void onResponse(Call<DetailGamePage> call, Response<DetailGamePage> response) {
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                Game resultGame = response.body().getMatchInfo();
                resultGame.setLogo_h(response.body().getURL() + resultGame.getLogo_h());
                resultGame.setLogo_g(response.body().getURL() + resultGame.getLogo_g());
                // The score request starts before the pager is built. Its reply builds the header
                // and requests the comment count.
                loadScoreData(resultGame,response.body().getURL());
                setupPager(response.body().getResList(), resultGame,response.body().getMenuList());

            }

            @Override
            public void onFailure(Call<DetailGamePage> call, Throwable t) {
                // Any failure other than cancellation only cancels the call, and neither header
                // nor pager is shown.
                if (!call.isCanceled()) {
                    call.cancel();
                }
            }
        });
    }

    private void setupPager(List<GameRes> gameResList, Game resultGame, List<GameMenu> menuList) {
        // Keeps one neighbouring page alive on each side.
        viewPager.setOffscreenPageLimit(1);
        gameResList = GameListUtils.splitLiveUrls(gameResList, resultGame);
        pagerAdapter = new GameTabsAdapter(getFragmentManager(), gameResList, resultGame,menuList);
        viewPager.setAdapter(pagerAdapter);
        // The adapter is set first so the tabs take its titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * resultGame supplies only the id to match. The ScoreGame carries the game from the arguments,
     * and url becomes its base image URL.
     */
    private void loadScoreData(final Game resultGame,final String url) {
        Call<CategoryUpdateList> call = RetrofitHelper.getCategoryUpdateService().getUpdateListCategory(
                game.getCateid());
        // Overwrites the finished detail call, so onDestroyView cancels this request instead.
        runningCall = call;
        call.enqueue(new Callback<CategoryUpdateList>() {
            @Override
            public void onResponse(Call<CategoryUpdateList> call, Response<CategoryUpdateList> response) {
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
                ScoreGame scoreGame = new ScoreGame();
                scoreGame.setRefreashTime(refreshInterval);
                // getList() must be non-null for findListBean.
                scoreGame.setFirstCode(response.body().getCode());
                scoreGame.setBaseImageUrl(url);
                scoreGame.setGame(game);
                // The entry is matched by the reply's game id as a string, so id 42 looks for
                // liveid "42". No match leaves the list bean null, and showHeader then falls back
                // to GameHeaderFragment.
                scoreGame.setListBean(findListBean(response.body().getList(), (resultGame.getId()+"")));
                showHeader(scoreGame);
            }

            @Override
            public void onFailure(Call<CategoryUpdateList> call, Throwable t) {
                // Cancelled when the view went: there is no header to show.
                if (call.isCanceled()) {
                    return;
                }
                // A failed score load still shows a header. With an empty code and no list bean,
                // showHeader picks GameHeaderFragment.
                ScoreGame scoreGame = new ScoreGame();
                scoreGame.setRefreashTime(refreshInterval);
                scoreGame.setFirstCode("");
                scoreGame.setBaseImageUrl(url);
                scoreGame.setGame(game);
                scoreGame.setListBean(null);
                showHeader(scoreGame);
            }
        });
    }

    private void showHeader(ScoreGame resultGame) {
        Logger.logInfo(resultGame);
        // Requests the comment count for the argument game, and the reply reaches
        // updateCommentCount.
        loadCommentCount(game);
        if (showScore) {
            // With showScore on, the plain header is built from the argument game, not from the
            // match info in the detail reply.
            FragmentUtils.addFragment(getFragmentManager(), GameHeaderFragment.newInstance(game),
                    R.id.ll_live_game_header, "doubleLiveHeader");

        } else {
            // With showScore off, a list bean whose score detail has no td entries gives
            // ScoreHeaderFragment2. td entries with a non-empty score2 give SetsHeaderFragment,
            // and td entries with an empty score2 give ScoreHeaderFragment. A null list bean falls
            // back to GameHeaderFragment. getScoreDetail() and getScore2() must be non-null when
            // the bean is present.
            if (resultGame != null && resultGame.getListBean() != null && resultGame.getListBean().getScoreDetail().getTd().size() == 0) {
                FragmentUtils.addFragment(getFragmentManager(), ScoreHeaderFragment2.newInstance(resultGame),
                        R.id.ll_live_game_header, "doubleLiveHeader");
            } else if (resultGame != null && resultGame.getListBean() != null && !resultGame.getListBean().getScore2().equals("") && resultGame.getListBean().getScoreDetail().getTd().size() > 0) {
                FragmentUtils.addFragment(getFragmentManager(), SetsHeaderFragment.newInstance(resultGame),
                        R.id.ll_live_game_header, "doubleLiveHeader");
            } else if (resultGame != null && resultGame.getListBean() != null && resultGame.getListBean().getScore2().equals("") && resultGame.getListBean().getScoreDetail().getTd().size() > 0) {
                FragmentUtils.addFragment(getFragmentManager(), ScoreHeaderFragment.newInstance(resultGame),
                        R.id.ll_live_game_header, "doubleLiveHeader");
            } else {
                FragmentUtils.addFragment(getFragmentManager(), GameHeaderFragment.newInstance(game),
                        R.id.ll_live_game_header, "doubleLiveHeader");
            }
        }
    }

    private void bindViews(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tl_game_detail);
        viewPager = (ViewPager) view.findViewById(R.id.vp_game_detail);
    }

    @Override
    public void updateCommentCount(int commentCount) {
        if (pagerAdapter != null) {
            // For example, 12 comments give the title "评论 12", and zero or less gives "评论". The
            // pager is then notified so the tabs redraw the title.
            if (commentCount > 0) {
                pagerAdapter.setCommentTitle("评论 " + commentCount);
            } else {
                pagerAdapter.setCommentTitle("评论");
            }
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clear the child fragment manager field via reflection
        try {
            // Sets the support Fragment field named "mChildFragmentManager" to null after the base cleanup; a
            // different field layout throws as RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Linear search for the first entry whose liveid equals game_id. An empty list or no match
     * returns null, and each getLiveid() must be non-null.
     */
    private CategoryUpdateList.ListBean findListBean(List<CategoryUpdateList.ListBean> list, String game_id) {
        if (list.size()>0){
            for (int i =0;i<list.size();i++){
                if (list.get(i).getLiveid().equals(game_id)){
                    return list.get(i);
                }
            }
        }
        return null;
    }
}
