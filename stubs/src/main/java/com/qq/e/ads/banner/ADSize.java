package com.qq.e.ads.banner;

/** Stand-in for the GDT banner size (see BannerView). */
public enum ADSize {
    BANNER
}
