/*
 * Loads a list of Find entries from the network, regroups them with GameListUtils using the page's
 * URL, and shows them in a RecyclerView through a FindAdapter that reports clicks back here. If
 * the first request fails, a retry view is inflated from a ViewStub; tapping it calls
 * loadFindData, which repeats the request and shows the view again on failure. onFindClick
 * branches on the entry's opentype: it can store the score preference and notify the host, start
 * LiveSourceActivity, build a UrlOpener, or open the share panel. onAttach must run first, because
 * it caches the context, the score flag, the host listener and the share setup that the later
 * steps use.
 */
package com.cydefen.zhibodi.find;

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

import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.FindPage;
import com.cydefen.zhibodi.datasource.entity.item.Find;
import com.cydefen.zhibodi.find.adapter.FindAdapter;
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

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Find Fragment
 */
public class FindFragment extends Fragment implements FindItemListener {

    /**
     * Holds the grouped list from the last successful response, which is the same list the current
     * adapter shows.
     */
    private List<Find> findItems;
    private RecyclerView recyclerView;
    /**
     * Set only when the initial request fails and the stub is inflated; loadFindData's failure
     * path shows it again.
     */
    private View retryView;
    /**
     * Read from preferences in onAttach and passed to every adapter created afterwards, so later
     * preference changes take effect only in a new adapter.
     */
    private boolean showScore;
    /**
     * Non-null only when the host context implements ShowScoreListener.
     */
    private ShowScoreListener showScoreListener;
    private UMWeb shareMedia;
    private Context context;

    /**
     * Maps a SHARE_MEDIA enum name to the label used in share toasts; filled by initShareNames.
     */
    private Map<String, String> shareNames = new HashMap<>();


