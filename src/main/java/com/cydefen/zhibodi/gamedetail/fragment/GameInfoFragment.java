/*
 * Loads a game's score-rate list from a Retrofit service and shows it in a RecyclerView inside a
 * SwipeRefreshLayout. The Game comes in as a parcelable argument. loadData can also be triggered
 * by pull-to-refresh and by a floating reload button; it enqueues a request keyed by the game id
 * and reports a single-game stat. All results go to one adapter, created on the first result and
 * updated after that. The adapter gets null whenever no usable data came back.
 */
package com.cydefen.zhibodi.gamedetail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydefen.zhibodi.core.BaseFragment2;
import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.ScoreRatePage;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.gamedetail.war.ScoreRateAdapter;
import com.cydefen.zhibodi.util.stats.StatsReporter;
import com.zhibodi.pingpangqiu.R;


import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GameInfoFragment extends BaseFragment2 {
    /**
     * Key under which newInstance stores the whole Game parcelable; onCreate reads it back with
     * the same key.
     */
    public static final String LIVE_ID_KEY = "LIVE_ID";

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FloatingActionButton reloadButton;
    private Context context;
    /**
     * Created on the first callback, success or not, and reused afterwards, so it outlives view
     * recreation while this fragment instance lives.
     */
    private ScoreRateAdapter scoreRateAdapter;
    private Game game;

    public static GameInfoFragment newInstance(Game game) {
        GameInfoFragment fragment = new GameInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(LIVE_ID_KEY, game);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            game = getArguments().getParcelable(LIVE_ID_KEY);
        }
    }

    @Override
    public void loadData() {
        // The spinner is switched on here so that a button-triggered load shows the same indicator
        // as a pull; both callbacks switch it off.
        refreshLayout.setRefreshing(true);
        // enqueue runs the call off the main thread, and Retrofit on Android delivers callbacks on
        // the main thread, so views are touched directly in them. A game id of 7 is sent as "7".
        RetrofitHelper.getScoreRateService().getScoreRate(game.getId() + "").enqueue(new Callback<ScoreRatePage>() {
            @Override
            public void onResponse(Call<ScoreRatePage> call, Response<ScoreRatePage> response) {
                // Only status 200 counts as success: a 204 or a 500, for example, goes to the else
                // branch and the adapter gets null.
                if (response.code() == 200) {
                    // The first result creates and attaches the adapter, and later loads go
                    // through updateRates, so the RecyclerView keeps the same adapter.
                    if (scoreRateAdapter == null) {
                        scoreRateAdapter = new ScoreRateAdapter(response.body().getDataItems());
                        recyclerView.setAdapter(scoreRateAdapter);
                    } else {
                        scoreRateAdapter.updateRates(response.body().getDataItems());
                    }
                } else {
                    // error responses carry no body
                    if (scoreRateAdapter == null) {
                        scoreRateAdapter = new ScoreRateAdapter(null);
                        recyclerView.setAdapter(scoreRateAdapter);
                    } else {
                        scoreRateAdapter.updateRates(null);
                    }
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<ScoreRatePage> call, Throwable t) {
                // A network or conversion failure ends like a non-200 response: the spinner stops
                // and the adapter receives null.
                refreshLayout.setRefreshing(false);
                if (scoreRateAdapter == null) {
                    scoreRateAdapter = new ScoreRateAdapter(null);
                    recyclerView.setAdapter(scoreRateAdapter);
                } else {
                    scoreRateAdapter.updateRates(null);
                }
            }
        });
        // This runs right after enqueue, not after the response, so the stat is reported once per
        // load whether or not the request succeeds.
        StatsReporter.reportSingleGame(context, getMatchTitle(game));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tech_score_rate, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_tech_score_rate);
        // Tints the refresh spinner with the app theme color.
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.globalTheme));
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_score_rate);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A view made again while this fragment lives gets the adapter it already has.
        recyclerView.setAdapter(scoreRateAdapter);
        // Pull-to-refresh and the reload button both just rerun loadData, which sets the spinner
        // and sends a new request.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        reloadButton = (FloatingActionButton) view.findViewById(R.id.fab_tech_reload);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }
}
