/*
 * Hosts a splash ad from the com.qq.e ads SDK: once the view exists it creates a SplashAD bound to
 * the splash container and the skip text view, with this fragment as listener. The SDK's callbacks
 * then drive the flow: ticks refresh the skip label, a failed load goes straight to MainActivity,
 * and a dismissal goes through jumpToMainIfReady. The resumed flag is shared by onPause, onResume
 * and that method. It holds the jump back until the fragment is in the foreground.
 */
package com.cydefen.special.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.cydefen.special.MainActivity;
import com.cydefen.zhibodi.datasource.entity.StartAdDataBean;
import com.zhibodi.pingpangqiu.R;

public class SplashAdFragment extends Fragment implements SplashADListener{
    private static final String SKIP_TEXT_FORMAT = "点击跳过 %d";
    private static final String AD_INFO_KEY = "AD_INFO";

    private SplashAD splashAd;
    private StartAdDataBean.AdInfoBean adInfo;
    private TextView skipView;//跳过倒计时
    private ImageView adImage;//广告内容
    private Context context;
    private ViewGroup splashContainer;

    /**
     * True while the fragment is resumed. jumpToMainIfReady also sets it when a dismissal arrives
     * during a pause, so the next onResume performs the jump.
     */
    public boolean resumed = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ad_splash_guangdiantong, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        splashContainer = (ViewGroup) view.findViewById(R.id.splash_container);
        skipView = (TextView) view.findViewById(R.id.skip_view);

        //拉取广点通开屏广告
        fetchSplashAd(getActivity(), splashContainer, skipView,"YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this, 0);

    }

    /**
     *
     * @param activity 展示广告的activity
     * @param adContainer 展示广告的大容器
     * @param skipContainer 自定义的跳过按钮
     * @param appId 应用ID
     * @param posId 广告位ID
     * @param adListener 广告状态监听器
     * @param fetchDelay 拉取广告的超时时长
     */
    private void fetchSplashAd(Activity activity, ViewGroup adContainer, View skipContainer,
                               String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // Constructing the SplashAD is the only step this method takes; the instance is kept in
        // splashAd.
        splashAd = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
    }

    public static Fragment newInstance(StartAdDataBean.AdInfoBean adInfo) {
        Fragment fragment = new SplashAdFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(AD_INFO_KEY, adInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            adInfo = (StartAdDataBean.AdInfoBean) getArguments().getSerializable(AD_INFO_KEY);
        }
    }

    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
    }

    @Override
    public void onADClicked() {
        Log.i("AD_DEMO", "SplashADClicked");
    }

    @Override
    public void onADTick(long l) {
        Log.i("AD_DEMO", "SplashADTick " + l + "ms");
        // The tick is in milliseconds and is rounded to whole seconds, so 2600 shows 3 and 2400
        // shows 2 in the skip text.
        skipView.setText(String.format(SKIP_TEXT_FORMAT, Math.round(l / 1000f)));
    }

    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        jumpToMainIfReady();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onNoAD(int eCode) {
        Log.i("AD_DEMO", "LoadSplashADFail, eCode=" + eCode);
        // A failed load skips the resumed check and goes straight to MainActivity, finishing the
        // host activity.
        startActivity(new Intent(context, MainActivity.class));
        getActivity().finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the flag is already true here, a dismissal arrived while paused, for example after
        // the ad was clicked and another screen opened, so the jump happens now.
        if(resumed){//当时手动点击了广告
            jumpToMainIfReady();
        }
        resumed = true;
    }

    private void jumpToMainIfReady() {
        // Jumps only when resumed; otherwise it records the dismissal by setting the flag, which
        // onResume then sees. Trace: the ad is clicked, onPause sets false, the dismissal sets
        // true, and onResume calls back here and jumps.
        if (resumed) {
            startActivity(new Intent(context, MainActivity.class));
            getActivity().finish();
        } else {
            resumed = true;
        }
    }

}
