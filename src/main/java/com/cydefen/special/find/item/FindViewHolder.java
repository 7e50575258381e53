/*
 * Base holder for Find rows; each subclass puts a Find and an icon object chosen by the adapter
 * into its own views.
 */
package com.cydefen.special.find.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydefen.zhibodi.datasource.entity.item.Find;

public abstract class FindViewHolder extends RecyclerView.ViewHolder {

    public FindViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindIcon(Object icon, Find find);
}
