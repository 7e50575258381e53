/*
 * Shows a data ranking table for one GameTwoId handed in through the fragment arguments. loadData
 * requests interface "7" with the id's cateid, id and opentype, reads the raw body as text, passes
 * it through GameListUtils.transformJson and parses the result into a DataRankingPage with Gson.
 * The page then sets both a grid layout sized to its td list and a DataRankingAdapter on the
 * RecyclerView, which onViewCreated must have found before a response arrives.
 */
package com.cydefen.zhibodi.category.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydefen.zhibodi.category.adapter.DataRankingAdapter;
import com.cydefen.zhibodi.core.BaseFragment2;
import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.DataRankingPage;
import com.cydefen.zhibodi.datasource.entity.item.GameTwoId;
import com.cydefen.zhibodi.util.GameListUtils;
import com.cydefen.zhibodi.preference.gson.GsonProvider;
import com.zhibodi.pingpangqiu.R;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DataRankingFragment extends BaseFragment2 {

    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static final String KEY_TWO_ID = "TWO_ID";

    private RecyclerView recyclerView; // 数据排行RecyclerView

    /**
     * Null if the fragment was created without arguments, and then loadData throws on getCateid.
     */
    private GameTwoId gameTwoId;

    /**
     * Build instances here so the id survives fragment re-creation through its arguments.
     */
    public static DataRankingFragment newInstance(GameTwoId gameTwoId) {
        DataRankingFragment fragment = new DataRankingFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_TWO_ID, gameTwoId);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gameTwoId = (GameTwoId) getArguments().getSerializable(KEY_TWO_ID);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_date_ranking, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 数据排行 RecyclerView
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_data_ranking);
    }

    @Override
    public void loadData() {

        // The id's fields travel to the call in the order cateid, id, opentype.
        RetrofitHelper.getGameDateRankingService().getGameDateRankingService("7", gameTwoId.getCateid(), gameTwoId.getId(), gameTwoId.getOpentype())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                        try {
                            // string() reads the whole body once and may throw IOException, which
                            // the catch below handles.
                            String json = response.body().string();
                            // The body is reshaped before parsing; only the transformed text is
                            // given to Gson.
                            json = GameListUtils.transformJson(json);

                            DataRankingPage page = GsonProvider.getGson().fromJson(json, DataRankingPage.class);

                            // Grid span count equals the number of td entries, one column per
                            // entry, and at least 1, as GridLayoutManager asks.
                            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), Math.max(1, page.getTd().size())));
                            // The adapter takes the whole page, the same one that sets the column
                            // count above.
                            recyclerView.setAdapter(new DataRankingAdapter(page));

                        } catch (IOException e) {
                            // On a read error the list is left without a layout manager or
                            // adapter.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
