package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.ads.splash.SplashAD;

/**
 * Stand-in for the Tencent GDT banner (not the vendor's code): an empty view whose loadAD always
 * answers "no ad", posted to the main looper.
 */
public class BannerView extends FrameLayout {
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAD(SplashAD.NO_AD);
                }
            }
        });
    }

    /** Stops answering: a destroyed banner tells its listener nothing more. */
    public void destroy() {
        listener = null;
    }
}