    /**
     * Create a new instance of a FindFragment
     *
     * @return an instance of {@link FindFragment}
     */
    public static FindFragment newInstance() {
        return new FindFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_find, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_find);
        // Sends the first request; the argument is passed through unchanged. This callback differs
        // from loadFindData's only in its empty-list toast text and in building the retry view on
        // failure.
        RetrofitHelper.getFindService().getFindService("11").enqueue(new Callback<FindPage>() {
            @Override
            public void onResponse(Call<FindPage> call, Response<FindPage> response) {
                // When RetrofitHelper.failedWithoutBody reports a failed response, this method
                // stops here and leaves that case to the helper, which receives this callback.
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                // A null item list throws here before either branch runs, and an empty list only
                // shows a toast with no adapter set.
                if (response.body().getItem().size() > 0) {
                    findItems = response.body().getItem();
                    // The grouped list replaces the raw one, and the adapter below is given the
                    // grouped result.
                    findItems = GameListUtils.groupFindsWithImagePrefix(response.body().getURL(), findItems);
                    Logger.logInfo(findItems);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    // Each successful response installs a fresh layout manager and adapter,
                    // replacing any adapter shown before.
                    recyclerView.setAdapter(new FindAdapter(findItems, FindFragment.this, showScore));
                } else {
                    Toast.makeText(getContext(), "暂时不支持该功能", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<FindPage> call, Throwable t) {
                // Cancels the call if it is not already cancelled before the UI reacts.
                if (!call.isCanceled()) {
                    call.cancel();
                }
                // Inflates the retry view only if the stub is found, and wires it to refetch.
                ViewStub viewStub = (ViewStub) view.findViewById(R.id.again);
                if (viewStub != null) {
                    retryView = viewStub.inflate();
                    retryView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hides the retry view right after starting the request; a failed
                            // retry makes it visible again in loadFindData.
                            loadFindData();
                            retryView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Repeats the initial request for the retry view. It is reached only from the retry click, so
     * retryView is already set when its failure path runs.
     */
    private void loadFindData(){
        RetrofitHelper.getFindService().getFindService("11").enqueue(new Callback<FindPage>() {
            @Override
            public void onResponse(Call<FindPage> call, Response<FindPage> response) {
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                if (response.body().getItem().size() > 0) {
                    findItems = response.body().getItem();
                    findItems = GameListUtils.groupFindsWithImagePrefix(response.body().getURL(), findItems);
                    Logger.logInfo(findItems);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.setAdapter(new FindAdapter(findItems, FindFragment.this, showScore));
                } else {
                    Toast.makeText(getContext(), "没请求到数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<FindPage> call, Throwable t) {
                if (!call.isCanceled()) {
                    call.cancel();
                }
                retryView.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void onFindClick(Find findItem) {
        // Branches on the opentype string; values other than these four cases do nothing.
        switch (findItem.getOpentype()) {
            case "1000":
                // The stored flag is true unless data2 is 1. FindAdapter sets data2 to 0 when the
                // switch is opened, so an opened switch stores true and a closed one stores false.
                PrefsHelper.putBoolean(getContext(), "showScore", findItem.getData2() != 1);
                if (showScoreListener != null){
                    showScoreListener.onShowScore(findItem);
                }
                break;
            case "1":
                // Opens LiveSourceActivity with no extras.
                Intent intent = new Intent(getContext(), LiveSourceActivity.class);
                startActivity(intent);
                break;
            case "5":
                // Passes the entry's data1 as the URL to a UrlOpener built with this fragment's
                // context.
                new UrlOpener.Builder()
                        .withContext(getContext())
                        .withUrl(findItem.getData1())
                        .build();
                break;
            case "6":
                openShare();
        }
    }


    /**
     * Caches the context for toasts and share calls, reads the score flag (default false),
     * captures the host listener, and prepares the share content and labels before any view or
     * click code runs.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        showScore = PrefsHelper.getBoolean(context, "showScore", false);
        if (context instanceof ShowScoreListener){
            showScoreListener = (ShowScoreListener) context;
        }

        // init share
        shareMedia = createShareMedia();
        // Map puts overwrite earlier entries, so attaching again does not add duplicate labels.
        initShareNames();

    }

    /**
     * Builds the shared web link with a drawable thumbnail, a title and a description; it needs
     * the context cached in onAttach.
     */
    private UMWeb createShareMedia(){
        UMWeb shareMedia = new UMWeb("http://www.kanqiubao.example/downloadphone.html");
        UMImage thumb =  new UMImage(context,R.drawable.ic_launcher_background_white);

        shareMedia.setThumb(thumb);
        shareMedia.setTitle("看球宝-体育直播");
        shareMedia.setDescription("看球宝是一款体育直播和回看APP，除了足篮球外，还提供排球、乒乓球、羽毛球、网球、斯诺克、拳击格斗等直播和回看信息。整个APP");

        return shareMedia;
    }

    /**
     * Opens the share panel limited to five targets with the media from onAttach; the callback
     * shows toasts using the cached context.
     */
    public void openShare(){
        FragmentActivity activity = getActivity();
        new ShareAction(activity).withMedia(shareMedia)
                .withText("看球宝-体育直播 @看球宝 ")
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                .setCallback(new UMShareListener(){
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        // Targets that are not in shareNames get no start toast; onError applies
                        // the same check.
                        if (shareNames.get(share_media.name()) != null){
                            Toast.makeText(context, "开始分享到"+ shareNames.get(share_media.name()), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        if (shareNames.get(share_media.name()) != null){
                            Toast.makeText(context, "请安装" + shareNames.get(share_media.name()) + "客户端", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();

                    }

                })
                .open();
    }

    /**
     * Both QQ targets share one label, and both WEIXIN targets share another.
     */
    private void initShareNames(){
        shareNames.put(SHARE_MEDIA.QQ.name(),"QQ");
        shareNames.put(SHARE_MEDIA.QZONE.name(),"QQ");
        shareNames.put(SHARE_MEDIA.SINA.name(),"新浪");
        shareNames.put(SHARE_MEDIA.WEIXIN.name(),"微信");
        shareNames.put(SHARE_MEDIA.WEIXIN_CIRCLE.name(),"微信");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI for the cached context.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clear the base Fragment's private field "mChildFragmentManager" via reflection
        try {
            // If the field is missing or cannot be set, the exception is rethrown as a
            // RuntimeException, so detaching fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Implemented by the host activity; it receives the clicked entry after the preference has
     * been written.
     */
    public interface ShowScoreListener{
        void onShowScore(Find find);
    }
}
