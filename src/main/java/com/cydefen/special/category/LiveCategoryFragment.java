/*
 * Shows a live match list for one fixed category and keeps its scores current. onAttach reads
 * preferences, onCreate reads the category and refresh interval, and onViewCreated sets up the
 * views and calls loadGames. loadGames joins the response's reversed "down" list with its "up"
 * list and scrolls to where they meet. After that, reaching the bottom pages in "up" matches and
 * pull-to-refresh prepends "down" matches. Between onResume and onPause a bound
 * CategoryUpdateService pushes score lists through updateCallback and updateHandler to
 * onCategoryUpdate, and refreshUpdates also fetches one list over HTTP after each load. All paths
 * share games, adapter, the upNext/downNext cursors and the static loadedCount.
 */
package com.cydefen.special.category;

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
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.cydefen.special.config.Constants;
import com.cydefen.zhibodi.CategoryUpdateCallback;
import com.cydefen.zhibodi.DataCallback;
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
import com.cydefen.zhibodi.gamedetail.DetailGameActivity;
import com.cydefen.zhibodi.service.CategoryUpdateService;
import com.cydefen.zhibodi.util.DensityUtils;
import com.cydefen.zhibodi.util.GameListUtils;
import com.cydefen.zhibodi.util.Logger;
import com.cydefen.zhibodi.util.PrefsHelper;
import com.cydefen.zhibodi.util.stats.StatsReporter;
import com.cydefen.zhibodi.weiget.TopBar;
import com.zhibodi.pingpangqiu.R;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the adapter's GameClickListener, so row taps arrive in onGameSelected and onGameAction.
 */
public class LiveCategoryFragment extends Fragment implements GameClickListener {

    /**
     * Argument key that newInstance writes the category under and onCreate reads back.
     */
    private static final String GAME_CATEGORY_KEY = "game_category_classification";
    private static final String ITEM_BEAN_KEY = "ITEM_BEAN";
    /**
     * Intent extra key for the CategoryServiceNeed passed in bindUpdateService.
     */
    private static final String CATEGORY_NEED_KEY = "CATEGORY_NEED";
    /**
     * Intent extra key that onGameSelected uses to hand the tapped Game to DetailGameActivity.
     */
    private static final String GAME_KEY = "GAME";

    private GameCategoryClassification category;
    /**
     * Holds the date last written to dayTitle, so onScrolled changes the text only when the first
     * visible row has a different non-null date.
     */
    String currentDate = "";
    private TextView dayTitle;
    private RecyclerView gameList;
    private boolean showScore;
    private LinearLayoutManager layoutManager;
    private View stubView;
    private View rootView;
    /**
     * Holds 30dp in pixels, set in onAttach and used as the scroll offset after loads.
     */
    private int itemSpacing;

    private Context context;
    private TopBar topBar;
    /**
     * Cursor for the next "up" page, taken from each response; "0" stops bottom-of-list paging.
     */
    private String upNext = "";
    /**
     * Cursor for the next "down" page; "0" makes pull-to-refresh end at once without a request.
     */
    private String downNext = "";
    private GameListAdapter adapter = null;
    /**
     * Holds the merged list from mergeMatchList, the same list handed to the adapter; the scroll
     * listeners index it by adapter position.
     */
    private List<Game> games;
    /**
     * Service refresh interval in milliseconds; onCreate sets it and bindUpdateService passes it
     * on.
     */
    private int refreshIntervalMs;

    private SwipeRefreshLayout refreshLayout;
    private CategoryUpdateCallback updateService;
    /**
     * True while an "up" page request is in flight, so a second idle scroll at the bottom does not
     * start another.
     */
    private boolean loadingPaging;
    private String homeShareJson;
    /**
     * Soft reference handed to UpdateHandler, so the handler reaches the fragment without a strong
     * reference.
     */
    private SoftReference<LiveCategoryFragment> fragmentRef;
    /**
     * Static adapter position just past the last "down" game, set after each full load and raised
     * by each prepended page; onCategoryUpdate passes it to updateScoresRange.
     */
    private static int loadedCount;
    /**
     * Static and replaced in onCreate() on each creation, so pushed updates reach only the fragment
     * created last.
     */
    private static Handler updateHandler;
    /**
     * On connect, wraps the binder, asks the service to refresh, then registers updateCallback; on
     * disconnect, unregisters it.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            updateService = CategoryUpdateCallback.CategoryUpdateStub.asInterface(service);
            try {
                updateService.refreshCategories();
                updateService.registerCallback(updateCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                updateService.unregisterCallback(updateCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives pushed score lists and does not touch views; each list goes into a Message for
     * updateHandler, which runs it on the main thread Looper it was created with in onCreate.
     */
    private DataCallback.DataCallbackStub updateCallback = new DataCallback.DataCallbackStub() {
        @Override
        public void onCategoryUpdate(CategoryUpdateList updateList) throws RemoteException {
            Message message = Message.obtain();
            // 4096 is the code UpdateHandler.handleMessage checks for; any other value is ignored.
            message.what = 4096;
            Bundle bundle = new Bundle();
            bundle.putParcelable("Update", updateList);
            message.setData(bundle);
            updateHandler.sendMessage(message);
        }

        @Override
        public void onMessage(String message) throws RemoteException {

        }
    };

