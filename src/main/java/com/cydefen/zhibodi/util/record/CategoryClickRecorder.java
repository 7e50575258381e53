/*
 * Turns the opening of a game category into one analytics event, "category_click", and passes the
 * category's name and cateid through CommonUtils.reportEvent.
 */
package com.cydefen.zhibodi.util.record;

import android.content.Context;

import com.cydefen.zhibodi.datasource.entity.item.GameCategory;
import com.cydefen.zhibodi.util.CommonUtils;

/**
 * Records which game category the user opened.
 */
public class CategoryClickRecorder {

    public static void record(Context context, GameCategory category) {
        CommonUtils.reportEvent(context, "category_click", category.getName(), category.getCateid());
    }
}
