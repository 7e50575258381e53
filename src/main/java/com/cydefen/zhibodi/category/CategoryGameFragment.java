/*
 * Shows one category's upcoming games in a pull-to-refresh list and opens a game's detail screen
 * when a row is tapped. loadData builds the first page from a category request, installs a new
 * GameListAdapter, and attaches a scroll listener. That listener pages in more rows through
 * loadMore and keeps the day header in step with the top visible row. A pull-down runs
 * refreshGames, which swaps the rows inside the existing adapter. refreshData repeats the first
 * load and is what the retry view runs after loadData fails. Every request reads cate, which
 * onCreate takes from the arguments that newInstance stores.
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
import android.widget.Toast;

import com.cydefen.zhibodi.home.tab.GameClickListener;
import com.cydefen.zhibodi.home.tab.GameListAdapter;
import com.cydefen.zhibodi.core.BaseFragment;
import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.HomeCategoryGame;
import com.cydefen.zhibodi.datasource.entity.HomeCategoryPaging;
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

public class CategoryGameFragment extends BaseFragment implements GameClickListener {
    private static final String ITEM_BEAN_KEY = "ITEM_BEAN";
    private static final String GAME_KEY = "GAME";
    /**
     * Kept so that the failure callback of loadData can look up the retry ViewStub long after
     * onViewCreated has returned.
     */
    private View rootView;
    /**
     * Null until the first failure of loadData inflates the stub. The failure path of refreshData
     * makes this same view visible again rather than inflating anything.
     */
    private View retryView;
    private Context context;
    /**
     * Read from preferences in onAttach and passed to every GameListUtils call that builds rows.
     */
    private boolean showScore;

    private RecyclerView gameList;
    private TextView dayTitle;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    /**
     * The list given to the adapter by the last full load. onScrolled reads dates from it by the
     * layout manager's first visible position.
     */
    private List<Game> games;
    private HomeCate cate;

    /**
     * The date last written into dayTitle. The header text only changes when the top row carries a
     * different, non-null date.
     */
    String lastDate = "";
    private GameListAdapter adapter = null;
    /**
     * Set while a page request is in flight and cleared in both of its callbacks, so an idle event
     * during that request starts no second loadMore.
     */
    private boolean loadingMore = false;
    /**
     * Paging token from the server. The string "0" means there is no further page, and the
     * idle-scroll check tests for exactly that value.
     */
    private String nextPage = "";

    /**
     * Puts the category in the arguments bundle, which the system keeps when it recreates the
     * fragment. onCreate reads it back under the same key.
     */
    public static Fragment newInstance(HomeCate item) {
        CategoryGameFragment instance = new CategoryGameFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ITEM_BEAN_KEY, item);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments cate stays null, and every request below calls cate.getCateid(). This
        // fragment therefore has to be built through newInstance.
        if(getArguments() != null) {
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
        // Kept in a field because both scroll callbacks and scrollToPositionWithOffset need its
        // positions and counts.
        layoutManager = new LinearLayoutManager(getContext());
        gameList.setLayoutManager(layoutManager);
        gameList.offsetTopAndBottom(0);


        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_cate_home);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.globalTheme));
        // A pull-down hides the day header. The refreshGames callback shows it again on both
        // success and failure.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                dayTitle.setVisibility(View.GONE);
                refreshGames();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void loadData() {
        // The spinner is shown and the header hidden until the answer arrives. Both callbacks undo
        // the spinner.
        refreshLayout.setRefreshing(true);
        dayTitle.setVisibility(View.GONE);

        Call<HomeCategoryGame> call =
                RetrofitHelper.getHomeCategoryGameApi().homeCategoryGame("1", cate.getCateid() + "");
        call.enqueue(new Callback<HomeCategoryGame>() {
            @Override
            public void onResponse(Call <HomeCategoryGame> call, Response <HomeCategoryGame> response) {
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                // Rows are built from the response body, the server's "time" header and showScore.
                // The resulting list becomes the games field that onScrolled indexes.
                games = GameListUtils.getUpGamesWithDateFlagged(response.body(), response.headers().get("time"), showScore);
                nextPage = response.body().getUp().getNext();
                // A new adapter replaces any earlier one. From here on loadMore and refreshGames
                // work on this instance through the field.
                adapter = new GameListAdapter(games, CategoryGameFragment.this);
                gameList.setAdapter(adapter);
                // Puts row 0 at the top, offset downward by the day header's height.
                layoutManager.scrollToPositionWithOffset(0,dayTitle.getHeight());
                refreshLayout.setRefreshing(false);
                dayTitle.setVisibility(View.VISIBLE);

                // The listener reads nextPage, loadingMore, adapter and games from the fields at
                // event time, so it follows whatever the most recent load stored there.
                gameList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        switch (newState) {
                            case RecyclerView.SCROLL_STATE_DRAGGING:
                                break;
                            // The last row is on screen when the first visible position plus the
                            // visible child count equals the item count. For example, 12 + 8 == 20
                            // items means the end is reached. Paging still stops if nextPage is
                            // "0".
                            case RecyclerView.SCROLL_STATE_IDLE:
                                // reached the end of the list: load the next page
                                if (layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount() == layoutManager.getItemCount()
                                        && !nextPage.equals("0")) {
                                    // Without this check, a second idle event during a request
                                    // would add another loading row and send a second request.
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
                        // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when
                        // no rows are laid out. games.get(-1) then throws
                        // IndexOutOfBoundsException, and the catch below only logs it.
                        int position = layoutManager.findFirstVisibleItemPosition();
                        if (position < adapter.getItemCount()) {
                            try {
                                if (!lastDate.equals(games.get(position).getDate())) {
                                    // A row with a null date keeps the current header text, so a
                                    // run of undated rows still shows the date of the dated row
                                    // above them.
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
            }

            @Override
            public void onFailure(Call <HomeCategoryGame> call, Throwable t) {

                // On failure the whole list is hidden and the retry view takes its place.
                refreshLayout.setRefreshing(false);
                refreshLayout.setVisibility(View.GONE);
                if(!call.isCanceled()) {
                    call.cancel();
                }
                // A ViewStub replaces itself with its layout when inflated. retryView keeps that
                // inflated view so the failure path of refreshData can show it again.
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Marks paging as busy and appends a placeholder row before the request. Both callbacks then
     * remove that last row before anything else.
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
                // nextPage becomes "0" on every answer. After one extra page the idle check stops
                // paging until a full load stores a new token.
                nextPage = "0";
                List<Game> result =
                        GameListUtils.prepareGameListWithDateHidingScore(response.body().getMatchList(), response.body().getURL(), response.headers().get("time"), showScore);
                // Drops the loading row added by loadMore before the new rows or the end marker
                // are appended.
                adapter.removeLastItem();
                if (result.size() > 0){
                    adapter.appendGames(result);
                }else{
                    // An empty page ends the list with a no-more row instead of appending nothing.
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
     * Keeps the current adapter and only swaps its rows. A successful loadData or refreshData must
     * therefore have set adapter first. The games field and the scroll listener are left as they
     * are.
     */
    private void refreshGames(){
        Call<HomeCategoryGame> call = RetrofitHelper.getHomeCategoryGameApi().homeCategoryGame("1", cate.getCateid());
        call.enqueue(new Callback<HomeCategoryGame>() {
            @Override
            public void onResponse(Call <HomeCategoryGame> call, Response <HomeCategoryGame> response) {
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                // The token is taken even when no rows come back, so paging then follows this
                // answer.
                nextPage = response.body().getUp().getNext();
                // When the up list is empty, or preparing it yields no rows, the old rows stay on
                // screen.
                if (response.body().getUp().getMatchList().size() > 0){
                    List <Game> result =
                            GameListUtils.prepareGameListWithDateHidingScore(response.body().getUp().getMatchList(), response.body().getURL(), response.headers().get("time"), showScore);
                    if (result.size() > 0){
                        adapter.replaceGames(result);
                    }
                }

                // The header comes back whether or not rows were replaced.
                dayTitle.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call <HomeCategoryGame> call, Throwable t) {
                if(!call.isCanceled()) {
                    call.cancel();
                }
                dayTitle.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Repeats loadData's request and, on success, rebuilds the adapter and scroll listener in the
     * same way. On failure it reuses retryView instead of inflating the stub.
     */
    @Override
    public void refreshData() {
        // A failed first load hid the list; it shows again for the new answer.
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(true);
        dayTitle.setVisibility(View.GONE);

        Call<HomeCategoryGame> call =
                RetrofitHelper.getHomeCategoryGameApi().homeCategoryGame("1", cate.getCateid() + "");
        call.enqueue(new Callback<HomeCategoryGame>() {
            @Override
            public void onResponse(Call <HomeCategoryGame> call, Response <HomeCategoryGame> response) {
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                games = GameListUtils.getUpGamesWithDateFlagged(response.body(), response.headers().get("time"), showScore);
                nextPage = response.body().getUp().getNext();
                adapter = new GameListAdapter(games, CategoryGameFragment.this);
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
                        if (layoutManager.findFirstVisibleItemPosition() < adapter.getItemCount()) {
                            try {
                                if (!lastDate.equals(games.get(layoutManager.findFirstVisibleItemPosition()).getDate())) {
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
            }

            @Override
            public void onFailure(Call <HomeCategoryGame> call, Throwable t) {

                refreshLayout.setRefreshing(false);
                refreshLayout.setVisibility(View.GONE);
                if(!call.isCanceled()) {
                    call.cancel();
                }
                // retryView is only set by loadData's failure path, which is the route that
                // reaches this method from the retry click.
                retryView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Left empty: nothing runs after a load in this fragment.
     */
    @Override
    public void fetchData() {}

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        this.context = context;
        // Read once per attach, so a change to the preference only affects rows built after the
        // next attach.
        showScore = PrefsHelper.getBoolean(context, "showScore", false);
    }

    @Override
    public void onGameSelected(Game game) {
        // recordGameId is inherited, and it runs before the detail screen opens.
        recordGameId(game.getId() + "");
        Intent intent = new Intent(getActivity(), DetailGameActivity.class);
        // The whole Game travels in the intent under "GAME".
        intent.putExtra(GAME_KEY, game);
        startActivity(intent);
        StatsReporter.reportSingleGame(context, game);
    }

    @Override
    public void onGameAction(Game game) {
        Toast.makeText(getContext(), "呵呵哈哈哈", Toast.LENGTH_SHORT).show();
    }
}
