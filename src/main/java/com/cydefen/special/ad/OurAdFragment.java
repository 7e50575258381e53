/*
 * Shows a full-screen ad described by an AdInfoBean and then hands off to MainActivity.
 * newInstance puts the bean into the arguments and onCreate reads it back. onViewCreated then
 * finds the views, starts the countdown and loads the image, so adInfo must be non-null by then.
 * The move to MainActivity also finishes the host activity. It happens when the countdown
 * completes, when the skip area is tapped if skipping is allowed, or when a result with request
 * code 4096 arrives.
 */
package com.cydefen.special.ad;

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
import com.cydefen.special.MainActivity;
import com.cydefen.zhibodi.ZhibodiApp;
import com.cydefen.zhibodi.datasource.entity.StartAdDataBean;
import com.cydefen.zhibodi.util.UrlOpener;
import com.cydefen.zhibodi.weiget.Anticlockwise;
import com.zhibodi.pingpangqiu.R;

public class OurAdFragment extends Fragment {
    private static final String FORMAT_SECONDS = "s";
    private static final String FORMAT_SECONDS_LONG = "ss";
    private static final String AD_INFO_KEY = "AD_INFO";
    private StartAdDataBean.AdInfoBean adInfo;//广告信息
    private Anticlockwise timeCounter;//跳过倒计时
    private ImageView adImage;//广告内容
    private TextView countTips;//计数文案
    private Context context;

    private ViewGroup skipView;

    /**
     * The bean is stored as a Serializable argument under AD_INFO_KEY, so it comes back with the
     * fragment's arguments if the fragment is recreated.
     */
    public static Fragment newInstance(StartAdDataBean.AdInfoBean adInfo) {
        Fragment fragment = new OurAdFragment();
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
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for openAdContent, which passes it to UrlOpener.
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
        timeCounter = (Anticlockwise) view.findViewById(R.id.time_count);
        skipView = (ViewGroup) view.findViewById(R.id.skip_view);
        adImage = (ImageView) view.findViewById(R.id.iv_our_ad_image);
        countTips = (TextView) view.findViewById(R.id.tv_ad_count_tips);
        setupCountdown();
        showOurAd();
    }

    private void showOurAd() {
        //加载广告图片
        Glide.with(ZhibodiApp.getInstance())
                .load(adInfo.getUrl())
                .into(adImage);

        // The tap listener is attached when the ad type contains "1" anywhere, such as "12", but
        // openAdContent acts only when the type is exactly "1".
        if (adInfo.getAdtype().contains("1")) {
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAdContent();
                }
            });
        }

    }

    private void setupCountdown() {
        timeCounter.setTimeFormat(FORMAT_SECONDS);//设置时间显示的格式
        // The show time is divided by 1000 before counting down, so a show time of 5000 starts the
        // countdown at 5, displayed in the "s" format.
        timeCounter.startCountdown(adInfo.getShowtime() / 1000);//设置要倒数时间
        timeCounter.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
            @Override
            public void onTimeComplete() {
                jumpToMain();
            }
        });
        // Only a can-skip value of exactly "1" makes the skip area clickable; any other value
        // leaves it without a listener and clears the count tip text.
        if (adInfo.getCanskip().equals("1")) {
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToMain();
                }
            });
        } else {
            countTips.setText("");
        }
    }

    private void openAdContent() {
        // Opens the content only for ad type exactly "1" with a non-empty content URL, giving the
        // UrlOpener builder the attached context and that URL.
        if (adInfo.getAdtype().equals("1") && !adInfo.getAdcontenturl().equals("")) {
            new UrlOpener.Builder()
                    .withContext(context)
                    .withUrl(adInfo.getAdcontenturl())
                    .build();

        }

    }

    private void jumpToMain() {
        // Finishing the host activity after starting MainActivity keeps the ad screen out of the
        // back stack, so Back from MainActivity does not return here.
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result with request code 4096, whatever its result code, moves on to MainActivity
        // before the superclass handles the result.
        if (requestCode == 4096) {
            jumpToMain();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
