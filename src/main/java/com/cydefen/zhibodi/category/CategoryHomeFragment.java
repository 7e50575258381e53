/*
 * Lists the games of one category, given as a HomeCate argument, in a RecyclerView with a date
 * title and pull-to-refresh. loadData, and refreshData from the error view, fetch the first page
 * and merge it with dates. They build a new GameListAdapter, scroll to the last match of the
 * page's down part, and save the up and down cursors. An idle scroll at the end pages with the up
 * cursor and appends, while pull-to-refresh pages with the down cursor and prepends. After each
 * first load and on every resume, fetchData gets score updates that applyUpdate passes to the
 * adapter around anchorPosition.
 */
package com.cydefen.zhibodi.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.cydefen.zhibodi.home.tab.GameClickListener;
import com.cydefen.zhibodi.home.tab.GameListAdapter;
import com.cydefen.zhibodi.core.BaseFragment;
import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.CategoryUpdateList;
import com.cydefen.zhibodi.datasource.entity.HomeCategoryGame;
import com.cydefen.zhibodi.datasource.entity.HomeCategoryPaging;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.datasource.entity.item.HomeCate;
import com.cydefen.zhibodi.gamedetail.DetailGameActivity;
import com.cydefen.zhibodi.util.DensityUtils;
import com.cydefen.zhibodi.util.GameListUtils;
import com.cydefen.zhibodi.util.PrefsHelper;
import com.cydefen.zhibodi.util.stats.StatsReporter;
import com.zhibodi.pingpangqiu.R;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryHomeFragment extends BaseFragment implements GameClickListener {

    private static final String ITEM_BEAN_KEY = "ITEM_BEAN";
    private static final String CATEGORY_NEED_KEY = "CATEGORY_NEED";
    private static final String GAME_KEY = "GAME";

    private HomeCate cate;
    private RecyclerView gameList;
    private TextView dayTitle;
    private SwipeRefreshLayout refreshLayout;
    private Context context;

    private LinearLayoutManager layoutManager;
    private GameListAdapter adapter = null;
    /**
     * Paging cursors taken from each response's getNext(); an upCursor of "0" stops up paging,
     * while downCursor is sent as it is.
     */
    private String upCursor = "";
    private String downCursor = "";
    /**
     * True from the start of loadMoreUp until its response or failure is handled, so further idle
     * scroll events do not start a second up request.
     */
    private boolean loadingMore = false;
    /**
     * The date last written to dayTitle; the title changes only when the first visible game has a
     * different, non-null date.
     */
    String lastDate = "";
    /**
     * 30 dp converted to pixels in onAttach; used as the top offset when scrolling to the anchor,
     * and doubled after a prepend.
     */
    private int offsetPx;
    private View errorView;
    private View rootView;

    /**
     * Read from preferences once in onAttach and passed to every list-building call, so a change
     * takes effect only after the fragment attaches again.
     */
    private boolean showScore;

    private List<Game> games;
    /**
     * Anchor position handed to applyUpdate; -1 until a first page sets it, and shifted by the
     * size of each prepended page.
     */
    private int anchorPosition = -1;


    /**
     * The category travels as a Serializable argument read back in onCreate; every request uses
     * its cate id.
     */
    public static Fragment newInstance(HomeCate cateBean) {
        Fragment fragment = new CategoryHomeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ITEM_BEAN_KEY, cateBean);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cate = (HomeCate) getArguments().getSerializable(ITEM_BEAN_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_cate_home, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        gameList = (RecyclerView) view.findViewById(R.id.game_rv);
        dayTitle = (TextView) view.findViewById(R.id.day_title);
        layoutManager = new LinearLayoutManager(getContext());
        gameList.setLayoutManager(layoutManager);
        gameList.offsetTopAndBottom(0);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_cate_home);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.globalTheme));
        // Pull-to-refresh does not reload the first page; it fetches the next down page and
        // prepends it.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                dayTitle.setVisibility(View.GONE);
                loadMoreDown(); // 加载新的item
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        offsetPx = DensityUtils.dp2px(context, 30.0F);
        showScore = PrefsHelper.getBoolean(context, "showScore", false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * Needs the views from onViewCreated and the category from onCreate. On success it replaces
     * games, cursors and adapter, so an earlier list is dropped; on failure it swaps the list for
     * the error view.
     */
    @Override
    public void loadData() {
        refreshLayout.setRefreshing(true);
        dayTitle.setVisibility(View.GONE);
        RetrofitHelper.getHomeCategoryGameApi()
                .homeCategoryGame("1", cate.getCateid() + "").enqueue(new Callback<HomeCategoryGame>() {
            @Override
            public void onResponse(Call<HomeCategoryGame> call, Response<HomeCategoryGame> response) {
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                games = GameListUtils.mergeCategoryGamesWithDate(response.body(),
                        response.headers().get("time"), showScore);

                // position stays 0, and anchorPosition keeps its earlier value, when the down part
                // has one match or none.
                int position = 0;
                if (response.body().getDown().getMatchList().size() > 1) {
                    // Example: if the last down match is at index 7, the list scrolls to 7 and the
                    // anchor becomes 8, or 9 when the item at 8 has uiType 0; the bounds check
                    // guards only that get call.
                    position = GameListUtils.indexOfGameId(
                            games,
                            response.body().getDown().getMatchList().get(response.body().getDown().getMatchList().size() - 1).getId());
                    anchorPosition = position + 1;
                    if (anchorPosition <= games.size() - 1 && games.get(anchorPosition).getUiType() == 0)
                        anchorPosition += 1;
                }

                upCursor = response.body().getUp().getNext();
                downCursor = response.body().getDown().getNext();
                adapter = new GameListAdapter(games, CategoryHomeFragment.this);
                gameList.setAdapter(adapter);
                // Places the item at position offsetPx below the top of the list.
                layoutManager.scrollToPositionWithOffset(position, offsetPx);
                refreshLayout.setRefreshing(false);
                dayTitle.setVisibility(View.VISIBLE);
                gameList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        switch (newState) {
                            case RecyclerView.SCROLL_STATE_IDLE:  // 滑动停止时加载更多的game
                                // Up paging starts only when scrolling stops with the exact sum
                                // equal to getItemCount(). loadingMore blocks a second request while one is
                                // running.
                                if ((layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount()
                                        == layoutManager.getItemCount())
                                        && !upCursor.equals("0") && !loadingMore) {
                                    loadMoreUp();
                                }
                                break;
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                        // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when
                        // nothing is laid out, which passes this check; the catch below absorbs
                        // the resulting IndexOutOfBoundsException.
                        if (firstVisiblePosition >= adapter.getItemCount())
                            return;
                        try { // 更新日期标题
                            if (!lastDate.equals(games.get(firstVisiblePosition).getDate()) &&
                                    games.get(firstVisiblePosition).getDate() != null) {
                                lastDate = games.get(firstVisiblePosition).getDate();
                                dayTitle.setText(lastDate);
                            }
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Scores are requested only after the new adapter is in place, so applyUpdate has
                // a list to update.
                fetchData();
            }

            @Override
            public void onFailure(Call<HomeCategoryGame> call, Throwable t) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setVisibility(View.GONE);
                if (!call.isCanceled())
                    call.cancel();

                // A ViewStub removes itself from the hierarchy when inflated; the null check skips
                // inflation when the stub is no longer found.
                ViewStub stub = (ViewStub) rootView.findViewById(R.id.again);
                if (stub != null) {
                    //inflate
                    errorView = stub.inflate();
                    errorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The retry goes through refreshData, whose failure path shows this
                            // same view again.
                            refreshData();
                            errorView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Same first-page load as loadData, but it shows the refresh layout first and, on failure,
     * shows errorView instead of inflating it, so it relies on loadData's failure path having
     * created that view.
     */
    @Override
    public void refreshData() {
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(true);
        dayTitle.setVisibility(View.GONE);
        RetrofitHelper.getHomeCategoryGameApi()
                .homeCategoryGame("1", cate.getCateid() + "").enqueue(new Callback<HomeCategoryGame>() {
            @Override
            public void onResponse(Call<HomeCategoryGame> call, Response<HomeCategoryGame> response) {
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                games = GameListUtils.mergeCategoryGamesWithDate(response.body(),
                        response.headers().get("time"), showScore);
                // The anchor is the last down match itself, not the item after it as in loadData;
                // with no down match the list starts at the top.
                int position = response.body().getDown().getMatchList().isEmpty() ? 0 : GameListUtils.indexOfGameId(games,
                        response.body().getDown().getMatchList().get(response.body().getDown().getMatchList().size() - 1).getId());
                anchorPosition = position;
                upCursor = response.body().getUp().getNext();
                downCursor = response.body().getDown().getNext();
                adapter = new GameListAdapter(games, CategoryHomeFragment.this);
                gameList.setAdapter(adapter);
                layoutManager.scrollToPositionWithOffset(position, offsetPx);
                refreshLayout.setRefreshing(false);
                dayTitle.setVisibility(View.VISIBLE);
                gameList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        switch (newState) {
                            case RecyclerView.SCROLL_STATE_IDLE:
                                if ((layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount() == layoutManager.getItemCount())
                                        && !upCursor.equals("0") && !loadingMore) {
                                    loadMoreUp();
                                }
                                break;
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition(); // 第一个可见的item
                        if (firstVisiblePosition >= adapter.getItemCount())
                            return;
                        if (!lastDate.equals(games.get(layoutManager.findFirstVisibleItemPosition()).getDate()) &&
                                games.get(layoutManager.findFirstVisibleItemPosition()).getDate() != null) {
                            lastDate = games.get(layoutManager.findFirstVisibleItemPosition()).getDate();
                            dayTitle.setText(lastDate);
                        }
                    }
                });

                fetchData();
            }

            @Override
            public void onFailure(Call<HomeCategoryGame> call, Throwable t) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setVisibility(View.GONE);
                if (!call.isCanceled())
                    call.cancel();
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Appends the next up page: a loading item is shown, the request uses upCursor, then the last
     * item is removed and the page appended, or a no-more item is added when the page is empty.
     */
    private void loadMoreUp() {
        // Reset when the request ends, whether it succeeds or fails.
        loadingMore = true;
        adapter.addLoadingItem(); // 显示底部向上加载更多的进度条
        RetrofitHelper.getHomePaging().getHomePaging(
                "1", cate.getCateid(), "up", upCursor)
                .enqueue(new Callback<HomeCategoryPaging>() {
                    @Override
                    public void onResponse(Call<HomeCategoryPaging> call, Response<HomeCategoryPaging> response) {
                        if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                        // The cursor is saved before the list is built, so the next idle scroll
                        // uses it; a "0" here ends up paging.
                        upCursor = response.body().getNext();
                        List<Game> append = GameListUtils.prepareGameListWithDateHidingScore(
                                response.body().getMatchList(),
                                response.body().getURL(),
                                response.headers().get("time"), showScore);
                        adapter.removeLastItem();
                        if (append.size() > 0) {
                            adapter.appendGames(append);
                        } else {
                            adapter.addNoMoreItem();
                        }
                        loadingMore = false;
                    }

                    @Override
                    public void onFailure(Call<HomeCategoryPaging> call, Throwable t) {
                        refreshLayout.setRefreshing(false);
                        // The loading item goes and the next scroll to the end asks again.
                        adapter.removeLastItem();
                        loadingMore = false;
                    }
                });
    }

    /**
     * Prepends the next down page; no loading item or loadingMore guard is used, and the refresh
     * spinner, stopped on both success and failure, shows progress.
     */
    private void loadMoreDown() {
        RetrofitHelper.getHomePaging().getHomePaging(
                "1", cate.getCateid(), "down", downCursor)
                .enqueue(new Callback<HomeCategoryPaging>() {
                    @Override
                    public void onResponse(Call<HomeCategoryPaging> call, Response<HomeCategoryPaging> response) {
                        if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                        downCursor = response.body().getNext();
                        // The page is reversed before building, so the new items are prepended in
                        // the opposite of the order the response lists them.
                        Collections.reverse(response.body().getMatchList());
                        List<Game> append = GameListUtils.prepareGameListWithDateHidingScore(
                                response.body().getMatchList(),
                                response.body().getURL(),
                                response.headers().get("time"), showScore);
                        if (append.size() > 0) {
                            // Example: with 5 new games and anchorPosition 8, the anchor becomes
                            // 13 and still points at the same game, and scrolling to index 5 keeps
                            // the former first item in view at twice the usual offset.
                            anchorPosition += append.size();
                            adapter.prependGames(append);
                            layoutManager.scrollToPositionWithOffset(append.size(), offsetPx * 2);
                        }

                        dayTitle.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<HomeCategoryPaging> call, Throwable t) {
                        if (!call.isCanceled()) {
                            call.cancel();
                        }
                        dayTitle.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Copies the category id onto the game before it goes into the intent under GAME_KEY, so the
     * detail screen receives it; the stats report runs after the activity is started.
     */
    @Override
    public void onGameSelected(Game game) {
        recordGameId("" + game.getId());
        Intent toDetail = new Intent(getActivity(), DetailGameActivity.class);
        game.setCateid(cate.getCateid());
        toDetail.putExtra(GAME_KEY, game);
        startActivity(toDetail);
        StatsReporter.reportSingleGame(context, game);
    }

    /**
     * Action taps are ignored on this screen.
     */
    @Override
    public void onGameAction(Game game) {
    }

    /**
     * Called from fetchData's response; before the first list is built, adapter is null and the
     * update is dropped.
     */
    public void applyUpdate(CategoryUpdateList update) {
        // Applies only while the list is idle and an adapter exists. Updates are limited to the
        // current range from findFirstVisibleItemPosition() to findLastVisibleItemPosition().
        if (adapter != null && gameList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            int firstPos = layoutManager.findFirstVisibleItemPosition();
            int lastPos = layoutManager.findLastVisibleItemPosition();
            adapter.updateScoresRange(anchorPosition, firstPos, lastPos, update);
        }
    }

    /**
     * Failures are ignored; the next resume or first-page load asks again.
     */
    @Override
    public void fetchData() {
        RetrofitHelper.getCategoryUpdateService().getUpdateListCategory(cate.getCateid()).enqueue(new Callback<CategoryUpdateList>() {
            @Override
            public void onResponse(Call<CategoryUpdateList> call, Response<CategoryUpdateList> response) {
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                applyUpdate(response.body());
            }

            @Override
            public void onFailure(Call<CategoryUpdateList> call, Throwable t) {

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground refreshes scores; before the first list exists,
        // applyUpdate drops the response.
        fetchData();
    }
}
