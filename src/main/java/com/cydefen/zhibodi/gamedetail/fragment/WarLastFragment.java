/*
 * Shows the latest matches of both sides of one game in a pull-to-refresh list, with separate
 * expand and collapse controls for the home and guest sides. The game comes from the argument
 * bundle. onViewCreated wires the list and refresh views and starts the first load, and every
 * swipe or resume starts another. Each reply from the war-last service goes into a WarLastAdapter
 * that is created on the first reply and refreshed in place afterwards, with null standing for a
 * failed or non-200 reply. The adapter reports the four expand and collapse clicks back here, and
 * this fragment forwards them to the adapter.
 */
package com.cydefen.zhibodi.gamedetail.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydefen.zhibodi.core.BaseFragment2;
import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.WarLastPage;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.gamedetail.war.WarLastAdapter;
import com.zhibodi.pingpangqiu.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WarLastFragment extends BaseFragment2 implements WarLastAdapter.OnTeamWarActionListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private Game game;
    /**
     * Null until the first reply arrives, because it is built in the load callbacks rather than in
     * onViewCreated.
     */
    private WarLastAdapter adapter;
    private static final String EXTRA_GAME = "GAME";

    private LinearLayoutManager layoutManager;

    /**
     * The game is stored in the bundle under EXTRA_GAME and read back in onCreate(). It must not be null,
     * because loadData() reads its id.
     */
    public static WarLastFragment newInstance(Game game) {
        WarLastFragment webPageFragment = new WarLastFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_GAME, game);
        webPageFragment.setArguments(bundle);
        return webPageFragment;
    }

    //fragment 创建的时候被调用此方法
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            game = getArguments().getParcelable(EXTRA_GAME);
        }
    }

    @Override
    public void loadData() {
        // This uses views found in onViewCreated(View, Bundle), so it must not run before that method.
        refreshLayout.setRefreshing(true);
        // The id goes out as its decimal text, so 7 becomes "7". The callbacks run on the main
        // thread, so they can update the views.
        RetrofitHelper.getWarLastService().getWarLast(game.getId() + "").enqueue(new Callback<WarLastPage>() {
            @Override
            public void onResponse(Call<WarLastPage> call, Response<WarLastPage> response) {
                //获取数据失败判断
                if (response.code() == 200) {
                    // The first successful reply builds and attaches the adapter, and later ones
                    // only swap its page.
                    if (adapter == null) {
                        adapter = new WarLastAdapter(response.body(), game, WarLastFragment.this);
                        recyclerView.setAdapter(adapter);
                    } else
                        adapter.refreshPage(response.body());
                } else {
                    // A non-200 status is treated like a failure and passes null as the page.
                    if (adapter == null) {
                        adapter = new WarLastAdapter(null,game,WarLastFragment.this);
                        recyclerView.setAdapter(adapter);
                    } else
                        adapter.refreshPage(null);
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<WarLastPage> call, Throwable t) {
                //获取数据失败加载占位视图
                if (adapter == null) {
                    // Uses the same null page as a bad status, so both error paths leave the
                    // adapter in the same state.
                    adapter = new WarLastAdapter(null,game,WarLastFragment.this);
                    recyclerView.setAdapter(adapter);
                } else
                    adapter.refreshPage(null);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_war_last, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_war_last);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_war_last);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.globalTheme));
        layoutManager = new LinearLayoutManager(getContext());
        // The layout manager is set before any adapter exists, so the first reply only has to
        // attach the adapter.
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe runs the same load as the first display, including turning the spinner
                // on again.
                loadData();
            }
        });
        // Data is loaded as soon as the views exist. onResume() loads it again, so a freshly shown
        // fragment can send two requests.
        loadData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHomeMoreClick() {
        // These four handlers call the adapter without checking for null, so they rely on a reply
        // having created it already.
        adapter.showHomeMoreWars();
    }

    @Override
    public void onHomeLessClick() {
        adapter.hideHomeMoreWars();
    }

    @Override
    public void onGuestMoreClick() {
        adapter.showGuestMoreWars();
    }

    @Override
    public void onGuestLessClick() {
        adapter.hideGuestMoreWars();
    }

    /**
     * This reloads every time onResume() runs, in addition to the load started in onViewCreated(View, Bundle).
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }
}
