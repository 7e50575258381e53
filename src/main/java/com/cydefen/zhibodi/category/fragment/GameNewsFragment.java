/*
 * Shows a paged list of news items for one game category, chosen by the GameTwoId passed to
 * newInstance. loadData fetches the first page at offset 0, wraps it in a NewsAdapter and adds a
 * scroll listener that calls loadMore once the list has stopped at its last item. itemCount,
 * loadingMore and endReached are shared by every request path: itemCount is the next offset, and
 * the two flags decide whether another page may be asked for. Pull-to-refresh goes through
 * refreshData. A failed first load hides the list behind a retry view that calls retryLoad.
 * Tapping an item with a URL opens it and reports the click.
 */
package com.cydefen.zhibodi.category.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.cydefen.zhibodi.core.BaseFragment2;
import com.cydefen.zhibodi.news.adapter.NewsAdapter;
import com.cydefen.zhibodi.news.adapter.NewsClickListener;
import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.NewsContent;
import com.cydefen.zhibodi.datasource.entity.item.GameTwoId;
import com.cydefen.zhibodi.datasource.entity.item.News;
import com.cydefen.zhibodi.util.stats.StatsReporter;
import com.cydefen.zhibodi.util.NewsConverter;
import com.cydefen.zhibodi.util.UrlOpener;
import com.zhibodi.pingpangqiu.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GameNewsFragment extends BaseFragment2 implements NewsClickListener {
    /**
     * Bundle key that newInstance writes the GameTwoId under and onCreate reads it back from.
     */
    private static final String ARG_TWO_ID = "TWO_ID";
    /**
     * Supplies the cateid, id and opentype sent with every request; it stays null when the
     * fragment was created without arguments.
     */
    private GameTwoId gameTwoId;
    /**
     * Saved in onAttach and passed to StatsReporter when an item is tapped.
     */
    private Context context;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * True while a loadMore request is pending, so further idle-at-end scroll events do not start
     * a second request for the same offset.
     */
    private boolean loadingMore = false;
    /**
     * Set once the server's total equals itemCount, which stops paging; refreshData clears it
     * again.
     */
    boolean endReached = false;
    /**
     * Count of items received so far, used as the offset of the next page. For example, after a
     * first page of 20 items, loadMore asks for offset 20.
     */
    private int itemCount;
    private NewsAdapter adapter;
    /**
     * rootView is searched for the retry ViewStub; againView holds the view inflated from that
     * stub, which retryLoad shows again when it fails.
     */
    private View
            rootView,
            againView;
    private List<News> newsList;

    public GameNewsFragment() {
    }

    /**
     * Stores the GameTwoId as a Serializable argument, so the framework restores it if it
     * re-creates the fragment.
     */
    public static GameNewsFragment newInstance(GameTwoId gameTwoId) {
        GameNewsFragment fragment = new GameNewsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TWO_ID, gameTwoId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gameTwoId = (GameTwoId) getArguments().getSerializable(ARG_TWO_ID);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadData, retryLoad and refreshData all use the views and layout manager set here, so
        // they can only run after this method.
        rootView = view;
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_game_news);
        // Kept in a field because the scroll listener asks it for the visible positions and item
        // count.
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_child_news);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.globalTheme));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    @Override
    public void loadData() {
        // The spinner runs until onResponse or onFailure stops it.
        refreshLayout.setRefreshing(true);
        // Requests the first page, offset 0, for this game's cateid, id and opentype.
        RetrofitHelper
                .getGameNewsService()
                .getGameNewsService("7", gameTwoId.getCateid(),gameTwoId.getId(), gameTwoId.getOpentype(), 0)
                .enqueue(new Callback<NewsContent>() {
                    @Override
                    public void onResponse(Call<NewsContent> call, Response<NewsContent> response) {
                        // The body is read only when RetrofitHelper.failedWithoutBody returns
                        // false.
                        if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                        // Adds the first page's size to itemCount, which becomes the offset of the
                        // first loadMore.
                        itemCount += response.body().getItems().size();
                        newsList = response.body().getItems();
                        // The items are passed through NewsConverter.convert together with the
                        // response's TimeStamp header before they are shown.
                        newsList = NewsConverter.convert(newsList, response.headers().get("TimeStamp"));
                        // A new adapter replaces any earlier one, with this fragment as its click
                        // listener through onNewsClick.
                        adapter = new NewsAdapter(newsList, GameNewsFragment.this);
                        recyclerView.setAdapter(adapter);
                        refreshLayout.setRefreshing(false);
                        // Added only after the adapter exists, because loadMore calls methods on
                        // the adapter.
                        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                                switch (newState) {
                                    // Only the idle state is checked, so a page is asked for after
                                    // scrolling stops. For example, a first visible position of 15
                                    // plus 5 attached children equals an item count of 20, so the
                                    // last item is on screen.
                                    case RecyclerView.SCROLL_STATE_IDLE:
                                        // load the next page once the list is scrolled to its end
                                        if (layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount() == layoutManager.getItemCount()
                                                && !endReached
                                                && !loadingMore) loadMore();
                                        break;
                                }
                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<NewsContent> call, Throwable t) {
                        refreshLayout.setRefreshing(false);
                        // The list is hidden and, where the stub still exists, the retry view
                        // takes its place.
                        refreshLayout.setVisibility(View.GONE);
                        ViewStub stub = (ViewStub) rootView.findViewById(R.id.again);
                        // A ViewStub leaves the view tree once it is inflated, so this lookup
                        // finds it only the first time; after that stub is null and no second view
                        // is inflated.
                        if (stub != null) {
                            againView = stub.inflate();
                            againView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // retryLoad makes the list visible and starts the spinner, and
                                    // then the retry view is hidden.
                                    retryLoad();
                                    againView.setVisibility(View.GONE);
                                }
                            });
                        }

                    }
                });
    }

    /**
     * Sends the same request and handles success the same way as loadData. On failure it shows the
     * againView that loadData's failure path inflated, instead of inflating the stub.
     */
    private void retryLoad() {
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(true);
        RetrofitHelper
                .getGameNewsService()
                .getGameNewsService("7", gameTwoId.getCateid(),gameTwoId.getId(), gameTwoId.getOpentype(), 0)
                .enqueue(new Callback<NewsContent>() {
                    @Override
                    public void onResponse(Call<NewsContent> call, Response<NewsContent> response) {
                        if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                        itemCount += response.body().getItems().size();
                        newsList = response.body().getItems();
                        newsList = NewsConverter.convert(newsList, response.headers().get("TimeStamp"));
                        adapter = new NewsAdapter(newsList, GameNewsFragment.this);
                        recyclerView.setAdapter(adapter);
                        refreshLayout.setRefreshing(false);
                        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                                switch (newState) {
                                    case RecyclerView.SCROLL_STATE_IDLE:
                                        if (layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount() == layoutManager.getItemCount()
                                                && !endReached
                                                && !loadingMore) loadMore();
                                        break;
                                }
                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<NewsContent> call, Throwable t) {
                        // Cancels the call only if it is not already canceled.
                        if (!call.isCanceled()) call.cancel();
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setVisibility(View.GONE);
                        againView.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_news, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Pull-to-refresh: fetches offset 0 again and hands the items to the existing adapter through
     * replaceAll, so it needs an adapter from an earlier successful load.
     */
    private void refreshData() {
        RetrofitHelper
                .getGameNewsService()
                .getGameNewsService("7", gameTwoId.getCateid(),gameTwoId.getId(), gameTwoId.getOpentype(), 0)
                .enqueue(new Callback<NewsContent>() {
                    @Override
                    public void onResponse(Call<NewsContent> call, Response<NewsContent> response) {
                        if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                        // Paging goes on after the refreshed items.
                        newsList = response.body().getItems();
                        // For example, a refresh returning 20 items sets itemCount to 20, however
                        // many pages were loaded before; clearing endReached lets paging run
                        // again.
                        itemCount = newsList.size();
                        endReached = false;
                        newsList = NewsConverter.convert(newsList, response.headers().get("TimeStamp"));
                        adapter.replaceAll(newsList);
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<NewsContent> call, Throwable t) {
                        // The items already shown stay as they are; only the spinner stops.
                        call.cancel();
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    private void loadMore() {
        // Set before the request so that scroll events arriving while it is pending do not start
        // another loadMore.
        loadingMore = true;
        // Adds a loading row at the end of the list, which the callbacks below remove with
        // removeLoading.
        adapter.addLoading();
        // itemCount is the offset of the next page
        RetrofitHelper
                .getGameNewsService()
                .getGameNewsService("7", gameTwoId.getCateid(),gameTwoId.getId(), gameTwoId.getOpentype(), itemCount)
                .enqueue(new Callback<NewsContent>() {
                    @Override
                    public void onResponse(Call<NewsContent> call, Response<NewsContent> response) {
                        if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                        itemCount += response.body().getItems().size();
                        // Paging ends when the running count equals the server's total. For
                        // example, with a total of 45, pages of 20, 20 and 5 bring itemCount to
                        // 45, and the "no more" row is added.
                        endReached = response.body().getTotal() == itemCount;
                        List<News> temporaryList = response.body().getItems();
                        temporaryList = NewsConverter.convert(temporaryList, response.headers().get("TimeStamp"));
                        // The loading row is removed before the new items are added, so they
                        // follow the last real item.
                        adapter.removeLoading();
                        adapter.addMore(temporaryList);
                        loadingMore = false;
                        // Added after addMore, so the end marker is the last row.
                        if (endReached) adapter.addNoMore();
                    }

                    @Override
                    public void onFailure(Call<NewsContent> call, Throwable t) {
                        call.cancel();
                        // The loading row goes and the next scroll to the end asks again.
                        adapter.removeLoading();
                        loadingMore = false;
                    }
                });
    }

    @Override
    public void onNewsClick(News news) {
        // An item with an empty URL does nothing when tapped: nothing is opened and nothing is
        // reported.
        if (!news.getUrl().equals("")){
            // The UrlOpener is built from the current context and the item's URL, and the built
            // object is not kept.
            new UrlOpener.Builder()
                    .withContext(getContext())
                    .withUrl(news.getUrl())
                    .build();
            // Uses the context saved in onAttach.
            StatsReporter.reportNews(context, news);
        }
    }
}
