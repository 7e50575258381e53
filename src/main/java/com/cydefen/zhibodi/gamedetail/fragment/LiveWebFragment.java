/*
 * Shows a match page inside an X5WebView, keeps the view hidden while a page loads, then injects a
 * script that strips header, title, grid and footer elements before showing it. onViewCreated
 * loads a fixed page and installs a progress listener. When progress reaches 100, the listener
 * posts message 100 to handler with a 1.5 s delay; the remove button posts the same message at
 * once. The injected script reports each element it cannot find through the "android" bridge. The
 * bridge posts message 1000, and handler shows it as a toast using the context saved in onAttach;
 * onDetach tears the web view down.
 */
package com.cydefen.zhibodi.gamedetail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cydefen.zhibodi.webview.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.zhibodi.pingpangqiu.R;

@Deprecated
public class LiveWebFragment extends Fragment {
    /**
     * Argument key shared by newInstance, which stores the address, and onCreate, which reads it
     * back into url.
     */
    private static final String URL_KEY = "URL";
    private X5WebView webView;
    private Button removeButton;
    private Button loadUrlButton;
    private EditText editText;
    private String url;
    /**
     * Saved in onAttach and used by handler to build toasts; it is null until the fragment is
     * attached.
     */
    private Context context;

    public LiveWebFragment() {

    }

