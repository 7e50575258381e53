package com.sohu.cyan.android.sdk.util;

import android.content.Context;

import com.cydefen.zhibodi.util.DensityUtils;

/**
 * dp to pixels for the comment widgets.
 */
public class DensityUtil {

    /**
     * Goes through the app's DensityUtils, so the comment widgets scale like the rest of the app.
     */
    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }
}
