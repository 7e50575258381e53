/*
 * Shows the news of one child category as a pull-to-refresh list that loads more pages as the user
 * scrolls. loadData fetches the first page from offset "0", creates a NewsAdapter and adds a
 * scroll listener that calls loadMore when the list comes to rest on its last item. loadMore asks
 * for the next page from offset loadedCount, appends the items and sets allLoaded once loadedCount
 * equals the server's total. refreshData fetches the first page again, replaces the adapter's
 * contents and resets the paging flags. If the first load fails, the list is replaced by a retry
 * view that runs reloadData, and clicking an item with a URL opens it and reports stats.
 */
package com.cydefen.zhibodi.news.fragment;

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
import com.cydefen.zhibodi.datasource.entity.NewsList;
import com.cydefen.zhibodi.datasource.entity.item.News;
import com.cydefen.zhibodi.datasource.entity.item.NewsChildCategory;
import com.cydefen.zhibodi.util.stats.StatsReporter;
import com.cydefen.zhibodi.util.NewsConverter;
import com.cydefen.zhibodi.util.UrlOpener;
import com.zhibodi.pingpangqiu.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsChildFragment extends BaseFragment2 implements NewsClickListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private NewsChildCategory category;
    /**
     * Key shared by newInstance and onCreate for the Serializable category argument.
     */
    private static final String CATEGORY_KEY = "NEWS_CHILD_CATEGORY";
    private LinearLayoutManager layoutManager;
    /**
     * allLoaded stops any further loadMore once the end is reached, and loadingMore stops a second
     * page request while one is still pending. refreshData clears both.
     */
    private boolean allLoaded = false, loadingMore = false;
    /**
     * The number of items received so far, sent as the offset in loadMore. For example, after a
     * first page of 10 items loadMore asks from "10", and if it gets 10 more the count becomes 20.
     */
    private int loadedCount;
    private View rootView;
    private View againView;
    /**
     * Created on the first successful load. refreshData and loadMore call methods on it, so they
     * depend on that load having succeeded.
     */
    private NewsAdapter adapter;
    /**
     * Saved in onAttach and used only to report stats when a news item is clicked.
     */
    private Context context;

    public NewsChildFragment() {
    }

    public static NewsChildFragment newInstance(NewsChildCategory category) {
        NewsChildFragment fragment = new NewsChildFragment();
        Bundle args = new Bundle();
        args.putSerializable(CATEGORY_KEY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = (NewsChildCategory) getArguments().getSerializable(CATEGORY_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_chlid_page, container, false);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        this.rootView = rootView;
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_news_list);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_child_news);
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
        // The spinner stays on until onResponse or onFailure turns it off.
        refreshLayout.setRefreshing(true);
        // The last argument is "0" for the first page, and loadMore puts loadedCount in the same
        // place.
        RetrofitHelper.getNewsListService().getNewsList(
                "7",
                category.getId(), category.getOp(), category.getCateid(), "0")
                .enqueue(new Callback<NewsList>() {
                    @Override
                    public void onResponse(Call<NewsList> call,
                                           Response<NewsList> response) {
                        if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                        // The count is assigned, not added, because the first page starts paging
                        // over.
                        NewsChildFragment.this.loadedCount = response.body().getItems().size();
                        // This header value is passed with the items to the converter, and it is
                        // null if the response has no TimeStamp header.
                        String timestamp = response.headers().get("TimeStamp");
                        List<News> list = NewsConverter.convert(response.body().getItems(), timestamp);
                        // The fragment is the click listener for every item, handled in
                        // onNewsClick.
                        adapter = new NewsAdapter(list, NewsChildFragment.this);
                        recyclerView.setAdapter(adapter);
                        refreshLayout.setRefreshing(false);
                        // The listener is added only after the adapter exists, because loadMore
                        // calls methods on the adapter.
                        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                                switch (newState) {
                                    case RecyclerView.SCROLL_STATE_IDLE:
                                        // Load the next page once the list rests at its last item
                                        if (layoutManager.findFirstVisibleItemPosition()
                                                + layoutManager.getChildCount() == layoutManager.getItemCount()) {
                                            // For example, if the first visible position is 15, 5
                                            // rows are shown and there are 20 items, then 15 + 5
                                            // == 20, so the next page is requested unless all
                                            // items are loaded or a request is already pending.
                                            if (!allLoaded && !loadingMore) {
                                                loadMore();
                                            }
                                        }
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
                    public void onFailure(Call<NewsList> call, Throwable t) {
                        // The spinner and the whole list are hidden, so the retry view takes their
                        // place.
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setVisibility(View.GONE);
                        if (call.isCanceled()) {
                            call.cancel();
                        }

                        // A ViewStub inflates only once, so this lookup finds it only on the first
                        // failure, and the retry view is created at most once.
                        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.again);
                        if (viewStub != null) {
                            againView = viewStub.inflate();
                            againView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The retry view is hidden while the request runs, and
                                    // reloadData's onFailure shows it again.
                                    reloadData();
                                    againView.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Repeats the first load after a failure. It first shows the list and spinner again, since the
     * failure hid them.
     */
    private void reloadData() {
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(true);

        RetrofitHelper.getNewsListService().getNewsList(
                "7",
                category.getId(), category.getOp(), category.getCateid(), "0")
                .enqueue(new Callback<NewsList>() {
                    @Override
                    public void onResponse(Call<NewsList> call,
                                           Response<NewsList> response) {
                        if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                        // As in loadData, the count is reset to the size of the first page.
                        loadedCount = response.body().getItems().size();
                        String timestamp = response.headers().get("TimeStamp");
                        List<News> list = NewsConverter.convert(response.body().getItems(), timestamp);
                        adapter = new NewsAdapter(list, NewsChildFragment.this);
                        recyclerView.setAdapter(adapter);
                        refreshLayout.setRefreshing(false);
                        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                                switch (newState) {
                                    case RecyclerView.SCROLL_STATE_IDLE:
                                        // Load the next page once the list rests at its last item
                                        if (layoutManager.findFirstVisibleItemPosition()
                                                + layoutManager.getChildCount() == layoutManager.getItemCount()) {
                                            if (!allLoaded && !loadingMore) {
                                                loadMore();
                                            }
                                        }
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
                    public void onFailure(Call<NewsList> call, Throwable t) {
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setVisibility(View.GONE);
                        if (!call.isCanceled()) {
                            call.cancel();
                        }
                        // reloadData runs only from the retry view's click handler, so againView
                        // has already been inflated.
                        againView.setVisibility(View.VISIBLE);
                    }
                });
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
     * Runs on a pull gesture, where SwipeRefreshLayout shows its own spinner, so this method never
     * turns it on.
     */
    private void refreshData() {
        RetrofitHelper.getNewsListService().getNewsList(
                "7",
                category.getId(), category.getOp(), category.getCateid(), "0")
                .enqueue(new Callback<NewsList>() {
                    @Override
                    public void onResponse(Call<NewsList> call,
                                           Response<NewsList> response) {
                        if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                        loadedCount = response.body().getItems().size();
                        // Paging starts over from the new first page, so loadMore is allowed to
                        // run again.
                        allLoaded = loadingMore = false;
                        String timestamp = response.headers().get("TimeStamp");
                        List<News> list =
                                NewsConverter.convert(response.body().getItems(), timestamp);
                        // The existing adapter and its scroll listener are reused, and only the
                        // items are replaced.
                        adapter.replaceAll(list);
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<NewsList> call, Throwable t) {
                        // On failure only the spinner stops, and the list already on screen stays.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    private void loadMore() {
        // This is set before the request, so scroll events while it is pending cannot start
        // another one.
        loadingMore = true;
        // A loading footer is shown at the end of the list, and both callbacks below remove it.
        adapter.addLoading();
        RetrofitHelper.getNewsListService().getNewsList(
                "7",
                category.getId(), category.getOp(), category.getCateid(), loadedCount + "")
                .enqueue(new Callback<NewsList>() {
                    @Override
                    public void onResponse(Call<NewsList> call,
                                           Response<NewsList> response) {
                        if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                        // Adds the page size to the running count. With a total of 25 and pages of
                        // 10, the count goes 10, 20, 25.
                        NewsChildFragment.this.loadedCount += response.body().getItems().size();
                        // allLoaded becomes true only when the count exactly equals the server's
                        // total, as at 25 in the example above.
                        allLoaded = loadedCount == response.body().getTotal();
                        String timestamp = response.headers().get("TimeStamp");
                        List<News> list =
                                NewsConverter.convert(response.body().getItems(), timestamp);
                        // The loading footer is removed before the new items are added, so they
                        // follow the last item, and the no-more footer, if any, ends up last.
                        adapter.removeLoading();
                        adapter.addMore(list);
                        loadingMore = false;
                        if (allLoaded) {
                            adapter.addNoMore();
                        }
                    }

                    @Override
                    public void onFailure(Call<NewsList> call, Throwable t) {
                        // The footer goes and the next scroll to the end asks again.
                        adapter.removeLoading();
                        loadingMore = false;
                    }
                });

    }

    @Override
    public void onNewsClick(News news) {
        // An item with an empty URL does nothing on click, and stats are reported only for items
        // whose URL is opened.
        if (!news.getUrl().equals("")) {
            new UrlOpener.Builder().withContext(getContext()).withUrl(news.getUrl())
                    .build();
            StatsReporter.reportNews(context, news);
        }

    }
}
