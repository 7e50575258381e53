/*
 * Game detail screen that loads the game's detail page once the view exists, then fills a header
 * slot and a tabbed pager from the reply. The two logo paths in the reply's match info are
 * prefixed with the reply's base URL. showHeader then picks a header fragment from the showScore
 * flag and the score details, and setupPager builds the tabs from the source list and the menu
 * list. The comment count requested in the header step later renames the comment tab through
 * updateCommentCount.
 */
package com.cydefen.zhibodi.gamedetail.tabs;

import android.content.Context;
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
import com.cydefen.zhibodi.gamedetail.source.GameTabsAdapter;
import com.cydefen.zhibodi.gamedetail.header.GameHeaderFragment;
import com.cydefen.zhibodi.gamedetail.header2.BasketballHeaderFragment;
import com.cydefen.zhibodi.gamedetail.header2.BasketballScoreHeaderFragment;
import com.cydefen.zhibodi.gamedetail.header2.UpdateHeaderFragment;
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
public class LiveDoubleFragment extends BaseGameDetailFragment {


    private TabLayout tabLayout;
    private ViewPager viewPager;
    private GameTabsAdapter pagerAdapter;

    /**
     * The Game goes into the arguments bundle so the base class's onCreate can read it back,
     * including after the fragment is recreated.
     */
    public static LiveDoubleFragment newInstance(Game game) {
        LiveDoubleFragment fragment = new LiveDoubleFragment();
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
        // Views are bound before loadDetail so the reply handlers find tabLayout and viewPager
        // already set.
        bindViews(view);
        loadDetail();
    }

    private void loadDetail() {
        Call<DetailGamePage> call = RetrofitHelper.getDetailGameService().getDetailGameService(
                "2", game.getId());
        // Stored so that the base class's onDestroyView cancels it if the view goes before the
        // reply arrives.
        runningCall = call;
        call.enqueue(new Callback<DetailGamePage>() {
            @Override
            public void onResponse(Call<DetailGamePage> call, Response<DetailGamePage> response) {
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                // A null match info throws here.
                Game resultGame = response.body().getMatchInfo();
                // Logo paths are joined to the reply's base URL by plain concatenation. For
                // example, base "img/" and logo "h.png" give "img/h.png".
                resultGame.setLogo_h(response.body().getURL() + resultGame.getLogo_h());
                resultGame.setLogo_g(response.body().getURL() + resultGame.getLogo_g());
                // The header is added before the pager is set up. A comment count that arrives
                // while pagerAdapter is still null is dropped by updateCommentCount.
                showHeader(resultGame);
                setupPager(response.body().getResList(), resultGame, response.body().getMenuList());
            }

            @Override
            public void onFailure(Call<DetailGamePage> call, Throwable t) {
                // A cancelled call is left as is. Any other failure only cancels the call, and the
                // screen gets no header or pager.
                if (!call.isCanceled()) {
                    call.cancel();
                }
            }
        });
    }

    private void setupPager(List<GameRes> gameResList, Game resultGame, List<GameMenu> menuList) {
        // Keeps one page on each side of the current tab alive.
        viewPager.setOffscreenPageLimit(1);
        gameResList = GameListUtils.splitLiveUrls(gameResList, resultGame);
        // The pager adapter uses the manager from getFragmentManager(), not the child fragment
        // manager.
        pagerAdapter = new GameTabsAdapter(getFragmentManager(), gameResList, resultGame, menuList);
        viewPager.setAdapter(pagerAdapter);
        // The adapter is set first so setupWithViewPager builds the tabs from its titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void showHeader(Game resultGame) {
        Logger.logInfo(resultGame);
        // The count is requested for the game from the arguments, not the one in the reply.
        loadCommentCount(game);
        if (showScore) {
            FragmentUtils.addFragment(getFragmentManager(), GameHeaderFragment.newInstance(resultGame),
                    R.id.ll_live_game_header, "doubleLiveHeader");
        } else {
            // With showScore off, the choice runs in this order. A score detail with no td entries
            // gives UpdateHeaderFragment. td entries with a non-empty score2 give
            // BasketballScoreHeaderFragment, and td entries with an empty score2 give
            // BasketballHeaderFragment. No score detail falls back to GameHeaderFragment.
            // getScore2() must be non-null once td has entries.
            if (resultGame != null && resultGame.getScoredetail() != null && resultGame.getScoredetail().getTd().size() == 0) {
                FragmentUtils.addFragment(getFragmentManager(), UpdateHeaderFragment.newInstance(resultGame),
                        R.id.ll_live_game_header, "doubleLiveHeader");
            } else if (resultGame != null && resultGame.getScoredetail() != null && !resultGame.getScore2().equals("") && resultGame.getScoredetail().getTd().size() > 0) {
                FragmentUtils.addFragment(getFragmentManager(), BasketballScoreHeaderFragment.newInstance(resultGame),
                        R.id.ll_live_game_header, "doubleLiveHeader");
            } else if (resultGame != null && resultGame.getScoredetail() != null && resultGame.getScore2().equals("") && resultGame.getScoredetail().getTd().size() > 0) {
                FragmentUtils.addFragment(getFragmentManager(), BasketballHeaderFragment.newInstance(resultGame),
                        R.id.ll_live_game_header, "doubleLiveHeader");
            }else {
                FragmentUtils.addFragment(getFragmentManager(), GameHeaderFragment.newInstance(resultGame),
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
            // For example, 12 gives the tab title "评论 12", while zero or a negative count leaves
            // just "评论".
            if (commentCount > 0) {
                pagerAdapter.setCommentTitle("评论 " + commentCount);
            } else {
                pagerAdapter.setCommentTitle("评论");
            }
            // notifyDataSetChanged() is called after the title changes so the tabs pick up the new text.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clear the child fragment manager field via reflection
        try {
            // After the base cleanup, the support Fragment field named "mChildFragmentManager" is set to null by
            // reflection; a different support library layout throws here as RuntimeException.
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
     * Returns the first entry whose liveid equals game_id, or null for an empty list or no match.
     * Each entry's getLiveid() must be non-null.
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
