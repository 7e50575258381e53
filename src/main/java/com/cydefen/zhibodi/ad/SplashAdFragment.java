/*
 * Shows a splash ad through the ad SDK's SplashAD and leaves for MainActivity once that ad is
 * dismissed or fails to load. onViewCreated builds the SplashAD with this fragment as its
 * SplashADListener, so all later progress arrives through the callback methods. onADTick rewrites
 * the skip text on each tick, and onNoAD navigates at once. onADDismissed goes through skipToMain,
 * which works with onPause and onResume through the isResumed flag to hold navigation until the
 * fragment is in the foreground.
 */
package com.cydefen.zhibodi.ad;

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
import com.cydefen.zhibodi.MainActivity;
import com.cydefen.zhibodi.datasource.entity.StartAdDataBean;
import com.zhibodi.pingpangqiu.R;

import java.lang.reflect.Field;

/**
 * 广点通
 */
public class SplashAdFragment extends Fragment implements SplashADListener{

    private static final String SKIP_TEXT_FORMAT = "点击跳过 %d"; // 字符串格式
    private static final String AD_INFO_KEY = "AD_INFO"; // 获取广告详情key
    /**
     * False before the first onResume and after each onPause; skipToMain sets it to true while
     * paused, marking a dismissal that the next onResume must act on.
     */
    public boolean isResumed = false;  // 用于判断 onResume或者onPause是谁调用的

    private ImageView adImage; // 已经获取的图片广告
    private SplashAD splashAD;  // 广点通广告
    private StartAdDataBean.AdInfoBean adInfo; // 广告实体详情
    private ViewGroup splashContainer; // adView
    private TextView skipView; // 点击跳过按钮
    private Context context;

    // 获取Fragment实例
    public static Fragment newInstance(StartAdDataBean.AdInfoBean adInfo) {
        Fragment fragment = new SplashAdFragment();
        Bundle args = new Bundle();
        args.putSerializable(AD_INFO_KEY, adInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            adInfo = (StartAdDataBean.AdInfoBean) getArguments().getSerializable(AD_INFO_KEY);
        }
    }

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
        // The skip TextView goes to the SDK as its skip container and is also the view whose text
        // onADTick rewrites.
        loadAd(getActivity(), splashContainer, skipView, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID",
                this, 0);
    }

    /**
     * 为弹出广告条展示广告
     */
    private void loadAd(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId,
                        SplashADListener adListener, int fetchDelay) {
        // The constructor is the only call made on the SDK here; presentation, clicks, ticks,
        // dismissal and failure all come back through the listener passed in.
        splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
    }

    /**
     * 广告加载成功，可以在此回调后进行广告展示
     */
    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
    }

    /**
     * 广告点击回调
     */
    @Override
    public void onADClicked() {
        Log.i("AD_DEMO", "SplashADClicked");
    }

    /**
     * 倒计时回调，返回广告还将被展示的时间，单位ms
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
        // Milliseconds are rounded to the nearest second, so 2600 ms shows 3 and 2400 ms shows 2
        // after the skip text.
        skipView.setText(String.format(SKIP_TEXT_FORMAT, Math.round(millisUntilFinished / 1000f)));
    }

    /**
     * 广告展示结束回调
     */
    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        // Dismissal can arrive while the fragment is paused, so navigation goes through skipToMain
        // instead of starting MainActivity directly.
        skipToMain();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * 广告加载失败回调
     */
    @Override
    public void onNoAD(int eCode) {
        Log.i("AD_DEMO",
                "LoadSplashADFail, eCode=" + eCode);
        // A failed load navigates at once, using the context from onAttach, without checking
        // isResumed.
        startActivity(new Intent(context, MainActivity.class));
        getActivity().finish();
    }

    /**
     * When resumed, it starts MainActivity and finishes the host; when paused, it only sets the
     * flag. Trace: onPause sets false, dismissal sets true, onResume sees true and calls back in,
     * and this time navigation happens.
     */
    private void skipToMain() {
        if (isResumed) {
            startActivity(new Intent(context, MainActivity.class));
            getActivity().finish();
        } else {
            isResumed = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Since onPause cleared the flag, true here can only come from skipToMain during the
        // pause; on an ordinary resume nothing happens.
        if (isResumed) {
            skipToMain();
        }
        // Set after the check, so the check sees only the value left by onPause or skipToMain.
        isResumed = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 通过反射将子FragmentManager置空
        try {
            // Looks up the declared field "mChildFragmentManager" on the support Fragment class. If it is missing or
            // not writable, the exception is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

}
