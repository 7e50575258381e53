/*
 * Lists recent games for one sub-category in a RecyclerView with pull-to-refresh, a date header
 * that follows the top row, and paging on scroll. newInstance stores the GameTwoId in the
 * arguments, onAttach reads the showScore preference and onViewCreated wires the views. loadData
 * fetches the first page from offset 0, replaces the adapter and attaches a scroll listener that
 * updates the header and calls loadMore when the list rests at its end. loadMore asks from
 * loadedCount and appends, with loading and noMoreData keeping one page request in flight and
 * stopping after an empty page. Selecting a game opens its detail screen.
 */
package com.cydefen.zhibodi.category.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.cydefen.zhibodi.core.BaseFragment2;
import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.RaceContent;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.datasource.entity.item.GameTwoId;
import com.cydefen.zhibodi.gamedetail.DetailGameActivity;
import com.cydefen.zhibodi.home.tab.GameClickListener;
import com.cydefen.zhibodi.home.tab.GameListAdapter;
import com.cydefen.zhibodi.util.GameListUtils;
import com.cydefen.zhibodi.util.PrefsHelper;
import com.cydefen.zhibodi.util.stats.StatsReporter;
import com.zhibodi.pingpangqiu.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 近期赛事
 */
public class RaceFragment extends BaseFragment2 implements GameClickListener {
    /**
     * Argument key that newInstance writes and onCreate reads back.
     */
    private static final String KEY_TWO_ID = "TWO_ID";
    /**
     * Intent extra key under which onGameSelected hands the game to DetailGameActivity.
     */
    private static final String KEY_GAME = "GAME";
    /**
     * Rows shown by the adapter; the scroll listener indexes this list by position to read each
     * row's date.
     */
    private List<Game> games;
    private GameTwoId gameTwoId;
    private RecyclerView recyclerView;
    private TextView dayTitleView;
    // 当前显示的日期
    private String currentDate = "";
    private SwipeRefreshLayout refreshLayout;
    // 加载的item数量
    private int loadedCount = 0;
    /**
     * Set by loadMore before its request and cleared in both callbacks, so scroll events in
     * between can't start a second page.
     */
    private boolean loading;  // 表示是不是在加载中
    /**
     * Set when a page comes back empty; after that the scroll listener stops calling loadMore
     * until loadData clears it.
     */
    private boolean noMoreData;   // 没有更多的数据
    /**
     * Null until the first successful load; loadMore and onScrolled use it and are reached only
     * through a listener added after it is set.
     */
    private GameListAdapter adapter = null;
    private LinearLayoutManager layoutManager;
    private View rootView;
    /**
     * Read from preferences in onAttach with a default of false and passed to every list-preparing
     * helper.
     */
    private boolean showScore;
    private View retryView;
    /**
     * Kept from onAttach for the stats report in onGameSelected.
     */
    private Context context;

