/*
 * Shows the programs of one game category in a three-column staggered grid and loads further pages
 * as the user scrolls. loadData fetches offset 0, turns each program's image path into a full
 * address by prefixing the response's base URL, builds a ProgramAdapter and adds a scroll listener
 * that calls loadMore when the grid stops at its end. itemCount, loadingMore and endReached are
 * shared across loading, refreshing and paging; paging stops when a page comes back empty. A
 * failed first load shows a retry view that calls retryLoad. Tapping a program opens
 * DetailProgramActivity with that program as an extra.
 */
package com.cydefen.zhibodi.category.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.cydefen.zhibodi.category.adapter.ProgramAdapter;
import com.cydefen.zhibodi.category.adapter.ProgramClickListener;
import com.cydefen.zhibodi.core.BaseFragment2;
import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.ProgramContent;
import com.cydefen.zhibodi.datasource.entity.item.GameTwoId;
import com.cydefen.zhibodi.datasource.entity.item.Program;
import com.cydefen.zhibodi.programdetail.DetailProgramActivity;
import com.zhibodi.pingpangqiu.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GameProgramFragment extends BaseFragment2 implements ProgramClickListener {
    /**
     * Supplies the cateid, id and opentype for every request; it stays null without arguments.
     */
    private GameTwoId gameTwoId;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ProgramAdapter adapter;
    private View
            rootView,
            againView;
    /**
     * Items of the last first-page load or refresh, with their image paths already prefixed.
     */
    private List<Program> programList;
    /**
     * Number of programs received so far; it is the offset sent by loadMore.
     */
    private int itemCount;
    /**
     * Kept in a field because the scroll listener reads its per-span visible positions and its
     * item count.
     */
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Extra key that onProgramClick stores the tapped Program under in the detail Intent.
     */
    public final static String EXTRA_PROGRAM = "program";
    /**
     * Bundle key shared by newInstance and onCreate for the GameTwoId.
     */
    public static final String ARG_TWO_ID = "TWO_ID";
    /**
     * True while a loadMore request is pending, so no second request for the same offset starts.
     */
    private boolean loadingMore;
    /**
     * Set when a page returns no items; refreshData clears it.
     */
    private boolean endReached;

    /**
     * Stores the GameTwoId as a Serializable argument, so it is restored if the framework
     * re-creates the fragment.
     */
    public static GameProgramFragment newInstance(GameTwoId gameTwoId) {
        GameProgramFragment fragment = new GameProgramFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TWO_ID, gameTwoId);
        fragment.setArguments(args);
        return fragment;
    }

    public GameProgramFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gameTwoId = (GameTwoId) getArguments().getSerializable(ARG_TWO_ID);
        }
    }

    @Override
    public void loadData() {
        // The spinner runs until one of the callbacks stops it.
        refreshLayout.setRefreshing(true);
        // Requests the first page, offset 0, for this game.
        RetrofitHelper.getGameProgramService().getGameContentService("7", gameTwoId.getCateid(), gameTwoId.getId(), gameTwoId.getOpentype(), 0)
                .enqueue(new Callback<ProgramContent>() {
                    @Override
                    public void onResponse(Call<ProgramContent> call, Response<ProgramContent> response) {
                        // The body is read only when RetrofitHelper.failedWithoutBody returns
                        // false.
                        if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                        programList = response.body().getItems();
                        // Each img becomes the response's getURL() value followed by the item's
                        // own img. A list must go through this loop only once, or the prefix would
                        // be doubled.
                        for (int i=0;i<programList.size();i++) {
                            programList.get(i).setImg(response.body().getURL() + programList.get(i).getImg());
                        }
                        // itemCount is set to the first page's size, which becomes the offset of
                        // the first loadMore.
                        itemCount = response.body().getItems().size();
                        // A new adapter replaces any earlier one, with this fragment as its click
                        // listener.
                        adapter = new ProgramAdapter(programList, GameProgramFragment.this);
                        recyclerView.setAdapter(adapter);
                        refreshLayout.setRefreshing(false);
                        // Added after the adapter exists, because loadMore appends to it.
                        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                                switch (newState) {
                                    case RecyclerView.SCROLL_STATE_IDLE:
                                        // load the next page once the grid is scrolled to its end
                                        int[] firstVisibleItemPositions = layoutManager.findFirstVisibleItemPositions((int[]) null);
                                        // getChildCount counts attached views, not a position. For
                                        // example, first positions [12, 13, 14] and 9 children
                                        // give 12 + 9 = 21, which equals an item count of 21, so
                                        // loadMore runs.
                                        int lastVisibleItemPosition = layoutManager.getChildCount();
                                        if (firstVisibleItemPositions[0] + lastVisibleItemPosition == layoutManager.getItemCount()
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
                    public void onFailure(Call<ProgramContent> call, Throwable t) {
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setVisibility(View.GONE);
                        ViewStub stub = (ViewStub) rootView.findViewById(R.id.again);
                        // The stub is found only until its first inflation; on later failures this
                        // step is skipped.
                        if (stub != null) {
                            againView = stub.inflate();
                            againView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The list is made visible again before the retry view is
                                    // hidden.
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
     * againView inflated by loadData's failure path.
     */
    private void retryLoad() {
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(true);
        RetrofitHelper.getGameProgramService().getGameContentService("7", gameTwoId.getCateid(), gameTwoId.getId(), gameTwoId.getOpentype(), 0)
                .enqueue(new Callback<ProgramContent>() {
                    @Override
                    public void onResponse(Call<ProgramContent> call, Response<ProgramContent> response) {
                        if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                        programList = response.body().getItems();
                        for (int i=0;i<programList.size();i++) {
                            programList.get(i).setImg(response.body().getURL() + programList.get(i).getImg());
                        }
                        itemCount = response.body().getItems().size();
                        adapter = new ProgramAdapter(programList, GameProgramFragment.this);
                        recyclerView.setAdapter(adapter);
                        refreshLayout.setRefreshing(false);
                        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                                switch (newState) {
                                    case RecyclerView.SCROLL_STATE_IDLE:
                                        int[] firstVisibleItemPositions = layoutManager.findFirstVisibleItemPositions((int[]) null);
                                        int lastVisibleItemPosition = layoutManager.getChildCount();
                                        if (firstVisibleItemPositions[0] + lastVisibleItemPosition == layoutManager.getItemCount()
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
                    public void onFailure(Call<ProgramContent> call, Throwable t) {
                        // Cancels the call only if it is not already canceled.
                        if (!call.isCanceled()) call.cancel();
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setVisibility(View.GONE);
                        againView.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Pull-to-refresh replaces the adapter's items with page 0 and resets the offset to that
     * page's size, so paging starts over; it needs an adapter already built by a successful load.
     */
    private void refreshData() {
        RetrofitHelper.getGameProgramService().getGameContentService("7", gameTwoId.getCateid(), gameTwoId.getId(), gameTwoId.getOpentype(), 0)
                .enqueue(new Callback<ProgramContent>() {
                    @Override
                    public void onResponse(Call<ProgramContent> call, Response<ProgramContent> response) {
                        if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                        programList = response.body().getItems();
                        itemCount = response.body().getItems().size();
                        // Without this, an empty page seen before the refresh would keep the grid
                        // from paging again.
                        endReached = false;
                        for (int i=0;i<programList.size();i++) {
                            // The refreshed items get the same image-path prefix as those from a
                            // first load.
                            programList.get(i).setImg(response.body().getURL() + programList.get(i).getImg());
                        }
                        // The new page replaces the adapter's items in place; no new adapter or
                        // scroll listener is created.
                        adapter.replacePrograms(programList);
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<ProgramContent> call, Throwable t) {
                        // The grid keeps its current items; only the spinner stops.
                        call.cancel();
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_game_program);
        // Three spans with orientation 1, which is StaggeredGridLayoutManager.VERTICAL, so items
        // fill three columns and the grid scrolls vertically.
        layoutManager = new StaggeredGridLayoutManager(3, 1);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_program);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.globalTheme));
        // Each pull on the refresh layout runs refreshData.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_program, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onProgramClick(Program program) {
        // The tapped Program is put into the Intent whole, under EXTRA_PROGRAM.
        Intent intent = new Intent(getActivity(), DetailProgramActivity.class);
        intent.putExtra(EXTRA_PROGRAM, program);
        startActivity(intent);
    }

    private void loadMore() {
        // Set before the request so that idle-at-end events during it are ignored by the scroll
        // listener.
        loadingMore = true;
        // itemCount is the offset of the next page
        RetrofitHelper.getGameProgramService().getGameContentService("7", gameTwoId.getCateid(), gameTwoId.getId(), gameTwoId.getOpentype(), itemCount)
                .enqueue(new Callback<ProgramContent>() {
                    @Override
                    public void onResponse(Call<ProgramContent> call, Response<ProgramContent> response) {
                        if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                        // For example, if a request at offset 60 returns 0 items, itemCount stays
                        // 60, endReached becomes true and no more pages are requested until a
                        // refresh.
                        itemCount += response.body().getItems().size();
                        endReached = response.body().getItems().size() == 0;
                        List<Program> temporaryList = response.body().getItems();
                        for (int i=0;i<temporaryList.size();i++) {
                            // Each new item gets the same base-URL prefix as the first page before
                            // it is appended.
                            temporaryList.get(i).setImg(response.body().getURL() + temporaryList.get(i).getImg());
                        }
                        // The new items are appended after those already shown; this grid adds no
                        // loading or end marker rows.
                        adapter.appendPrograms(temporaryList);
                        loadingMore = false;
                    }

                    @Override
                    public void onFailure(Call<ProgramContent> call, Throwable t) {
                        call.cancel();
                        // The next scroll to the end asks again.
                        loadingMore = false;
                    }
                });
    }
}
