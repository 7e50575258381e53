/*
 * Fetches the live-source page of type 13 and shows its sources in a left list. The first source
 * is selected at once, and its channels fill the right list. Tapping a source swaps the right
 * list's adapter. Tapping a channel hands its url to UrlOpener, which chooses between a plugin app
 * and the in-app browser.
 */
package com.cydefen.zhibodi.find;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cydefen.zhibodi.core.BaseActivity;
import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.LiveSourcePage;
import com.cydefen.zhibodi.datasource.entity.item.LiveSource;
import com.cydefen.zhibodi.datasource.entity.item.LiveSourceItem;
import com.cydefen.zhibodi.find.adapter.LiveSourceAdapter;
import com.cydefen.zhibodi.find.adapter.LiveSourceItemAdapter;
import com.cydefen.zhibodi.find.adapter.LiveSourceItemListener;
import com.cydefen.zhibodi.find.adapter.LiveSourceListener;
import com.cydefen.zhibodi.util.UrlOpener;
import com.cydefen.zhibodi.weiget.TopBar;
import com.zhibodi.pingpangqiu.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The live-source directory (type 13): the sources on the left, the channels of the chosen one
 * on the right; a channel opens through UrlOpener.
 */
public class LiveSourceActivity extends BaseActivity implements LiveSourceListener, LiveSourceItemListener {
    /**
     * Kept as a field because each source selection replaces this list's adapter. The source list
     * itself is only needed inside onCreate.
     */
    private RecyclerView itemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_source);
        TopBar topBar = (TopBar) findViewById(R.id.tb_live_source);
        topBar.setListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        // Declared final so the anonymous Retrofit callback can set its adapter once the response
        // arrives.
        final RecyclerView sourceList = (RecyclerView) findViewById(R.id.rv_live_source);
        sourceList.setLayoutManager(new LinearLayoutManager(this));
        itemList = (RecyclerView) findViewById(R.id.rv_live_source_item);
        itemList.setLayoutManager(new LinearLayoutManager(this));
        // The request is asynchronous, so both lists stay empty until onResponse runs on the main
        // thread.
        RetrofitHelper.getLiveSourceService().getLiveSourceService("13").enqueue(new Callback<LiveSourcePage>() {
            @Override
            public void onResponse(Call<LiveSourcePage> call, Response<LiveSourcePage> response) {
                // A missing body or an empty item list leaves both lists empty. Nothing is shown
                // or retried.
                if (response.body() != null && response.body().getItems().size() > 0) {
                    sourceList.setAdapter(new LiveSourceAdapter(response.body().getItems(), LiveSourceActivity.this));
                    // Selecting item 0 by hand fills the channel list straight away, so the right
                    // side is not blank before the first tap.
                    onLiveSourceClick(response.body().getItems().get(0));
                }
            }

            // A failed request is ignored, and the screen keeps its empty lists.
            @Override
            public void onFailure(Call<LiveSourcePage> call, Throwable t) {
            }
        });
    }

    /**
     * Overload called with a source: builds a new channel adapter from that source's video list.
     * The activity passes itself as the listener for channel taps.
     */
    @Override
    public void onLiveSourceClick(LiveSource liveSource) {
        itemList.setAdapter(new LiveSourceItemAdapter(liveSource.getVideo(), this));
    }

    /**
     * Overload called with a channel, told apart from the other by its parameter type. build()
     * opens the url immediately, and its return value is not kept.
     */
    @Override
    public void onLiveSourceClick(LiveSourceItem liveSourceItem) {
        new UrlOpener.Builder().withContext(this).withUrl(liveSourceItem.getUrl()).build();
    }
}