    /**
     * The table-tennis category id is fixed here; only the id is set, so getOpentype() returns
     * whatever GameCategoryClassification holds by default.
     */
    public static LiveCategoryFragment newInstance() {

        GameCategoryClassification category = new GameCategoryClassification();
        category.setCateid(Constants.sportCode);

        LiveCategoryFragment fragment = new LiveCategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable(GAME_CATEGORY_KEY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            category = (GameCategoryClassification) getArguments().getSerializable(GAME_CATEGORY_KEY);

            // Without stored home_share JSON, refreshIntervalMs stays 0.
            if (homeShareJson != null) {
                HomePage page = GsonProvider.getGson().fromJson(homeShareJson, HomePage.class);
                List<HomeCate> cates = page.getCate().getItem();
                for (HomeCate c : cates) {
                    // category.getCateid() + "" turns the id into text so it can be compared with
                    // the string id in HomeCate.
                    if (c.getCateid().equals(category.getCateid() + "")) {
                        // For example, a refreshtime of 10 gives 10000 ms.
                        refreshIntervalMs = c.getRefreshtime() * 1000;
                        break;
                    }
                }

                // Fires when no HomeCate matched or its time was zero or negative; either way the
                // interval becomes 5000 ms.
                if (refreshIntervalMs <= 0) {
                    refreshIntervalMs = 5 * 1000;
                }
            }
            fragmentRef = new SoftReference<>(this);
            // Replaces the static handler, so later pushes go to this fragment instance.
            updateHandler = new UpdateHandler(fragmentRef);
        }
    }

