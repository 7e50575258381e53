package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for Umeng share's image (see ShareAction): a drawable of the app. */
public class UMImage {
    final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
