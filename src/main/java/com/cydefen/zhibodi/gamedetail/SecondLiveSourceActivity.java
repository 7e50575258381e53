/*
 * Shows the sources of one group, received as the "LIVE_SOURCE" parcelable extra, titled by the
 * group's GameRes name. The activity is the adapter's callback. A tap opens the source through
 * UrlOpener with its plat as the plugin id. The link action copies the live url to the clipboard,
 * shows a "copied" toast and starts the send-to-TV screen.
 */
package com.cydefen.zhibodi.gamedetail;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.cydefen.zhibodi.core.BaseActivity;
import com.cydefen.zhibodi.datasource.entity.item.DetailLiveSource;
import com.cydefen.zhibodi.datasource.entity.item.GameRes;
import com.cydefen.zhibodi.gamedetail.source.LiveSourceAdapter2;
import com.cydefen.zhibodi.gamedetail.source.listener.LiveSourceCallback;
import com.cydefen.zhibodi.send_to_tv.SendDataActivity;
import com.cydefen.zhibodi.util.UrlOpener;
import com.cydefen.zhibodi.weiget.TopBar;
import com.zhibodi.pingpangqiu.R;

/**
 * Lists the sources of one group ("LIVE_SOURCE"); a tap opens the source, the link button copies
 * it and opens the send-to-TV screen.
 */
public class SecondLiveSourceActivity extends BaseActivity implements LiveSourceCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_live_source);
        // The extra must be present: its GameRes name sets the title, and its list feeds the
        // adapter.
        DetailLiveSource source = getIntent().getParcelableExtra("LIVE_SOURCE");
        TopBar topBar = (TopBar) findViewById(R.id.tb_second_live_source);
        topBar.setTitle(source.getGameRes().getName());
        topBar.setListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_second_live_source);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reports taps back through the LiveSourceCallback methods below.
        list.setAdapter(new LiveSourceAdapter2(source.getList(), this));
    }

    /**
     * Passing plat as the plugin id lets UrlOpener send a plat containing "_cj" to its plugin app.
     * Any other plat falls back to the scheme check or the browser.
     */
    @Override
    public void onSecondLiveSource(GameRes item) {
        new UrlOpener.Builder().withContext(this).withUrl(item.getLive_url()).withPluginId(item.getPlat()).build();
    }

    /**
     * The url is placed on the clipboard before SendDataActivity starts. SendDataActivity receives
     * no extras here.
     */
    @Override
    public void onSendUrl(GameRes item) {
        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(item.getLive_url());
        Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(this, SendDataActivity.class));
    }
}