    public static RaceFragment newInstance(GameTwoId gameTwoId) {
        RaceFragment raceFragment = new RaceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_TWO_ID, gameTwoId);
        raceFragment.setArguments(bundle);
        return raceFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gameTwoId = (GameTwoId) getArguments().getSerializable(KEY_TWO_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_race, container, false);
    }

    /**
     * Fetches the first page from offset 0 and rebuilds the list; pull-to-refresh also calls this,
     * so it resets the paging state too. The date header is hidden while the request runs.
     */
    @Override
    public void loadData() {
        dayTitleView.setVisibility(View.INVISIBLE);
        refreshLayout.setRefreshing(true);
        RetrofitHelper.getGameRaceService()
                .getGameContentService("7", gameTwoId.getCateid(), gameTwoId.getId(),
                        gameTwoId.getOpentype(), 0)
                .enqueue(new Callback<RaceContent>() {
                    @Override
                    public void onResponse(Call<RaceContent> call, Response<RaceContent> response) {
                        if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                        // The first page's size becomes the offset for paging: with 20 items, the
                        // next loadMore asks from 20.
                        loadedCount = response.body().getItems().size();
                        // Clearing both flags lets a refresh turn paging back on after an earlier
                        // empty page.
                        noMoreData = loading = false;
                        List<Game> temp = response.body().getItems();
                        // The items, URL, the "time" response header and showScore go to the
                        // helper, whose returned list is what the adapter shows.
                        games = GameListUtils.prepareGameListWithDateHidingScore(temp,
                                response.body().getURL(),
                                response.headers().get("time"),
                                showScore);
                        // A new adapter replaces all rows rather than merging them into the old
                        // list.
                        adapter = new GameListAdapter(games, RaceFragment.this);
                        recyclerView.setAdapter(adapter);
                        refreshLayout.setRefreshing(false);

                        // The listener reads layoutManager, adapter and games when each event
                        // fires, so it sees whatever the latest load stored.
                        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                                // State 0 is idle; childCount plus the first visible position
                                // equals itemCount only when the last row is on screen. For
                                // example, 6 children from position 14 with 20 items gives 20, so
                                // loadMore runs unless loading or noMoreData is set.
                                if (newState == 0 && layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition() == layoutManager.getItemCount() && !loading && !noMoreData) {
                                    loadMore();
                                }
                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                // This holds the first visible position, so the date of the top
                                // row drives the header.
                                int lastVisibleItem = layoutManager.findFirstVisibleItemPosition();
                                // The bound is the adapter's count rather than the size of games;
                                // an index past games throws and is caught below.
                                if (lastVisibleItem < adapter.getItemCount()) {
                                    try {
                                        // The header changes only when the top row has a non-null
                                        // date that differs from the one shown; rows without a
                                        // date leave it as is.
                                        if (!currentDate.equals(games.get(lastVisibleItem).getDate()) && games.get(lastVisibleItem).getDate() != null) {
                                            currentDate = games.get(lastVisibleItem).getDate();
                                            dayTitleView.setText(currentDate);
                                        }
                                    } catch (IndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        dayTitleView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(Call<RaceContent> call, Throwable t) {
                        // On failure the header stays visible, the list is hidden and the retry
                        // stub is inflated.
                        dayTitleView.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setVisibility(View.GONE);
                        // The stub inflates only once and then leaves the hierarchy, so later
                        // failures find null and keep the first retry view.
                        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.again);
                        if (viewStub != null) {
                            retryView = viewStub.inflate();
                            retryView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // reloadData's own failure path shows this view again.
                                    reloadData();
                                    retryView.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Repeats the first-page request after a retry tap, showing the list again first. Rows here
     * are prepared with the no-dates helper and without the "time" header.
     */
    private void reloadData() {
        dayTitleView.setVisibility(View.INVISIBLE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(true);
        RetrofitHelper.getGameRaceService()
                .getGameContentService("7", gameTwoId.getCateid(), gameTwoId.getId(),
                        gameTwoId.getOpentype(), 0)
                .enqueue(new Callback<RaceContent>() {
                    @Override
                    public void onResponse(Call<RaceContent> call, Response<RaceContent> response) {
                        if (RetrofitHelper.failedWithoutBody(call, response, this)) return;

                        // Sets the offset for the next loadMore, the same way loadData does.
                        loadedCount = response.body().getItems().size();

                        games = response.body().getItems();

                        games = GameListUtils.prepareGameListNoDatesHidingScore(games,
                                response.body().getURL(), showScore);
                        adapter = new GameListAdapter(games, RaceFragment.this);
                        recyclerView.setAdapter(adapter);
                        refreshLayout.setRefreshing(false);
                        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                                if (newState == 0 && layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition() == layoutManager.getItemCount() && !loading && !noMoreData) {
                                    loadMore();
                                }
                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                int lastVisibleItem = layoutManager.findFirstVisibleItemPosition();
                                if (lastVisibleItem < adapter.getItemCount()) {
                                    try {
                                        if (!currentDate.equals(games.get(lastVisibleItem).getDate()) && games.get(lastVisibleItem).getDate() != null) {
                                            currentDate = games.get(lastVisibleItem).getDate();
                                            dayTitleView.setText(currentDate);
                                        }
                                    } catch (IndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        dayTitleView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(Call<RaceContent> call, Throwable t) {
                        if (!call.isCanceled()) {
                            call.cancel();
                        }
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setVisibility(View.GONE);
                        // retryView is non-null here because reloadData runs only from its click
                        // listener.
                        retryView.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_game_no_title);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_race_category);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.globalTheme));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts from the first page through loadData.
                loadData();
            }
        });
        //设置日期标题
        dayTitleView = (TextView) view.findViewById(R.id.race_day_title);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Read once per attach, so a changed preference takes effect only after the fragment
        // attaches again.
        showScore = PrefsHelper.getBoolean(context, "showScore", false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Requests the next page from loadedCount and appends it, with a temporary loading row at the
     * end while the request is in flight.
     */
    private void loadMore() {
        loading = true;
        // The loading row goes in before the request, and each callback removes it with
        // removeLastItem.
        adapter.addLoadingItem();

        RetrofitHelper.getGameRaceService()
                .getGameContentService("7", gameTwoId.getCateid(), gameTwoId.getId(),
                        gameTwoId.getOpentype(), loadedCount)
                .enqueue(new Callback<RaceContent>() {
                    @Override
                    public void onResponse(Call<RaceContent> call, Response<RaceContent> response) {
                        if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                        // The offset grows by the page size: 20 + 15 gives 35 for the next
                        // request.
                        loadedCount += response.body().getItems().size();
                        List<Game> tempGames = response.body().getItems();
                        // An empty page marks the end, after which the scroll listener stops
                        // calling loadMore.
                        noMoreData = tempGames.size() == 0;
                        tempGames = GameListUtils.prepareGameListWithDateHidingScore(tempGames,
                                response.body().getURL(),
                                response.headers().get("time"),
                                showScore);
                        // The loading row is removed before appending so it doesn't end up among
                        // the games.
                        adapter.removeLastItem();
                        if (tempGames.size() > 0) {
                            adapter.appendGames(tempGames);
                        } else {
                            // An empty page leaves a no-more row at the end instead of new games.
                            adapter.addNoMoreItem();
                        }
                        loading = false;
                    }

                    @Override
                    public void onFailure(Call<RaceContent> call, Throwable t) {
                        call.cancel();
                        // The loading row goes and the next scroll to the end asks again.
                        adapter.removeLastItem();
                        // loadedCount is unchanged, so the next request uses the same offset.
                        loading = false;
                    }
                });
    }

    /**
     * Records the game id, opens the detail screen with the game as an extra, then reports the
     * selection to stats.
     */
    @Override
    public void onGameSelected(Game game) {
        // Concatenation with "" turns the id into a string.
        recordGameId(game.getId() + "");
        Intent intent = new Intent(getActivity(), DetailGameActivity.class);
        game.setCateid(game.getCateid());
        intent.putExtra(KEY_GAME, game);
        startActivity(intent);
        StatsReporter.reportSingleGame(context, game);
    }

    @Override
    public void onGameAction(Game game) {
        // Shows only a short toast; nothing else changes.
        Toast.makeText(getContext(), "呵呵哈哈哈", Toast.LENGTH_SHORT).show();
    }
}
