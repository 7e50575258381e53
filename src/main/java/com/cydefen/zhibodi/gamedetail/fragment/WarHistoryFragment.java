/*
 * Shows the head-to-head history of one game in a pull-to-refresh list. The game arrives through
 * the argument bundle, and the views are looked up once the layout exists. Every resume or swipe
 * then asks the war-history service for that game's page. Each reply feeds a WarHistoryAdapter
 * that is made on the first reply and refreshed in place after that, and the adapter calls back
 * into this fragment when the list is expanded or collapsed. The spinner is switched on before
 * each request and off again in both callbacks.
 */
package com.cydefen.zhibodi.gamedetail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydefen.zhibodi.core.BaseFragment3;
import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.WarHistoryPage;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.gamedetail.war.WarHistoryAdapter;
import com.zhibodi.pingpangqiu.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WarHistoryFragment extends BaseFragment3 implements WarHistoryAdapter.OnWarActionListener {
    private RecyclerView recyclerView;
    /**
     * Created by the first finished request, not during view setup, so it is null until a reply
     * arrives and the click handlers must check it.
     */
    private WarHistoryAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Filled from the arguments in onCreate(Bundle); it stays null if no arguments were set.
     */
    private Game game;
    private static final String EXTRA_GAME = "GAME";

    /**
     * The game is stored in the bundle under EXTRA_GAME and read back in onCreate(). It must not be null,
     * because every load reads its id.
     */
    public static WarHistoryFragment newInstance(Game game) {
        WarHistoryFragment webPageFragment = new WarHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_GAME, game);
        webPageFragment.setArguments(bundle);
        return webPageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            game = getArguments().getParcelable(EXTRA_GAME);
        }
    }

    //加载交锋历史数据
    public void loadWarHistory() {
        // This uses refreshLayout and recyclerView, so it may only run after onViewCreated(View, Bundle) has
        // looked them up.
        refreshLayout.setRefreshing(true);
        // The id is sent as its decimal text, so 42 becomes "42". Retrofit on Android runs these
        // callbacks on the main thread, which lets them touch the views directly.
        RetrofitHelper.getWarHistoryService().getWarHistory(game.getId() + "").enqueue(new Callback<WarHistoryPage>() {
            @Override
            public void onResponse(Call<WarHistoryPage> call, Response<WarHistoryPage> response) {
                //获取数据失败判断
                if (response.code() == 200) {
                    // Only status 200 reaches here. The first success creates and attaches the
                    // adapter, and later ones reuse it through refreshPage.
                    if (adapter == null) {
                        adapter = new WarHistoryAdapter(response.body(), game, WarHistoryFragment.this);
                        recyclerView.setAdapter(adapter);
                    } else
                        adapter.refreshPage(response.body());
                } else {
                    // Any other status, 204 or 500 alike, is handled like a failed call, and the
                    // adapter receives null in place of a page.
                    if (adapter == null) {
                        adapter = new WarHistoryAdapter(null, game, WarHistoryFragment.this);
                        recyclerView.setAdapter(adapter);
                    } else
                        adapter.refreshPage(null);
                }
                // Runs after either branch, so the spinner stops whatever the status was.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<WarHistoryPage> call, Throwable t) {
                // Network or conversion errors end here. The spinner is stopped first, and the
                // adapter again gets null.
                refreshLayout.setRefreshing(false);
                if (adapter == null) {
                    adapter = new WarHistoryAdapter(null, game, WarHistoryFragment.this);
                    recyclerView.setAdapter(adapter);
                } else
                    adapter.refreshPage(null);
            }
        });
    }

    //当前方法创建fragment的视图
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_war_history, container, false);
    }

    //当fragment视图创建完成被调用
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_war_history);
        // This relies on the context field stored in onAttach(Context), which has to run before the view
        // is set up.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A view made again while this fragment lives gets the adapter it already has.
        recyclerView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_war_history);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.globalTheme));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadWarHistory();
            }
        });
    }

    //当fragment与活动建立联系以后被调用
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept in the inherited field that onViewCreated reads when it builds the layout manager.
        this.context = context;
    }

    @Override
    public void onMoreClick() {
        // Does nothing until the first reply has created the adapter.
        if (adapter != null)
            adapter.showMoreWars();
    }

    @Override
    public void onLessClick() {
        if (adapter != null)
            adapter.collapseWars();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after the view is created, since
        // onViewCreated starts no load of its own.
        loadWarHistory();
    }
}