    /**
     * Passing the address through setArguments keeps it in the fragment's argument bundle, which
     * the framework restores when it recreates the fragment, unlike a constructor parameter.
     */
    public static LiveWebFragment newInstance(String url) {
        LiveWebFragment fragment = new LiveWebFragment();
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the bare constructor, in which case
        // url stays null.
        if (getArguments() != null) {
            url = getArguments().getString(URL_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_animation_live, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        webView = (X5WebView) view.findViewById(R.id.forum_context);
        webView.addJavascriptInterface(new ToastJsInterface(), "android"); // android就是js里面 调用android 方法的对象
        // The view stays hidden until handler's message 100 has run the stripping script, so the
        // page is not shown with its header and footer in place.
        webView.setVisibility(View.INVISIBLE);
        webView.loadUrl("http://www.flashscore.com/match/tYjMwO0N/");
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress is reported in steps up to 100 and only the final value schedules the
                // strip; each load that reaches 100 schedules another one, so an address loaded
                // through the button is stripped too.
                if (newProgress == 100){
                    // Because of the 1500 ms wait, the lookups run on the page as it stands 1.5 s
                    // after loading completes; elements added after that point are not removed.
                    handler.sendEmptyMessageDelayed(100, 1500);
                }

            }
        });
        removeButton = (Button) view.findViewById(R.id.btn_remove);
        loadUrlButton = (Button) view.findViewById(R.id.btn_load_url);
        editText = (EditText) view.findViewById(R.id.edit_live_url);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends message 100 with no delay, running the same strip-and-show step on demand,
                // whether or not the page has finished loading.
                handler.sendEmptyMessage(100);
            }
        });
        loadUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding first keeps the new page out of sight until its own progress reaches 100
                // and the strip runs again; an empty field is passed to loadUrl unchanged.
                webView.setVisibility(View.INVISIBLE);
                webView.loadUrl(editText.getText().toString());
            }
        });
    }

    private void initViews() {

    }

    @Override
    public void onDetach() {
        releaseWebView();
        super.onDetach();
    }

    /**
     * Clears back/forward history, cached resources including those on disk (the true flag) and
     * saved form data, then destroys the view; the null check covers detaching before
     * onViewCreated ran.
     */
    public void releaseWebView() {
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.clearFormData();
            webView.destroy();
        }
    }

    /**
     * Exposed to page script as the "android" object; showToast does not touch the UI itself but
     * packs the text into a Bundle under "msg" with what=1000 and hands it to handler, which shows
     * it on the handler's thread.
     */
    public class ToastJsInterface {
        @JavascriptInterface
        public void showToast(String toast) {
            Message mg = Message.obtain();
            mg.what=1000;
            Bundle b =new Bundle();
            b.putString("msg",toast);
            mg.setData(b);
            handler.sendMessage(mg);
        }
    }

    // 100: strip page elements and show the page; 1000: show a toast sent from the page script
    Handler handler = new Handler() {
        // Built by a field initializer, so the handler binds to the looper of the thread that
        // constructs the fragment; messages 100 and 1000 are checked in separate ifs and any other
        // what value is ignored.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 100) {
                // post runs the injection through the web view's own message queue, after any work
                // already queued there.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // A javascript: URL runs the code in the current page instead of
                        // navigating. It defines showAndroidToast over the bridge and removes the
                        // HeaderContainer id, the first element of each of the two class lists,
                        // and the FooterContainer id. It toasts a message for each one it does not
                        // find, and a missing element does not stop the later lookups.
                        webView.loadUrl("javascript:" +
                                "function showAndroidToast(toast) {\n" +
                                        "   android.showToast(toast);\n" +
                                        "};\n" +
                                        "var needRemove = document.getElementById('HeaderContainer');\n" +
                                        "var parent;\n" +
                                        "if(needRemove!=null){\n" +
                                        "    parent = needRemove.parentElement;\n" +
                                        "    parent.removeChild(needRemove);\n" +
                                        "} else {\n" +
                                        "     showAndroidToast('no HeaderContainer');\n" +
                                        "}\n" +
                                        "needRemove = document.getElementsByClassName('ipe-EventViewTitle_Back');\n" +
                                        "if(needRemove!=null&&needRemove.length>0){\n" +
                                        "    var parent = needRemove[0].parentElement;\n" +
                                        "    parent.removeChild(needRemove[0]);\n" +
                                        "} else {\n" +
                                        "    showAndroidToast('ipe-EventViewTitle_Back');\n" +
                                        "}\n" +
                                        "\n\n" +
                                        "needRemove = document.getElementsByClassName('ip-MobileEventView_GridWrapper');\n" +
                                        "if(needRemove!=null&&needRemove.length>0){\n" +
                                        "    var parent = needRemove[0].parentElement;\n" +
                                        "    parent.removeChild(needRemove[0]);\n" +
                                        "} else{\n" +
                                        "    showAndroidToast('no ip-MobileEventView_GridWrapper');\n" +
                                        "}\n" +
                                        "needRemove = document.getElementById('FooterContainer');\n" +
                                        "if (needRemove != null){\n" +
                                        "    parent = needRemove.parentElement;\n" +
                                        "    parent.removeChild(needRemove);\n" +
                                        "} else{\n" +
                                        "    showAndroidToast('no FooterContainer');\n" +
                                        "}");
                        // The view is made visible however many of the elements were actually
                        // removed.
                        webView.setVisibility(View.VISIBLE);
                    }
                });
            }
            if(msg.what==1000){
                Bundle b = msg.getData();
                String msgStr = b.getString("msg");
                // Uses the context saved in onAttach; the text is whatever string the page passed
                // to showToast.
                Toast.makeText(context,msgStr,Toast.LENGTH_SHORT).show();
            }
        }
    };

    private static final String HIDE_PAGE_ELEMENTS_SCRIPT = "function showAndroidToast(toast) {\n" +
            "   android.showToast(toast);\n" +
            "};\n" +
            "var needRemove = document.getElementById('HeaderContainer');\n" +
            "var parent;\n" +
            "if(needRemove!=null){\n" +
            "    parent = needRemove.parentElement;\n" +
            "    parent.removeChild(needRemove);\n" +
            "} else {\n" +
            "     showAndroidToast('no HeaderContainer');\n" +
            "}\n" +
            "needRemove = document.getElementsByClassName('ipe-EventViewTitle_Back');\n" +
            "if(needRemove!=null&&needRemove.length>0){\n" +
            "    var parent = needRemove[0].parentElement;\n" +
            "    parent.removeChild(needRemove[0]);\n" +
            "} else {\n" +
            "    showAndroidToast('ipe-EventViewTitle_Back');\n" +
            "}\n" +
            "\n\n" +
            "needRemove = document.getElementsByClassName('ip-MobileEventView_GridWrapper');\n" +
            "if(needRemove!=null&&needRemove.length>0){\n" +
            "    var parent = needRemove[0].parentElement;\n" +
            "    parent.removeChild(needRemove[0]);\n" +
            "} else{\n" +
            "    showAndroidToast('no ip-MobileEventView_GridWrapper');\n" +
            "}\n" +
            "needRemove = document.getElementById('FooterContainer');\n" +
            "if (needRemove != null){\n" +
            "    parent = needRemove.parentElement;\n" +
            "    parent.removeChild(needRemove);\n" +
            "} else{\n" +
            "    showAndroidToast('no FooterContainer');\n" +
            "}";
}