    /**
     * A static nested class, so it holds no implicit reference to the fragment and reaches it only
     * through the soft reference.
     */
    private static class UpdateHandler extends Handler {
        SoftReference <LiveCategoryFragment> fragmentRef;
        UpdateHandler(SoftReference <LiveCategoryFragment> softReference) {
            fragmentRef = softReference;
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 4096) {
                final LiveCategoryFragment fragment = fragmentRef.get();
                Logger.logInfo(fragment.toString());

                Bundle bundle = msg.getData();
                CategoryUpdateList updateList = bundle.getParcelable("Update");
                // Null or empty update lists are dropped here, before they reach the fragment.
                if (updateList != null && updateList.getList() != null && updateList.getList().size() > 0) {
                    fragment.onCategoryUpdate(updateList);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_special_live, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;
        gameList = view.findViewById(R.id.game_rv);
        dayTitle = view.findViewById(R.id.day_title);

        layoutManager = new LinearLayoutManager(getContext());
        gameList.setLayoutManager(layoutManager);
        gameList.offsetTopAndBottom(0);

        refreshLayout = view.findViewById(R.id.srl_cate_home);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.globalTheme));
        // Pull-to-refresh loads the "down" page before the current first row, unless downNext says
        // there is none.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The date header stays hidden until loadNextPage's callbacks show it again.
                dayTitle.setVisibility(View.GONE);
                if (!downNext.equals("0")) {
                    loadNextPage();
                } else {
                    refreshLayout.setRefreshing(false);
                    dayTitle.setVisibility(View.VISIBLE);
                }
            }
        });

        topBar = view.findViewById(R.id.tb_live_title);
        topBar.setListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void onLeftClick() {}

            @Override
            public void onRightClick() {}
        });

        loadGames();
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
     * Requests the first page for the category and its opentype and builds a fresh adapter from
     * it. On success it merges the lists, places the view at the join, stores both cursors, adds a
     * paging scroll listener and then fetches scores. On failure it hides the list and shows a
     * retry view.
     */
    public void loadGames() {
        refreshLayout.setRefreshing(true);

        RetrofitHelper.getGameLiveService().getGameLiveService("1", category.getCateid(), category.getOpentype()).enqueue(new retrofit2.Callback<HomeCategoryGame>() {
            @Override
            public void onResponse(Call<HomeCategoryGame> call, Response<HomeCategoryGame> response) {
                // Returns early when RetrofitHelper.failedWithoutBody rejects the response, so
                // nothing below runs without a body.
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                games = mergeMatchList(response.body(), response.headers().get("time"), showScore);
                int itemIndex = 0;
                // Only a "down" list with more than one game moves the view. Example: down [a,b,c]
                // and up [x,y] merge to [c,b,a,x,y]; the reversed list now ends with a, so
                // itemIndex is a's position (2 here) and loadedCount is 3, the first "up" game.
                if (response.body().getDown().getMatchList().size() > 1) {
                    itemIndex = GameListUtils.indexOfGameId(games, response.body().getDown().getMatchList().get(response.body().getDown().getMatchList().size() - 1).getId());
                    loadedCount = itemIndex + 1;
                    // When the row after the join has uiType 0, loadedCount moves one further past
                    // it.
                    if (loadedCount <= games.size() - 1 && games.get(loadedCount).getUiType() == 0) {
                        loadedCount++;
                    }
                }
                upNext = response.body().getUp().getNext();
                downNext = response.body().getDown().getNext();

                adapter = new GameListAdapter(games, LiveCategoryFragment.this);
                gameList.setAdapter(adapter);
                layoutManager.scrollToPositionWithOffset(itemIndex, itemSpacing);
                refreshLayout.setRefreshing(false);
                // Each successful load adds a new listener to gameList.
                gameList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        switch (newState) {
                            case RecyclerView.SCROLL_STATE_IDLE:
                                // lastItemPos actually holds the first visible position. isBottom
                                // holds when it plus the visible child count equals the item
                                // count, e.g. 7 + 5 == 12.
                                int lastItemPos = layoutManager.findFirstVisibleItemPosition();
                                int childCount = layoutManager.getChildCount();
                                int totalCount = layoutManager.getItemCount();
                                boolean isBottom = lastItemPos + childCount == totalCount;
                                // Pages in "up" only at the bottom, only while upNext is not "0"
                                // and only when no paging request is pending.
                                if (isBottom && !upNext.equals("0") && !loadingPaging) {
                                    loadPreviousPage();
                                }
                                break;
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        Game game;
                        int firstItemPos = layoutManager.findFirstVisibleItemPosition();
                        // Positions that games lacks, such as -1 when nothing is visible, land in
                        // the catch below instead of crashing.
                        if (firstItemPos < adapter.getItemCount()) {
                            try {
                                game = games.get(firstItemPos);
                                // Rows with a null date leave the header as it is.
                                if (!currentDate.equals(game.getDate()) && games.get(firstItemPos).getDate() != null) {
                                    currentDate = games.get(firstItemPos).getDate();
                                    dayTitle.setText(currentDate);
                                }

                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                // An empty result shows the no_more stub. A ViewStub leaves the hierarchy once
                // inflated, so a second lookup returns null and the null check skips it.
                if (games.size() == 0) {
                    ViewStub stub = rootView.findViewById(R.id.no_more);
                    if (stub != null) {
                        stubView = stub.inflate();
                    }
                }

                // Scores are fetched only after the adapter exists, because onCategoryUpdate does
                // nothing without one.
                refreshUpdates();
            }

            @Override
            public void onFailure(Call<HomeCategoryGame> call, Throwable t) {

                refreshLayout.setRefreshing(false);
                refreshLayout.setVisibility(View.GONE);

                if (!call.isCanceled()) {
                    call.cancel();
                }

                ViewStub stub = rootView.findViewById(R.id.again);
                if (stub != null) {
                    stubView = stub.inflate();
                    stubView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reloadGames();
                            stubView.setVisibility(View.GONE);
                        }
                    });

                }
            }
        });
    }

    /**
     * Retries the first-page load after a failure. It shows the list again and hides the date
     * header, then repeats loadGames' handling with the differences noted inline.
     */
    private void reloadGames() {
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(true);
        dayTitle.setVisibility(View.GONE);

        RetrofitHelper.getGameLiveService().getGameLiveService("1", category.getCateid(), category.getOpentype()).enqueue(new retrofit2.Callback<HomeCategoryGame>() {
            @Override
            public void onResponse(Call<HomeCategoryGame> call, Response<HomeCategoryGame> response) {
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                games = mergeMatchList(response.body(), response.headers().get("time"), showScore);
                int itemIndex = 0;
                // An empty "down" list leaves the list at index 0, as in loadGames.
                if (response.body().getDown().getMatchList().size() > 0) {
                    itemIndex = GameListUtils.indexOfGameId(games, response.body().getDown().getMatchList().get(response.body().getDown().getMatchList().size() - 1).getId());
                    loadedCount = itemIndex + 1;
                    loadedCount = itemIndex + 1;
                    if (loadedCount <= games.size() - 1 && games.get(loadedCount).getUiType() == 0) {
                        loadedCount++;
                    }
                }
                upNext = response.body().getUp().getNext();
                downNext = response.body().getDown().getNext();

                adapter = new GameListAdapter(games, LiveCategoryFragment.this);
                gameList.setAdapter(adapter);
                layoutManager.scrollToPositionWithOffset(itemIndex, itemSpacing);
                refreshLayout.setRefreshing(false);
                gameList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        switch (newState) {
                            case RecyclerView.SCROLL_STATE_IDLE:
                                int lastItemPos = layoutManager.findFirstVisibleItemPosition();
                                int childCount = layoutManager.getChildCount();
                                // Like loadGames' onScrolled guard, this skips the bottom check
                                // when the first visible position is past the adapter's items.
                                if (lastItemPos < adapter.getItemCount()) {
                                    int totalCount = layoutManager.getItemCount();
                                    boolean isBottom = lastItemPos + childCount == totalCount;
                                    if (isBottom && !upNext.equals("0") && !loadingPaging) {
                                        loadPreviousPage();
                                    }
                                }
                                break;
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        Game game;
                        int firstItemPos = layoutManager.findFirstVisibleItemPosition();
                        try {
                            game = games.get(firstItemPos);
                            if (!currentDate.equals(game.getDate()) && games.get(firstItemPos).getDate() != null) {
                                currentDate = games.get(firstItemPos).getDate();
                                dayTitle.setText(currentDate);
                            }
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                });

                if (games.size() == 0) {
                    ViewStub stub = rootView.findViewById(R.id.no_more);
                    if (stub != null) {
                        stubView = stub.inflate();
                    }
                }

                refreshUpdates();
            }

            @Override
            public void onFailure(Call<HomeCategoryGame> call, Throwable t) {

                refreshLayout.setRefreshing(false);
                refreshLayout.setVisibility(View.GONE);

                if (!call.isCanceled()) {
                    call.cancel();
                }

                // stubView here is the view last inflated from a stub, shown again so the user can
                // retry.
                stubView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
    }

    /**
     * Reorders gamePage.getUp()'s own list and returns it, so the response objects are changed in
     * place.
     */
    private List<Game> mergeMatchList(HomeCategoryGame gamePage, String time, boolean colonForScore) {
        List<Game> upList = gamePage.getUp().getMatchList();
        // Reverses the "down" list in place so that its last element, the one read back by
        // loadGames and reloadGames, ends up just before the "up" games.
        Collections.reverse(gamePage.getDown().getMatchList());
        upList.addAll(0, gamePage.getDown().getMatchList());
        // Both lists go through prepareGameListWithDateHidingScore with the page URL, the
        // response's "time" header and the score flag.
        GameListUtils.prepareGameListWithDateHidingScore(upList, gamePage.getURL(), time, colonForScore);
        return upList;
    }

    /**
     * Adds a loading row and requests the "up" page at upNext. The loading row is then replaced by
     * the new games, or by a no-more row when the page is empty.
     */
    private void loadPreviousPage() {
        // The flag is set before the request starts, so the scroll listener cannot start a second
        // request while this one runs.
        loadingPaging = true;

        adapter.addLoadingItem();
        RetrofitHelper.getGameLivePagingService().getGameLivePagingService("1", category.getCateid(), category.getOpentype(), "up", upNext).enqueue(new retrofit2.Callback<HomeCategoryPaging>() {
            @Override
            public void onResponse(Call<HomeCategoryPaging> call, Response<HomeCategoryPaging> response) {
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;

                upNext = response.body().getNext();
                List<Game> upPaging = GameListUtils.prepareGameListWithDateHidingScore(response.body().getMatchList(), response.body().getURL(), response.headers().get("time"), showScore);

                // The loading row is removed before appending, so the new games follow the old
                // ones directly.
                adapter.removeLastItem();
                if (upPaging.size() > 0) {
                    adapter.appendGames(upPaging);
                } else {
                    adapter.addNoMoreItem();
                }
                loadingPaging = false;
            }

            @Override
            public void onFailure(Call<HomeCategoryPaging> call, Throwable t) {
                if (!call.isCanceled()) {
                    call.cancel();
                }
                // The loading row goes and the next scroll to the end asks again.
                adapter.removeLastItem();
                loadingPaging = false;
            }
        });
    }

    /**
     * Requests the "down" page at downNext and prepends it, keeping the former first row in view.
     * state records the list size before the request; 0 means the list was empty.
     */
    private void loadNextPage() {
        final int state = games.size();
        RetrofitHelper.getGameLivePagingService().getGameLivePagingService("1", category.getCateid(), category.getOpentype(), "down", downNext).enqueue(new retrofit2.Callback<HomeCategoryPaging>() {
            @Override
            public void onResponse(Call<HomeCategoryPaging> call, Response<HomeCategoryPaging> response) {
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;

                downNext = response.body().getNext();
                // Reversed to match the order mergeMatchList gives the "down" games.
                Collections.reverse(response.body().getMatchList());
                List<Game> downPaging = GameListUtils.prepareGameListWithDateHidingScore(response.body().getMatchList(), response.body().getURL(), response.headers().get("time"), showScore);

                if (downPaging.size() > 0) {
                    // Shifts the join by the rows added in front, e.g. loadedCount 3 plus 4
                    // prepended games gives 7, the same game as before.
                    loadedCount += downPaging.size();
                    adapter.prependGames(downPaging);
                    // After prepending 4 games, position 4 is the former first row; it sits at
                    // offset 0 when the list was empty before, and 2 × itemSpacing below the top
                    // otherwise.
                    if (state == 0) {
                        layoutManager.scrollToPositionWithOffset(downPaging.size(), 0);
                    } else {
                        layoutManager.scrollToPositionWithOffset(downPaging.size(), 2 * itemSpacing);
                    }
                    // Hides any inflated stub view, such as no_more, once the list has games.
                    if (stubView != null) {
                        stubView.setVisibility(View.GONE);
                    }
                }
                refreshLayout.setRefreshing(false);
                dayTitle.setVisibility(View.VISIBLE);
                refreshUpdates();
            }

            @Override
            public void onFailure(Call<HomeCategoryPaging> call, Throwable t) {
                if (!call.isCanceled()) {
                    call.cancel();
                }
                refreshLayout.setRefreshing(false);
                dayTitle.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        showScore = PrefsHelper.getBoolean(context, "showScore", false);
        itemSpacing = DensityUtils.dpToPx(context, 30.0F);
        homeShareJson = PrefsHelper.getStringFrom(this.context, "home_share", "home_share", null);
    }

    @Override
    public void onGameSelected(Game game) {
        Intent intent = new Intent(getActivity(), DetailGameActivity.class);
        intent.putExtra(GAME_KEY, game);
        startActivity(intent);

        StatsReporter.reportSingleGame(context, game);
    }

    @Override
    public void onGameAction(Game game) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The service is bound on every onResume() call and unbound in onPause(), so the binding lasts only
        // while the fragment is in that state.
        if (category != null) {
            bindUpdateService(category);
        }

        // Fetches scores once over HTTP as well, alongside the service started above.
        refreshUpdates();
    }

    @Override
    public void onPause() {
        try {
            if (updateService != null && updateService.asBinder().isBinderAlive()) {
                getActivity().unbindService(serviceConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // This clears this fragment's callback; a new fragment has its own.
        updateCallback = null;
        super.onDestroy();
    }

    public GameListAdapter getAdapter() {
        return adapter;
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Applies updates only when an adapter exists and the list is idle, so an update that arrives
     * during a scroll is dropped. The visible range and loadedCount are passed to the adapter.
     */
    public void onCategoryUpdate(CategoryUpdateList updateList) {
        Logger.logInfo(updateList);
        if (adapter != null && gameList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            int startIndex = layoutManager.findFirstVisibleItemPosition();
            int endIndex = layoutManager.findLastVisibleItemPosition();
            adapter.updateScoresRange(loadedCount, startIndex, endIndex, updateList);
        }
    }

    private void refreshUpdates() {
        // One-off HTTP fetch of the category's score list; failures are ignored and leave the list
        // unchanged.
        RetrofitHelper.getCategoryUpdateService().getUpdateListCategory(category.getCateid() + "").enqueue(new retrofit2.Callback<CategoryUpdateList>() {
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

    /**
     * Binds CategoryUpdateService through the activity with the category id as text and
     * refreshIntervalMs. BIND_AUTO_CREATE creates the service if it is not already running.
     */
    private void bindUpdateService(GameCategoryClassification categoryClassification) {
        Intent intent = new Intent(getActivity(), CategoryUpdateService.class);
        CategoryServiceNeed serviceNeed = new CategoryServiceNeed();
        serviceNeed.setRefreshTime(refreshIntervalMs);
        serviceNeed.setCateId(categoryClassification.getCateid() + "");
        intent.putExtra(CATEGORY_NEED_KEY, serviceNeed);
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
}
