package com.cydefen.special.find.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydefen.zhibodi.ZhibodiApp;
import com.cydefen.zhibodi.datasource.entity.item.Find;
import com.zhibodi.pingpangqiu.R;

public class FindMoreViewHolder extends FindViewHolder {

    public TextView nameView;
    public ImageView iconView;

    /**
     * Looks the views up once here so that bind, which runs on every recycle, repeats no lookups.
     */
    public FindMoreViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.tv_find_item_name);
        iconView = (ImageView) itemView.findViewById(R.id.iv_find_item_icon);
    }

    @Override
    public void bindIcon(Object icon, Find find) {
        // The name comes from the Find, the icon from what the adapter picked: a drawable or an
        // image address.
        nameView.setText(find.getName());
        Glide.with(ZhibodiApp.getInstance()).load(icon).into(iconView);
    }
}
