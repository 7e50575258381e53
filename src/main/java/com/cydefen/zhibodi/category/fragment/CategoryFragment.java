/*
 * Shows one game category as a scrolling list of games, with scores that keep updating. The first
 * request returns a "down" part and an "up" part: mergeGames reverses the down part and puts it in
 * front of the up part. Pull-to-refresh fetches newer games with downCursor, and scrolling to the
 * end fetches older games with upCursor; a cursor of "0" stops either direction. Scores reach
 * onCategoryUpdate in two ways: direct HTTP fetches from loadCategoryUpdates, and pushes from
 * CategoryUpdateService, which is bound in onResume and unbound in onPause. Service pushes arrive
 * through a binder stub and then through CategoryUpdateHandler. onAttach must run before onCreate,
 * and onCreate before bindUpdateService, because each reads values the one before it set.
 */
package com.cydefen.zhibodi.category.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.cydefen.zhibodi.CategoryUpdateCallback;
import com.cydefen.zhibodi.DataCallback;
import com.cydefen.zhibodi.core.BaseFragment2;
import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.CategoryUpdateList;
import com.cydefen.zhibodi.datasource.entity.HomeCategoryGame;
import com.cydefen.zhibodi.datasource.entity.HomeCategoryPaging;
import com.cydefen.zhibodi.datasource.entity.HomePage;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.datasource.entity.item.GameCategoryClassification;
import com.cydefen.zhibodi.datasource.entity.item.HomeCate;
import com.cydefen.zhibodi.datasource.myentity.CategoryServiceNeed;
import com.cydefen.zhibodi.home.tab.GameClickListener;
import com.cydefen.zhibodi.home.tab.GameListAdapter;
import com.cydefen.zhibodi.preference.gson.GsonProvider;
import com.cydefen.zhibodi.util.DensityUtils;
import com.cydefen.zhibodi.util.GameListUtils;
import com.cydefen.zhibodi.util.Logger;
import com.cydefen.zhibodi.util.PrefsHelper;
import com.cydefen.zhibodi.util.stats.StatsReporter;
import com.cydefen.zhibodi.gamedetail.DetailGameActivity;
import com.cydefen.zhibodi.service.CategoryUpdateService;
import com.zhibodi.pingpangqiu.R;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryFragment extends BaseFragment2 implements GameClickListener {

    /**
     * Argument key that newInstance writes and onCreate reads back.
     */
    private static final String CATEGORY_CLASSIFICATION_KEY = "game_category_classification";
    /**
     * Intent extra key under which onGameSelected passes the chosen Game to DetailGameActivity.
     */
    private static final String GAME_KEY = "GAME";
    private static final String ITEM_BEAN_KEY = "ITEM_BEAN";
    /**
     * Intent extra key for the CategoryServiceNeed that bindUpdateService sends to the update
     * service.
     */
    private static final String CATEGORY_NEED_KEY = "CATEGORY_NEED";

    /**
     * The handler reaches this fragment only through this soft reference, never through a direct
     * field.
     */
    private SoftReference<CategoryFragment> selfRef;

    private Handler handler;

    /**
     * Preference flag read in onAttach and passed to every list preparation call.
     */
    private boolean showScore;
    /**
     * Set while an older-page request is running; both scroll listeners check it before they start
     * another one.
     */
    private boolean loadingMore;
    /**
     * A 30dp distance converted to pixels in onAttach. It is the top offset when the list scrolls
     * to a chosen row; loadNewerGames uses twice this value.
     */
    private int spacingPx;
    private int refreshInterval;//refresh interval of the update service in milliseconds
    private int nextGameIndex;//index of the next game for score updates
    /**
     * Cursor for the next page of older games, sent with direction "up". A value of "0" means
     * there are no more older pages.
     */
    private String upCursor = "";
    /**
     * Cursor for the next page of newer games, sent with direction "down". A value of "0" makes
     * pull-to-refresh stop at once.
     */
    private String downCursor = "";
    /**
     * Shared home-page JSON read from preferences in onAttach; onCreate parses it to find this
     * category's refresh time.
     */
    private String homeShareJson;
    /**
     * Date of the first visible row. onScrolled compares against it so the header text changes
     * only when the date changes.
     */
    String currentDate = "";
    private Context context;

    private GameCategoryClassification classification;
    private GameListAdapter adapter = null;
    /**
     * Rows given to the current adapter; it is replaced on every full load, and loadNewerGames
     * reads its size.
     */
    private List<Game> games;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private View emptyStateView;
    private View rootView;

    private LinearLayoutManager layoutManager;
    private TextView dateTextView;

    /**
     * Proxy to the bound update service. It stays null until onServiceConnected runs.
     */
    private CategoryUpdateCallback updateService;

    /**
     * Callback that the update service calls with fresh score lists; onDestroy sets it to null.
     */
    private DataCallback.DataCallbackStub categoryUpdateListener = new DataCallback.DataCallbackStub() {
        @Override
        public void onCategoryUpdate(CategoryUpdateList list) throws RemoteException {
            // Runs on a binder thread, so the update is packed into a Message and handed to this
            // fragment's handler, which runs on the thread that created it in onCreate(). Code
            // 4096 must match the check in CategoryUpdateHandler.handleMessage.
            Message message = Message.obtain();
            message.what = 4096;
            Bundle bundle = new Bundle();
            bundle.putParcelable("Update", list);
            message.setData(bundle);

            handler.sendMessage(message);
        }

        @Override
        public void onMessage(String s) throws RemoteException {

        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Turns the raw binder into the CategoryUpdateCallback proxy that the other calls use.
            updateService = CategoryUpdateCallback.CategoryUpdateStub.asInterface(iBinder);
            try {
                // Asks the service for a refresh first, then registers the listener for pushes. A
                // RemoteException from either call is only printed, and updateService stays set.
                updateService.refreshCategories();
                updateService.registerCallback(categoryUpdateListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            try {
                // Relies on updateService having been set by onServiceConnected, which always runs
                // earlier for the same connection.
                updateService.unregisterCallback(categoryUpdateListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The classification travels in the argument Bundle, so onCreate() can read it back when the fragment
     * is recreated.
     */
    public static CategoryFragment newInstance(GameCategoryClassification game) {
        CategoryFragment categoryFragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable(CATEGORY_CLASSIFICATION_KEY, game);
        categoryFragment.setArguments(args);
        return categoryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The loaders read the category id and open type from this object; onResume binds the
            // service only when it is present.
            this.classification = (GameCategoryClassification) getArguments().getSerializable(CATEGORY_CLASSIFICATION_KEY);
            // homeShareJson is read in onAttach, which runs before onCreate(). Without it,
            // refreshInterval stays 0.
            if (homeShareJson != null) {
                // Goes through the categories in the shared home page and stops at the first one
                // whose id string equals this category's id. For example, a refreshtime of 10
                // seconds becomes 10000 ms.
                HomePage page = GsonProvider.getGson().fromJson(homeShareJson, HomePage.class);
                for (HomeCate homeCate : page.getCate().getItem()) {
                    if (homeCate.getCateid().equals(classification.getCateid() + "")) {
                        refreshInterval = homeCate.getRefreshtime() * 1000;
                        break;
                    }
                }
                //setting default value 5000
                if (refreshInterval <= 0) {
                    refreshInterval = 5000;
                }
            }

            /*  put current fragment into SoftReference*/
            selfRef = new SoftReference<CategoryFragment>(this);
            /*  handler is static inner class ,avoiding memory leak */
            handler = new CategoryUpdateHandler(selfRef);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_cate_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        recyclerView = (RecyclerView) view.findViewById(R.id.game_rv);
        dateTextView = (TextView) view.findViewById(R.id.day_title);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.offsetTopAndBottom(0);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_cate_home);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.globalTheme));
        // Pull-to-refresh fetches newer games. The date header is hidden while the request runs,
        // and the refresh callbacks show it again.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                dateTextView.setVisibility(View.GONE);
                if (downCursor.equals("0")) {
                    //no need to load
                    refreshLayout.setRefreshing(false);
                    dateTextView.setVisibility(View.VISIBLE);
                } else {
                    loadNewerGames();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean hidden) {
        super.setUserVisibleHint(hidden);
    }

    /**
     * First full load of page "1". It merges both halves, sets up the adapter, positions the list,
     * attaches the scroll listener, shows the empty view if there are no rows, and then fetches
     * scores once.
     */
    @Override
    public void loadData() {
        refreshLayout.setRefreshing(true);

        RetrofitHelper.getGameLiveService().getGameLiveService("1", classification.getCateid(), classification.getOpentype()).enqueue(new Callback<HomeCategoryGame>() {
            @Override
            public void onResponse(Call<HomeCategoryGame> call, Response<HomeCategoryGame> response) {
                // Returns early when the helper reports that the call failed without a body;
                // everything below assumes response.body() is present.
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                games = mergeGames(response.body(), response.headers().get("time"), showScore);
                int position = 0;
                // mergeGames has already reversed the down list in place, so its last element is
                // the down game nearest the up part. For example, down [A,B,C] becomes [C,B,A] and
                // games is [C,B,A,D,E]. A is found by id at index 2, position is 2, and
                // nextGameIndex is 3 (D). With a single down game, or none, position stays 0 and
                // nextGameIndex keeps its old value.
                if (response.body().getDown().getMatchList().size() > 1) {
                    position = GameListUtils.indexOfGameId(games, response.body().getDown().getMatchList().get(response.body().getDown().getMatchList().size() - 1).getId());
                    nextGameIndex = position + 1;
                    if (nextGameIndex <= games.size() - 1) {
                        // A row with uiType 0 right after that game is skipped, so nextGameIndex
                        // moves one row further.
                        if (games.get(nextGameIndex).getUiType() == 0) {
                            nextGameIndex++;
                        }
                    }
                }
                upCursor = response.body().getUp().getNext();
                downCursor = response.body().getDown().getNext();
                adapter = new GameListAdapter(games, CategoryFragment.this);
                recyclerView.setAdapter(adapter);
                // Puts the boundary game at the top, spacingPx below the list's top edge.
                layoutManager.scrollToPositionWithOffset(position, spacingPx);

                refreshLayout.setRefreshing(false);

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        switch (newState) {
                            case RecyclerView.SCROLL_STATE_SETTLING:
                            case RecyclerView.SCROLL_STATE_DRAGGING:
                                break;
                            case RecyclerView.SCROLL_STATE_IDLE:
                                // When the first visible index plus the number of laid-out
                                // children equals the item count, the last row is on screen. For
                                // example, 17 + 5 == 22 triggers a request for older games, unless
                                // upCursor is "0" or a request is already running.
                                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                                int totalItemCount = layoutManager.getChildCount();
                                if (firstVisibleItemPosition + totalItemCount == layoutManager.getItemCount()) {
                                    if (!upCursor.equals("0") && !loadingMore) {
                                        loadOlderGames();
                                    }
                                }
                                break;
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Updates the sticky date header from the first visible row. Rows with a
                        // null date leave the header as it is, and an index past the end of games
                        // is caught and only printed.
                        int currentItemPosition = layoutManager.findFirstVisibleItemPosition();
                        if (currentItemPosition < adapter.getItemCount()) {
                            try {
                                if (!currentDate.equals(games.get(currentItemPosition).getDate())) {
                                    if (games.get(currentItemPosition).getDate() != null) {
                                        currentDate = games.get(currentItemPosition).getDate();
                                        dateTextView.setText(currentDate);
                                    }
                                }
                            } catch (IndexOutOfBoundsException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
                //show the empty state when there are no games
                if (games.size() == 0) {
                    // After inflation the stub is replaced by its layout, so the null check keeps
                    // it from being inflated a second time.
                    ViewStub stub = (ViewStub) rootView.findViewById(R.id.no_more);
                    if (stub != null) {
                        emptyStateView = stub.inflate();
                    }
                }
                //load score
                loadCategoryUpdates();
            }

            @Override
            public void onFailure(Call<HomeCategoryGame> call, Throwable t) {
                // On failure the list is hidden and the "again" stub is inflated as a retry view.
                // Tapping it runs reloadGames and hides the view.
                refreshLayout.setRefreshing(false);
                refreshLayout.setVisibility(View.GONE);
                if (!call.isCanceled()) {
                    call.cancel();
                }
                ViewStub stub = (ViewStub) rootView.findViewById(R.id.again);
                if (stub != null) {
                    emptyStateView = stub.inflate();
                    emptyStateView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            reloadGames();
                            emptyStateView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Retry path for a failed first load. It runs the same request and list setup as loadData, but
     * first shows the list again and hides the date header. On failure it shows the retry view
     * that loadData inflated.
     */
    private void reloadGames() {
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(true);
        dateTextView.setVisibility(View.GONE);
        RetrofitHelper.getGameLiveService().getGameLiveService("1", classification.getCateid(), classification.getOpentype()).enqueue(new Callback<HomeCategoryGame>() {
            @Override
            public void onResponse(Call<HomeCategoryGame> call, Response<HomeCategoryGame> response) {
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                games = mergeGames(response.body(), response.headers().get("time"), showScore);
                int position = 0;
                if (response.body().getDown().getMatchList().size() > 1) {
                    position = GameListUtils.indexOfGameId(games, response.body().getDown().getMatchList().get(response.body().getDown().getMatchList().size() - 1).getId());
                    nextGameIndex = position + 1;
                    nextGameIndex = position + 1;
                    if (nextGameIndex <= games.size() - 1) {
                        if (games.get(nextGameIndex).getUiType() == 0) {
                            nextGameIndex++;
                        }
                    }
                }
                upCursor = response.body().getUp().getNext();
                downCursor = response.body().getDown().getNext();
                adapter = new GameListAdapter(games, CategoryFragment.this);
                recyclerView.setAdapter(adapter);
                layoutManager.scrollToPositionWithOffset(position, spacingPx);
                refreshLayout.setRefreshing(false);

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        switch (newState) {
                            case RecyclerView.SCROLL_STATE_SETTLING:
                            case RecyclerView.SCROLL_STATE_DRAGGING:
                                break;
                            case RecyclerView.SCROLL_STATE_IDLE:
                                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                                int totalItemCount = layoutManager.getChildCount();
                                // Unlike loadData's listener, this one also requires the first
                                // visible index to be inside the adapter before it checks for the
                                // end of the list.
                                if (firstVisibleItemPosition < adapter.getItemCount()) {
                                    if (firstVisibleItemPosition + totalItemCount == layoutManager.getItemCount()) {
                                        if (!upCursor.equals("0") && !loadingMore) {
                                            loadOlderGames();
                                        }
                                    }
                                }
                                break;
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        int currentItemPosition = layoutManager.findFirstVisibleItemPosition();
                        try {
                            if (!currentDate.equals(games.get(currentItemPosition).getDate())) {
                                if (games.get(currentItemPosition).getDate() != null) {
                                    currentDate = games.get(currentItemPosition).getDate();
                                    dateTextView.setText(currentDate);
                                }
                            }
                        } catch (IndexOutOfBoundsException ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                if (games.size() == 0) {
                    ViewStub stub = (ViewStub) rootView.findViewById(R.id.no_more);
                    if (stub != null) {
                        emptyStateView = stub.inflate();
                    }
                }
                loadCategoryUpdates();
            }

            @Override
            public void onFailure(Call<HomeCategoryGame> call, Throwable t) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setVisibility(View.GONE);
                if (!call.isCanceled()) {
                    call.cancel();
                }
                // Shows the retry view again so the user can tap it for another attempt.
                emptyStateView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
    }

    /**
     * Builds the combined list in place. The down list is reversed and inserted at index 0 of the
     * up list, so the returned object is the response's own up list. For example, down [A,B,C] and
     * up [D,E] give [C,B,A,D,E], which is then prepared with the response URL, the "time" header
     * and the score flag.
     */
    private List<Game> mergeGames(HomeCategoryGame homeCategoryGame, String time, boolean showScore) {
        List<Game> games = homeCategoryGame.getUp().getMatchList();
        Collections.reverse(homeCategoryGame.getDown().getMatchList());
        games.addAll(0, homeCategoryGame.getDown().getMatchList());
        GameListUtils.prepareGameListWithDateHidingScore(games, homeCategoryGame.getURL(), time, showScore);
        return games;
    }

    private void loadOlderGames() {
        // loadingMore blocks repeat page requests while this one is in flight.
        loadingMore = true;
        // Adds a placeholder row at the end. Both callbacks remove it with removeLastItem before
        // they add anything else.
        adapter.addLoadingItem();

        RetrofitHelper.getGameLivePagingService().getGameLivePagingService("1", classification.getCateid(), classification.getOpentype(), "up", upCursor).enqueue(new Callback<HomeCategoryPaging>() {
            @Override
            public void onResponse(Call<HomeCategoryPaging> call, Response<HomeCategoryPaging> response) {
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                //cursor for the next older page
                upCursor = response.body().getNext();

                // The older page is appended in server order, with no reversal, unlike the down
                // pages.
                List<Game> games = GameListUtils.prepareGameListWithDateHidingScore(response.body().getMatchList(), response.body().getURL(), response.headers().get("time"), showScore);
                adapter.removeLastItem();
                if (games.size() > 0) {
                    adapter.appendGames(games);
                } else {
                    // An empty page leaves a "no more" row at the end of the list instead of new
                    // games.
                    adapter.addNoMoreItem();
                }
                loadingMore = false;
            }

            @Override
            public void onFailure(Call<HomeCategoryPaging> call, Throwable t) {
                if (!call.isCanceled()) {
                    call.cancel();
                }
                // The loading row goes and the next scroll to the end asks again.
                adapter.removeLastItem();
                loadingMore = false;
            }
        });
    }

    /**
     * Fetches newer games and puts them above the current rows. oldCount is taken before the
     * request so the callback knows whether the list was empty.
     */
    private void loadNewerGames() {
        final int oldCount = games.size();
        RetrofitHelper.getGameLivePagingService().getGameLivePagingService("1", classification.getCateid(), classification.getOpentype(), "down", downCursor).enqueue(new Callback<HomeCategoryPaging>() {
            @Override
            public void onResponse(Call<HomeCategoryPaging> call, Response<HomeCategoryPaging> response) {
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                downCursor = response.body().getNext();
                // Down pages are reversed, as in mergeGames, so that the newest games end up at
                // the top.
                Collections.reverse(response.body().getMatchList());
                List<Game> games = GameListUtils.prepareGameListWithDateHidingScore(response.body().getMatchList(), response.body().getURL(), response.headers().get("time"), showScore);
                if (games.size() > 0) {
                    // The prepended rows push every existing row down, so nextGameIndex moves by
                    // the same count and still points at the same game. For example, 3 plus 4 new
                    // rows gives 7.
                    nextGameIndex += games.size();
                    adapter.prependGames(games);
                    if (oldCount == 0) {
                        // Scrolls to the first row that was already there, so the view stays where
                        // the user was; the offset is zero when the list had been empty.
                        layoutManager.scrollToPositionWithOffset(games.size(), 0);
                    } else {
                        layoutManager.scrollToPositionWithOffset(games.size(), spacingPx * 2);
                    }
                    // Hides whichever empty or retry view was inflated, because the list now has
                    // rows.
                    if (emptyStateView != null) {
                        emptyStateView.setVisibility(View.GONE);
                    }
                }
                refreshLayout.setRefreshing(false);
                dateTextView.setVisibility(View.VISIBLE);
                // Fetches scores again so the newly added games get theirs.
                loadCategoryUpdates();
            }

            @Override
            public void onFailure(Call<HomeCategoryPaging> call, Throwable t) {
                if (!call.isCanceled()) {
                    call.cancel();
                }
                refreshLayout.setRefreshing(false);
                dateTextView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // These values are read here because onCreate() and the load callbacks depend on them, and
        // onAttach runs before both.
        showScore = PrefsHelper.getBoolean(context, "showScore", false);
        // 30dp converted to pixels for the scroll offsets.
        spacingPx = DensityUtils.dpToPx(context, 30.0F);
        homeShareJson = PrefsHelper.getStringFrom(this.context, "home_share", "home_share", null);
    }

    @Override
    public void onGameSelected(Game game) {
        // Opens the detail screen with the Game as an extra, then reports the selection to
        // statistics.
        Intent gameIntent = new Intent(getActivity(), DetailGameActivity.class);
        gameIntent.putExtra(GAME_KEY, game);
        startActivity(gameIntent);
        StatsReporter.reportSingleGame(context, game);
    }

    @Override
    public void onGameAction(Game game) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (classification != null) {
            // Binds the update service on every resume; onPause unbinds it, so the two calls stay
            // paired.
            bindUpdateService(classification);
        }
        // Also fetches scores once over HTTP, without waiting for the service.
        loadCategoryUpdates();

    }

    @Override
    public void onPause() {
        try {
            // Unbinds only when a proxy exists and its binder is still alive. Any exception from
            // unbinding is printed and does not stop super.onPause().
            if (updateService != null)
                if (updateService.asBinder().isBinderAlive()) {
                    getActivity().unbindService(serviceConnection);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Clears this fragment's listener; a new fragment has its own.
        categoryUpdateListener = null;
        super.onDestroy();
    }

    public GameListAdapter getAdapter() {
        return adapter;
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Applies scores only when an adapter exists and the list is idle; updates that arrive during
     * a scroll are dropped. The adapter gets nextGameIndex and the visible range along with the
     * scores.
     */
    public void onCategoryUpdate(CategoryUpdateList scroes) {
        Logger.logInfo(scroes);
        if (adapter != null) {
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                int firstIndex = layoutManager.findFirstVisibleItemPosition();
                int lastIndex = layoutManager.findLastVisibleItemPosition();

                adapter.updateScoresRange(nextGameIndex, firstIndex, lastIndex, scroes);
            }
        }
    }

    private void loadCategoryUpdates() {

        // One HTTP fetch of this category's scores; the category id is sent as a string. A failed
        // request is ignored, and a successful one goes to onCategoryUpdate.
        RetrofitHelper.getCategoryUpdateService().getUpdateListCategory(classification.getCateid() + "").enqueue(new Callback<CategoryUpdateList>() {
            @Override
            public void onResponse(Call<CategoryUpdateList> call, Response<CategoryUpdateList> response) {
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                onCategoryUpdate(response.body());
            }

            @Override
            public void onFailure(Call<CategoryUpdateList> call, Throwable t) {

            }
        });

    }

    private void bindUpdateService(GameCategoryClassification classification) {
        Intent intent = new Intent(getActivity(), CategoryUpdateService.class);
        // Packs the refresh time and the category id into the service's bind intent.
        // BIND_AUTO_CREATE starts the service if it is not running.
        CategoryServiceNeed need = new CategoryServiceNeed();
        // refreshInterval is in milliseconds, set in onCreate(); it is 0 if homeShareJson was missing.
        need.setRefreshTime(refreshInterval);
        need.setCateId(classification.getCateid() + "");
        intent.putExtra(CATEGORY_NEED_KEY, need);
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Static nested class, so it holds no hidden reference to the fragment and reaches it only
     * through fragmentRef. It runs on the thread that created it in onCreate.
     */
    private static class CategoryUpdateHandler extends Handler {
        SoftReference<CategoryFragment> fragmentRef;

        CategoryUpdateHandler(SoftReference<CategoryFragment> fragmentSoftReference) {
            this.fragmentRef = fragmentSoftReference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 4096) {
                CategoryFragment categoryFragment = fragmentRef.get();

                // Logs which fragment received the pushed update.
                Logger.logInfo(categoryFragment.toString());

                Bundle bundle = msg.getData();
                CategoryUpdateList scores = (CategoryUpdateList) bundle.getParcelable("Update");

                // Null or empty pushed lists are dropped here; the HTTP path does no such check
                // before calling onCategoryUpdate.
                if (scores != null && scores.getList() != null && scores.getList().size() > 0) {
                    categoryFragment.onCategoryUpdate(scores);
                }
            }
        }
    }
}
