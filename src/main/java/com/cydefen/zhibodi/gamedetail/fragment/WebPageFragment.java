/*
 * Shows a web page in an X5WebView, with a progress bar that follows page loading. The address
 * comes from the argument bundle. onCreate reads and logs the address, onViewCreated finds the
 * views and hooks up the progress listener, and loadData hands the address to the web view. The
 * web view is torn down when the fragment detaches.
 */
package com.cydefen.zhibodi.gamedetail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.cydefen.zhibodi.core.BaseFragment2;
import com.cydefen.zhibodi.util.Logger;
import com.cydefen.zhibodi.webview.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.zhibodi.pingpangqiu.R;

public class WebPageFragment extends BaseFragment2 {
    private X5WebView webView;
    private ProgressBar progressBar;
    /**
     * May be null if the bundle had no entry under EXTRA_COMMENT_URL.
     */
    private String url;
    private static final String EXTRA_COMMENT_URL = "COMMENT_URL";

    /**
     * The address is stored under EXTRA_COMMENT_URL and read back in onCreate().
     */
    public static WebPageFragment newInstance(String url) {
        WebPageFragment webPageFragment = new WebPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_COMMENT_URL, url);
        webPageFragment.setArguments(bundle);
        return webPageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(EXTRA_COMMENT_URL);
            Logger.logInfo(url);
        }
    }

    @Override
    public void loadData() {
        // webView is only set in onViewCreated(View, Bundle), so this must run after the view exists.
        webView.loadUrl(url);
    }

    //当前方法创建fragment的视图
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_common, container, false);
    }

    //当fragment视图创建完成被调用
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        // A max of 100 matches the 0 to 100 range that onProgressChanged reports.
        progressBar.setMax(100);
        webView = (X5WebView) view.findViewById(R.id.X5_comment);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is offset by 20 so it never looks empty: progress 0 shows 20, 50 shows
                // 70 and 79 shows 99. From 80 on, the bar is hidden rather than filled.
                if (newProgress < 80) {
                    progressBar.setProgress(20 + newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    //当fragment与活动建立联系以后被调用
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Child views are removed before destroy(), and both steps run after super.onDetach().
        // loadData must not run after this point.
        webView.removeAllViews();
        webView.destroy();
    }
}
