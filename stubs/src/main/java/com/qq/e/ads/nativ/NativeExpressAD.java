/*
 * loadAD ignores count and always answers NO_AD; the GDT class requests count ads and may deliver
 * them via onADLoaded.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.splash.SplashAD;

import java.util.List;

/**
 * Stand-in for the Tencent GDT in-list ad (not the vendor's code): loadAD always answers "no ad",
 * posted to the main looper.
 */
public class NativeExpressAD {
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        this.listener = listener;
    }

    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(SplashAD.NO_AD);
            }
        });
    }

    public interface NativeExpressADListener {
        void onNoAD(int errorCode);

        void onADLoaded(List<NativeExpressADView> views);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);
    }
}
