/*
 * Find row whose binding does nothing, so its inflated layout shows as is.
 */
package com.cydefen.special.find.item;

import android.view.View;

import com.cydefen.zhibodi.datasource.entity.item.Find;

public class FindBlankViewHolder extends FindViewHolder {

    public FindBlankViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindIcon(Object icon, Find find) {

    }
}
