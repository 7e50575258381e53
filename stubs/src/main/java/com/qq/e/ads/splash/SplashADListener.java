package com.qq.e.ads.splash;

/** Stand-in for the GDT splash ad callback (see SplashAD). */
public interface SplashADListener {
    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADDismissed();

    void onNoAD(int errorCode);
}
