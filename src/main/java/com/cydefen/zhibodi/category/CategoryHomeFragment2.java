/*
 * Shows a category's hot match list with pull-to-refresh, paging on scroll, and score updates for
 * the rows on screen. loadData and refreshData both fetch the hot list, build a new
 * GameListAdapter, and attach a scroll listener for paging and the day header. Both then call
 * fetchData, which requests an update list and passes it to updateCategoryList. A pull-down runs
 * refreshGames, which swaps rows in the existing adapter and also calls fetchData, as does
 * onResume. updateCategoryList drops updates until an adapter exists. Tapping a game opens
 * DetailGameActivity with the category id set on the game.
 */
package com.cydefen.zhibodi.category;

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

import com.cydefen.zhibodi.home.tab.GameClickListener;
import com.cydefen.zhibodi.home.tab.GameListAdapter;
import com.cydefen.zhibodi.core.BaseFragment;
import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.CategoryUpdateList;
import com.cydefen.zhibodi.datasource.entity.HomeCategoryPaging;
import com.cydefen.zhibodi.datasource.entity.HomeHot;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.datasource.entity.item.HomeCate;
import com.cydefen.zhibodi.gamedetail.DetailGameActivity;
import com.cydefen.zhibodi.util.GameListUtils;
import com.cydefen.zhibodi.util.PrefsHelper;
import com.cydefen.zhibodi.util.stats.StatsReporter;
import com.zhibodi.pingpangqiu.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryHomeFragment2 extends BaseFragment implements GameClickListener {

    private static final String ITEM_BEAN_KEY = "ITEM_BEAN";
    private View rootView;
    /**
     * Null until the first failure of loadData inflates the stub. The failure callback of
     * refreshData shows this view again.
     */
    private View retryView;
    private Context context;
    /**
     * Read from preferences in onAttach and passed to each row-building GameListUtils call.
     */
    private boolean showScore;
    private static final String CATEGORY_NEED_KEY = "CATEGORY_NEED";
    private static final String GAME_KEY = "GAME";

    private RecyclerView gameList;
    private TextView dayTitle;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    /**
     * The list handed to the adapter by the last full load. onScrolled reads dates from it by
     * position.
     */
    private List<Game> games;
    private HomeCate cate;

    /**
     * The date last written into dayTitle, compared against the top row's date so the header only
     * changes when that date differs.
     */
    String lastDate = "";
    private GameListAdapter adapter = null;
    /**
     * Starts false. It is true only between loadMore and either of its callbacks, which blocks
     * overlapping page requests.
     */
    private boolean loadingMore;
    /**
     * Paging token. The hot list answer supplies it through getNext(), and "0" stops the
     * idle-scroll paging.
     */
    private String nextPage = "";

    /**
     * Stores the category in the arguments bundle, which onCreate reads back under the same key.
     * The arguments outlive a system recreation of the fragment.
     */
    public static CategoryHomeFragment2 newInstance(HomeCate item) {
        CategoryHomeFragment2 instance = new CategoryHomeFragment2();
        Bundle args = new Bundle();
        args.putSerializable(ITEM_BEAN_KEY, item);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            // If no arguments were set, cate stays null. Every request and onGameSelected
            // dereference it, so construction has to go through newInstance.
            cate = (HomeCate) getArguments().getSerializable(ITEM_BEAN_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cate_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        gameList = (RecyclerView) view.findViewById(R.id.game_rv);
        dayTitle = (TextView) view.findViewById(R.id.day_title);
        // Kept in a field for the scroll callbacks, scrollToPositionWithOffset, and the visible
        // range in updateCategoryList.
        layoutManager = new LinearLayoutManager(getContext());
        gameList.setLayoutManager(layoutManager);
        gameList.offsetTopAndBottom(0);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_cate_home);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.globalTheme));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The header stays hidden until a refreshGames callback shows it again.
                dayTitle.setVisibility(View.GONE);
                refreshGames();
            }
        });
    }

    @Override
    public void loadData() {
        refreshLayout.setRefreshing(true);
        dayTitle.setVisibility(View.GONE);
        // The hot list request passes the category id as a String and brings nextPage directly on
        // its body.
        RetrofitHelper.getHomeHotGameService().getHomeHotGame("1", cate.getCateid() + "").enqueue(new Callback<HomeHot>() {
            @Override
            public void onResponse(Call <HomeHot> call, Response <HomeHot> response) {
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                // Rows are built from the whole HomeHot body, the server's "time" header and
                // showScore.
                games = GameListUtils.prepareHotMatchesHidingScore(response.body(), response.headers().get("time"), showScore);
                nextPage = response.body().getNext();
                // A new adapter replaces any earlier one. loadMore, refreshGames and
                // updateCategoryList all reach it through this field.
                adapter = new GameListAdapter(games, CategoryHomeFragment2.this);
                gameList.setAdapter(adapter);
                layoutManager.scrollToPositionWithOffset(0,dayTitle.getHeight());
                refreshLayout.setRefreshing(false);
                dayTitle.setVisibility(View.VISIBLE);
                // The listener reads the fields at event time, so it follows the adapter, games
                // and nextPage of the most recent load.
                gameList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        switch (newState) {
                            case RecyclerView.SCROLL_STATE_DRAGGING:
                                break;
                            // For example, first visible 15 plus 5 children == 20 items means the
                            // last row is showing. Paging starts then unless nextPage is "0" or a
                            // page is already loading.
                            case RecyclerView.SCROLL_STATE_IDLE:
                                // reached the end of the list: load the next page
                                if (layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount() == layoutManager.getItemCount()
                                        && !nextPage.equals("0")) {
                                    if (!loadingMore) {
                                        loadMore();
                                    }
                                }
                                break;
                            case RecyclerView.SCROLL_STATE_SETTLING:
                                break;
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // findFirstVisibleItemPosition returns -1 with no rows laid out. The
                        // games.get call then throws IndexOutOfBoundsException, which the catch
                        // below only logs.
                        if (layoutManager.findFirstVisibleItemPosition() < adapter.getItemCount()) {
                            try {
                                if (!lastDate.equals(games.get(layoutManager.findFirstVisibleItemPosition()).getDate())) {
                                    // Undated rows leave the header alone, so it keeps the last
                                    // non-null date seen.
                                    if (games.get(layoutManager.findFirstVisibleItemPosition()).getDate() != null) {
                                        lastDate = games.get(layoutManager.findFirstVisibleItemPosition()).getDate();
                                        dayTitle.setText(lastDate);
                                    }
                                }
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // Runs after the adapter is set, so the update that comes back finds a non-null
                // adapter in updateCategoryList.
                fetchData();
            }

            @Override
            public void onFailure(Call <HomeHot> call, Throwable t) {
                refreshLayout.setRefreshing(false);
                // The list is hidden and the retry view takes its place.
                refreshLayout.setVisibility(View.GONE);
                if(!call.isCanceled()) {
                    call.cancel();
                }
                // A ViewStub replaces itself once inflated. retryView keeps the inflated view for
                // the failure path of refreshData.
                ViewStub againStub = (ViewStub) rootView.findViewById(R.id.again);
                if(againStub != null) {
                    retryView = againStub.inflate();
                    retryView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // refreshData starts first; its failure callback sets retryView
                            // visible again after this line hides it.
                            refreshData();
                            retryView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }
    @Override
    public void refreshData() {
        refreshLayout.setRefreshing(true);
        dayTitle.setVisibility(View.GONE);
        Call<HomeHot> call = RetrofitHelper.getHomeHotGameService().getHomeHotGame("1", cate.getCateid() + "");
        call.enqueue(new Callback<HomeHot>() {
            @Override
            public void onResponse(Call <HomeHot> call, Response <HomeHot> response) {
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                games = GameListUtils.prepareHotMatchesHidingScore(response.body(), response.headers().get("time"), showScore);
                // nextPage is replaced by this answer's token, so paging starts over from it.
                nextPage = response.body().getNext();
                adapter = new GameListAdapter(games, CategoryHomeFragment2.this);
                gameList.setAdapter(adapter);
                layoutManager.scrollToPositionWithOffset(0,dayTitle.getHeight());
                refreshLayout.setRefreshing(false);
                dayTitle.setVisibility(View.VISIBLE);
                gameList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        switch (newState) {
                            case RecyclerView.SCROLL_STATE_DRAGGING:
                                break;
                            case RecyclerView.SCROLL_STATE_IDLE:
                                if (layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount() == layoutManager.getItemCount()
                                        && !nextPage.equals("0")) {
                                    if (!loadingMore) {
                                        loadMore();
                                    }
                                }
                                break;
                            case RecyclerView.SCROLL_STATE_SETTLING:
                                break;
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        int position = layoutManager.findFirstVisibleItemPosition();
                        if (position < adapter.getItemCount()) {
                            try {
                                if (!lastDate.equals(games.get(position).getDate())) {
                                    if (games.get(position).getDate() != null) {
                                        lastDate = games.get(position).getDate();
                                        dayTitle.setText(lastDate);
                                    }
                                }
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // Score updates are requested after every successful reload, just as after the
                // first load.
                fetchData();
            }

            @Override
            public void onFailure(Call <HomeHot> call, Throwable t) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setVisibility(View.GONE);
                if(!call.isCanceled()) {
                    call.cancel();
                }
                // retryView is set only by loadData's failure path, which is how the retry click
                // reaches this method.
                retryView.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        this.context = context;
        // Read once per attach, so a changed preference only affects rows built after the next
        // attach.
        showScore = PrefsHelper.getBoolean(context, "showScore", false);
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Sets the busy flag and appends a placeholder row before sending the page request. Each
     * callback removes that last row first.
     */
    private void loadMore() {
        loadingMore = true;
        adapter.addLoadingItem();
        Call<HomeCategoryPaging> call =
                RetrofitHelper.getHomePaging().getHomePaging("1", cate.getCateid(), "up", nextPage);
        call.enqueue(new Callback<HomeCategoryPaging>() {
            @Override
            public void onResponse(Call <HomeCategoryPaging> call, Response <HomeCategoryPaging> response) {
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                // Every answer sets nextPage to "0". After one extra page the idle check stops
                // paging until a reload stores a new token.
                nextPage = "0";
                List<Game> result =
                        GameListUtils.prepareGameListWithDateHidingScore(response.body().getMatchList(), response.body().getURL(), response.headers().get("time"), showScore);
                // Removes the loading row before the new rows or the end marker are appended.
                adapter.removeLastItem();
                if (result.size() > 0){
                    adapter.appendGames(result);
                }else{
                    // An empty page ends the list with a no-more row.
                    adapter.addNoMoreItem();
                }
                loadingMore = false;
            }

            @Override
            public void onFailure(Call <HomeCategoryPaging> call, Throwable t) {
                refreshLayout.setRefreshing(false);
                // The loading row goes and the next scroll to the end asks again.
                adapter.removeLastItem();
                loadingMore = false;
            }
        });
    }
  
    /**
     * Keeps the current adapter and replaces its rows. A successful loadData or refreshData must
     * therefore have created adapter first. games and the scroll listener stay as they were.
     */
    private void refreshGames(){
        Call<HomeHot> call = RetrofitHelper.getHomeHotGameService().getHomeHotGame("1", cate.getCateid());
        call.enqueue(new Callback<HomeHot>() {
            @Override
            public void onResponse(Call <HomeHot> call, Response <HomeHot> response) {
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                nextPage = response.body().getNext();
                List <Game> result =
                        GameListUtils.prepareGameListWithDateHidingScore(response.body().getMatchList(), response.body().getURL(), response.headers().get("time"), showScore);
                // The rows are replaced even when result is empty, so an empty answer clears the
                // list.
                adapter.replaceGames(result);
                dayTitle.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
                // Score updates are fetched again for the refreshed rows.
                fetchData();
            }

            @Override
            public void onFailure(Call <HomeHot> call, Throwable t) {
                // On failure the old rows stay, and only the header and spinner are restored.
                dayTitle.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onGameSelected(Game game) {
        recordGameId(game.getId() + "");
        Intent intent = new Intent(getActivity(), DetailGameActivity.class);
        // Sets this fragment's category id on the game before it goes into the intent under
        // "GAME", so the detail screen gets it with the game.
        game.setCateid(cate.getCateid());
        intent.putExtra(GAME_KEY, game);
        startActivity(intent);
        StatsReporter.reportSingleGame(context, game);
    }

    @Override
    public void onGameAction(Game game) {
    }

    /**
     * Applies score updates to the adapter between the positions given by findFirstVisibleItemPosition() and findLastVisibleItemPosition(). Before the
     * first successful load the adapter is null and the update is dropped.
     */
    public void updateCategoryList(CategoryUpdateList updateList){
        if(adapter != null){
            // With rows 3 to 9 on screen, the call below becomes updateScoresRange(1, 3, 9,
            // updateList). With nothing laid out, both positions are -1.
            int fistPos = layoutManager.findFirstVisibleItemPosition();
            int endPost = layoutManager.findLastVisibleItemPosition();
            adapter.updateScoresRange(1, fistPos, endPost, updateList);
        }
    }

    @Override
    public void fetchData() {
        // Asks for the category's update list. A failed request is ignored, and the next onResume,
        // load or refresh asks again.
        Call<CategoryUpdateList> call = RetrofitHelper.getCategoryUpdateService().getUpdateListCategory(cate.getCateid());
        call.enqueue(new Callback<CategoryUpdateList>() {
            @Override
            public void onResponse(Call<CategoryUpdateList> call, Response<CategoryUpdateList> response) {
                // When the helper reports a failure without a body, this callback stops here and
                // no update is applied.
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                updateCategoryList(response.body());
            }

            @Override
            public void onFailure(Call<CategoryUpdateList> call, Throwable t) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks for fresh scores. Before the first load finishes, updateCategoryList
        // drops the answer because adapter is still null.
        fetchData();
    }
}
