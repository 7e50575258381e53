package com.qq.e.ads.banner;

/** Stand-in for the GDT banner callback (see BannerView). */
public abstract class AbstractBannerADListener {
    public abstract void onNoAD(int errorCode);

    public abstract void onADReceiv();
}
