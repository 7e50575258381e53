/*
 * Opens the URL extra in an X5WebView under a TopBar whose left button finishes the activity. A
 * NAME extra sets the title once. When NAME is absent, the WebChromeClient replaces the title with
 * the one the page reports.
 */
package com.cydefen.zhibodi.webview;

import android.os.Bundle;

import com.cydefen.zhibodi.core.BaseActivity;
import com.cydefen.zhibodi.weiget.TopBar;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.zhibodi.pingpangqiu.R;

/**
 * Shows the web page at "URL" under the title "NAME", or the page's own title when none is given.
 */
public class BrowserActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        final TopBar topBar = (TopBar) findViewById(R.id.tb_browser);
        // Held final so the WebChromeClient below can test whether a name was given.
        final String name = getIntent().getStringExtra("NAME");
        topBar.setTitle(name);
        topBar.setListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        X5WebView webView = (X5WebView) findViewById(R.id.wv_browser);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A given name wins, so later page titles never overwrite it.
                if (name == null) {
                    topBar.setTitle(title);
                }
            }
        });
        // Loading starts only after the title callback is set, so no title the page reports is
        // missed.
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

}
