/*
 * Fetches one odds table for a game and shows its column titles in a header row above a
 * RecyclerView of rows. typeId and liveId arrive as String arguments. onViewCreated binds the
 * views, attaches any adapter that already exists and starts loadOdds, which pull-to-refresh and
 * the reload button also call. A 200 response fills the header and the adapter. A non-200 status
 * or a failure passes null to the adapter. The adapter is created once and then updated in place.
 */
package com.cydefen.zhibodi.gamedetail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydefen.zhibodi.core.BaseFragment3;
import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.OddsPage;
import com.cydefen.zhibodi.gamedetail.war.OddsAdapter;
import com.zhibodi.pingpangqiu.R;


import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OddsListFragment extends BaseFragment3 {

    /**
     * Both values are stored as Strings and sent to the odds service unchanged, e.g. typeId "2"
     * with liveId "42".
     */
    private static final String TYPE_ID_KEY = "TYPE_ID";
    private static final String LIVE_ID_KEY = "LIVE_ID";

    /**
     * Set in onAttach, before onViewCreated uses it for the layout manager and before showTitles
     * builds header cells with it.
     */
    private Context context;

    private String typeId;
    private String liveId;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FloatingActionButton reloadButton;
    private LinearLayout headerContainer;

    /**
     * Created by the first callback and reused after that, including when the view is made again.
     */
    private OddsAdapter oddsAdapter;

    public static OddsListFragment newInstance(String typeId, String liveId) {
        OddsListFragment fragment = new OddsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE_ID_KEY, typeId);
        bundle.putString(LIVE_ID_KEY, liveId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            typeId = getArguments().getString(TYPE_ID_KEY);
            liveId = getArguments().getString(LIVE_ID_KEY);
        }
    }

    /**
     * Needs onViewCreated to have run, because it touches refreshLayout at once and recyclerView
     * and headerContainer in the callbacks.
     */
    public void loadOdds() {
        refreshLayout.setRefreshing(true);
        // The same service method is called for every typeId; only the argument sent differs.
        RetrofitHelper.getOddsService().getAsianPlate(typeId, liveId).enqueue(new Callback<OddsPage>() {
            @Override
            public void onResponse(Call<OddsPage> call, Response<OddsPage> response) {
                refreshLayout.setRefreshing(false);
                if (response.code() == 200) {
                    // showTitles only runs on a 200 response, so after a later error the header
                    // keeps whatever the last success put there.
                    showTitles(response.body());
                    if (oddsAdapter == null) {
                        oddsAdapter = new OddsAdapter(response.body().getData());
                        recyclerView.setAdapter(oddsAdapter);
                    } else {
                        oddsAdapter.updateOdds(response.body().getData());
                    }
                } else {
                    // A non-200 response clears the rows by passing null, creating the adapter
                    // first if no earlier result did.
                    if (oddsAdapter == null) {
                        oddsAdapter = new OddsAdapter(null);
                        recyclerView.setAdapter(oddsAdapter);
                    } else {
                        oddsAdapter.updateOdds(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<OddsPage> call, Throwable t) {
                // A failure stops the spinner and clears the rows the same way a non-200 response
                // does.
                refreshLayout.setRefreshing(false);
                if (oddsAdapter == null) {
                    oddsAdapter = new OddsAdapter(null);
                    recyclerView.setAdapter(oddsAdapter);
                } else {
                    oddsAdapter.updateOdds(null);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_odds, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_odds_data);
        headerContainer = (LinearLayout) view.findViewById(R.id.ll_odds_header_container);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_odds);
        // Tints the refresh spinner with the app theme color.
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.globalTheme));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOdds();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A view made again while this fragment lives gets the adapter it already has.
        recyclerView.setAdapter(oddsAdapter);
        reloadButton = (FloatingActionButton) view.findViewById(R.id.fab_odds_reload);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOdds();
            }
        });
        // Starts the first load as soon as the view exists. With no earlier adapter, the list
        // stays empty until a callback creates one.
        loadOdds();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The header shows only when the page has at least one title and at least one data row. For
     * example, 3 titles with 0 rows hide it, while 3 titles with 5 rows make 3 cells. A null page
     * also hides it.
     */
    private void showTitles(OddsPage page) {
        if (page == null) {
            headerContainer.setVisibility(View.GONE);
        } else if (page.getTitle() != null && page.getTitle().size() > 0 &&
                (page.getData() != null && page.getData().size() > 0)) {
            headerContainer.setVisibility(View.VISIBLE);
            // Old cells are removed first so that a reload replaces the header instead of
            // appending to it.
            headerContainer.removeAllViews();
            for (int i = 0; i < page.getTitle().size(); i++) {
                TextView titleTextView = new TextView(context);
                titleTextView.setGravity(Gravity.CENTER);
                // setPadding takes pixels, so this is 12 px on each side whatever the screen
                // density.
                titleTextView.setPadding(12, 0, 12, 0);
                // Weight 1 on every cell makes the cells share the container's space equally along
                // its orientation.
                titleTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
                titleTextView.setText(page.getTitle().get(i));
                headerContainer.addView(titleTextView);
            }
        } else {
            headerContainer.setVisibility(View.GONE);
        }
    }
}
