/*
 * Row for the score toggle: binding sets the name text, loads the icon object through Glide with
 * the application context, and sets the switch from the Find's data2 field.
 */
package com.cydefen.special.find.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.bumptech.glide.Glide;
import com.cydefen.zhibodi.ZhibodiApp;
import com.cydefen.zhibodi.datasource.entity.item.Find;
import com.zhibodi.pingpangqiu.R;

public class FindHideScoreViewHolder extends FindViewHolder {

    public TextView nameView;
    public ImageView iconView;
    public SwitchView switchView;

    public FindHideScoreViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.tv_find_item_name);
        iconView = (ImageView) itemView.findViewById(R.id.iv_find_item_icon);
        switchView = (SwitchView) itemView.findViewById(R.id.sv_hide_score);
    }

    @Override
    public void bindIcon(Object icon, Find find) {
        nameView.setText(find.getName());
        Glide.with(ZhibodiApp.getInstance()).load(icon).into(iconView);
        // data2 equal to 1 closes the switch and any other value opens it, which mirrors the
        // "showScore" value FourthTabFragment saves when this row is clicked.
        if (find.getData2() == 1) {
            switchView.setOpened(false);
        } else {
            switchView.setOpened(true);
        }
    }
}
