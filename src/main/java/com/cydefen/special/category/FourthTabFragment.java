/*
 * Fetches a list of Find entries from the find service, groups them, and shows them in a
 * RecyclerView; taps on rows come back through onFindClick and are handled by each entry's open
 * type. If the first request fails, a retry view is inflated from a stub. Clicking it runs the
 * same request through retryLoad and hides the view until that request fails again. onAttach must
 * run before any row is clicked or shared. It stores the context, reads the saved score flag
 * passed to each adapter, takes the host as listener when it implements FourthTabListener, and
 * prepares the share media and the platform label table.
 */
package com.cydefen.special.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Toast;

import com.cydefen.special.adapter.FindAdapter;
import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.FindPage;
import com.cydefen.zhibodi.datasource.entity.item.Find;
import com.cydefen.zhibodi.find.LiveSourceActivity;
import com.cydefen.zhibodi.find.adapter.FindItemListener;
import com.cydefen.zhibodi.util.GameListUtils;
import com.cydefen.zhibodi.util.Logger;
import com.cydefen.zhibodi.util.PrefsHelper;
import com.cydefen.zhibodi.util.UrlOpener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhibodi.pingpangqiu.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FourthTabFragment extends Fragment implements FindItemListener {

    private RecyclerView recyclerView;
    /**
     * Host activity when it implements FourthTabListener, otherwise null; onFindClick checks for
     * null before calling it.
     */
    private FourthTabListener listener;
    /**
     * Read once in onAttach from the "showScore" preference; later writes to that preference do
     * not update this field until the fragment is attached again.
     */
    private boolean scoreEnabled;
    /**
     * Replaced by the grouped list on every successful load, whether first or retried.
     */
    private List<Find> findList;
    /**
     * Null until the first request fails; retryLoad is only reachable from this view's click
     * listener, so it is set whenever retryLoad runs.
     */
    private View retryView;
    private Context context;

    /**
     * 分享平台名称转换
     */
    private Map<String, String> shareNames = new HashMap<>();

    /**
     * Built once per attach and reused for every share panel opened from this fragment.
     */
    private UMWeb shareContent;

    public static FourthTabFragment newInstance() {
        return new FourthTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_find);

        // Asynchronous request; Retrofit delivers these callbacks on the Android main thread, so
        // the views can be touched directly inside them.
        RetrofitHelper.getFindService().getFindService("11").enqueue(new Callback<FindPage>() {
            @Override
            public void onResponse(Call<FindPage> call, Response<FindPage> response) {
                // Return early when the helper flags the response, since the lines below
                // dereference body() with no null check.
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                // Only a non-empty list replaces the adapter; an empty one leaves the list as it
                // was and shows a toast instead.
                if(response.body().getItem().size()>0) {
                    findList = response.body().getItem();
                    //进行分组
                    findList = GameListUtils.groupFinds(findList);
                    Logger.logWarn(findList);
                    // A fresh layout manager and adapter are set on each success, so a reload
                    // rebuilds the whole list rather than merging into the old one.
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.setAdapter(new FindAdapter(findList, FourthTabFragment.this, scoreEnabled));
                }else{
                    Toast.makeText(getContext(),"暂时不支持该功能",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<FindPage> call, Throwable t) {
                if (!call.isCanceled()) {
                    call.cancel();
                }

                // A ViewStub can be found by id only until it is inflated, because inflation
                // replaces it in the layout; a second failure here would get null and inflate
                // nothing.
                ViewStub stub = (ViewStub) view.findViewById(R.id.again);
                if (stub != null) {
                    retryView = stub.inflate();
                    retryView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // retryLoad only enqueues and returns, so the view is hidden at once
                            // and shown again only if the new request fails.
                            retryLoad();
                            retryView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Repeats the first request. On failure it re-shows the existing retry view instead of
     * inflating the stub a second time.
     */
    private void retryLoad() {
        RetrofitHelper.getFindService().getFindService("11").enqueue(new Callback<FindPage>() {
            @Override
            public void onResponse(Call<FindPage> call, Response<FindPage> response) {
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                if(response.body().getItem().size()>0) {
                    findList = response.body().getItem();
                    //进行分组
                    findList = GameListUtils.groupFinds(findList);
                    Logger.logWarn(findList);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.setAdapter(new FindAdapter(findList, FourthTabFragment.this, scoreEnabled));
                }else{
                    Toast.makeText(getContext(),"没请求到数据",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<FindPage> call, Throwable t) {
                if (!call.isCanceled()) {
                    call.cancel();
                }
                // Makes the hidden retry view clickable again, so the user can keep retrying after
                // each failure.
                retryView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onFindClick(Find find) {
        // Open types are compared as strings; any type not listed falls to default and the click
        // does nothing.
        switch (find.getOpentype()) {
            case "1000":
                // 控制隐藏比分
                PrefsHelper.putBoolean(getContext(), "showScore", find.getData2() != 1);

                if (listener != null) {
                    listener.onShowScore(find);
                }
                break;
            case "6":
                // 分享
                share();
                break;
            case "5":
                // The Find's data1 is passed as the address handed to UrlOpener together with the
                // current context.
                new UrlOpener.Builder()
                        .withContext(getContext())
                        .withUrl(find.getData1())
                        .build();
                break;
            case "1":
                // Starts LiveSourceActivity with no extras, so nothing from the clicked Find is
                // passed along.
                startActivity(new Intent(getContext(), LiveSourceActivity.class));

                break;
            default:
                break;
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Defaults to false when the preference has never been written.
        scoreEnabled = PrefsHelper.getBoolean(context, "showScore", false);

        if (context instanceof FourthTabListener) {
            listener = (FourthTabListener) context;
        }

        // Built here rather than at field setup because the thumbnail and description need a
        // context and resources.
        shareContent = buildShareMedia();

        initShareNames();
    }

    /**
     * Wraps a fixed web link with a launcher-based thumbnail, a fixed title, and the shared
     * description string plus an appended suffix.
     */
    private UMWeb buildShareMedia() {
        UMWeb media = new UMWeb("http://www.app.example/downloadphone.html");

        UMImage image = new UMImage(context, R.drawable.ic_launcher_background_white);
        media.setThumb(image);
        media.setTitle("球迷汇-体育直播");
        media.setDescription(getResources().getString(R.string.umeng_share_description) + "整个APP");

        return media;
    }

    /**
     * Opens the share panel limited to five platforms; every callback toasts through the context
     * stored in onAttach.
     */
    public void share() {
        FragmentActivity activity = getActivity();
        new ShareAction(activity).withMedia(shareContent)
                .withText("球迷汇-体育直播 @球迷汇 ")
                .setDisplayList(
                        SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.SINA)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        // Platforms with no entry in shareNames get no start toast.
                        if (shareNames.get(platform.name()) == null) {

                        } else {
                            Toast.makeText(FourthTabFragment.this.context, "开始分享到" + shareNames.get(platform.name()), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        Toast.makeText(FourthTabFragment.this.context, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        // Errors are shown only for known platforms, as a prompt to install that
                        // platform's client.
                        if (shareNames.get(platform.name()) == null) {
                        } else {
                            Toast.makeText(FourthTabFragment.this.context, "请安装" + shareNames.get(platform.name()) + "客户端", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        Toast.makeText(FourthTabFragment.this.context, "分享已取消", Toast.LENGTH_SHORT).show();
                    }
                }).open();
    }

    /**
     * Keys must match SHARE_MEDIA enum names because lookups use platform.name(); the two QQ keys
     * and the two WEIXIN keys each share one label.
     */
    private void initShareNames() {
        shareNames.put("QQ", "QQ");
        shareNames.put("QZONE", "QQ");
        shareNames.put("SINA", "新浪");
        shareNames.put("WEIXIN", "微信");
        shareNames.put("WEIXIN_CIRCLE", "微信");
    }

    /**
     * Implemented by the host activity to be told when a row of open type "1000" is clicked.
     */
    public interface FourthTabListener {
        void onShowScore(Find find);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share API so share flows that returned through another activity
        // can complete.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }
}
