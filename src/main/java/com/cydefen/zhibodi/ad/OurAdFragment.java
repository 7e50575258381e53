/*
 * Shows a splash image ad described by the AdInfoBean given to newInstance, then moves the host
 * activity on to MainActivity. The bean is stored in the fragment arguments, read back in
 * onCreate, and used once the views exist in onViewCreated, which starts the countdown before
 * loading the image. The screen is left through gotoMain. That happens when the countdown
 * completes, when the skip area is tapped if skipping is allowed, or when a result with request
 * code 4096 returns. Tapping the image can open the ad's content link through UrlOpener.
 */
package com.cydefen.zhibodi.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydefen.zhibodi.MainActivity;
import com.cydefen.zhibodi.ZhibodiApp;
import com.cydefen.zhibodi.datasource.entity.StartAdDataBean;
import com.cydefen.zhibodi.util.UrlOpener;
import com.cydefen.zhibodi.weiget.Anticlockwise;
import com.zhibodi.pingpangqiu.R;

import java.lang.reflect.Field;

/**
 * 自有广告的实现
 */
public class OurAdFragment extends Fragment {

    private static final String TIME_FORMAT = "s"; // 字符串输出的格式
    private static final String TIME_FORMAT_PADDED = "ss"; // 字符串格式
    private static final String AD_INFO_KEY = "AD_INFO"; // 获取广告详情key

    private ImageView adImage; // 已经获取的图片广告
    private ViewGroup skipView; // 点击跳过按钮
    private Anticlockwise countdownView; // 用于倒计时
    /**
     * Read from the arguments in onCreate; every view setup step dereferences it, so the fragment
     * must be built through newInstance with a non-null bean.
     */
    private StartAdDataBean.AdInfoBean adInfo; // 广告实体详情
    /**
     * Kept from onAttach and handed to UrlOpener when the ad is tapped.
     */
    private Context context;
    private TextView tipsText; // 跳过提醒字符串

    // 获取Fragment实例
    public static Fragment newInstance(StartAdDataBean.AdInfoBean adInfo) {
        // The bean goes in as a Serializable argument under AD_INFO_KEY, so it comes back with the
        // fragment's arguments and not only through a field.
        Fragment fragment = new OurAdFragment();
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ad_ours, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        countdownView = (Anticlockwise) view.findViewById(R.id.time_count);
        skipView = (ViewGroup) view.findViewById(R.id.skip_view);
        adImage = (ImageView) view.findViewById(R.id.iv_our_ad_image);
        tipsText = (TextView) view.findViewById(R.id.tv_ad_count_tips);

        // Both calls read adInfo, which is already filled because onCreate runs before
        // onViewCreated.
        setupCountdown();
        showImageAd();
    }

    /**
     * 显示广告图片
     */
    private void showImageAd() {
        // Glide is bound to the application instance rather than to this fragment, so the load
        // follows the application's lifecycle.
        Glide.with(ZhibodiApp.getInstance()).load(adInfo.getUrl()).into(adImage);
        // The listener is attached when adtype merely contains "1", while openAdContent needs it
        // to equal "1"; an adtype of "12" gets a listener whose taps open nothing.
        if (adInfo.getAdtype().contains("1")) {
            // 设置点击事件
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAdContent();
                }
            });
        }
    }

    /**
     * 获取广告信息、设置时间，设置点击跳过事件
     */
    private void setupCountdown() {
        countdownView.setTimeFormat(TIME_FORMAT);
        // getShowtime() is divided by 1000 with integer division, so a showtime of 5500 starts the
        // countdown at 5.
        countdownView.startCountdown(adInfo.getShowtime() / 1000);
        // When the countdown runs out, the fragment leaves for MainActivity by itself, whether or
        // not skipping is allowed.
        countdownView.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
            @Override
            public void onTimeComplete() {
                gotoMain();
            }
        });
        // Only a canskip exactly equal to "1" makes the skip area tappable; any other value leaves
        // it without a listener and blanks the tip text.
        if (adInfo.getCanskip().equals("1")) {
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoMain();
                }
            });
        } else { // 去掉字符串
            tipsText.setText("");
        }
    }

    /**
     * 点击广告会跳转到自定义的UrlOpener
     */
    private void openAdContent() {
        // adtype为1且有内容链接时才打开
        if (adInfo.getAdtype().equals("1") && !adInfo.getAdcontenturl().equals("")) {
            // The link opens only when adtype is exactly "1" and the content URL is not empty; the
            // builder gets the context saved in onAttach.
            new UrlOpener.Builder()
                    .withContext(context)
                    .withUrl(adInfo.getAdcontenturl())
                    .build();
        }
    }

    /**
     * 跳转到MainActivity
     */
    private void gotoMain() {
        // MainActivity is started from the host activity, and then the host is finished so the
        // splash screen does not stay behind it.
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
    }

    /**
     * 请求码为4096的页面返回时跳转到MainActivity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code only goes on to the superclass.
        if (requestCode == 4096) {
            gotoMain();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 通过反射将子FragmentManager置空
        try {
            // Looks up the declared field "mChildFragmentManager" on the support Fragment class. A missing or
            // inaccessible field is rethrown as a RuntimeException.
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
