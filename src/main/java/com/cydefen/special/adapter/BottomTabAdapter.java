/*
 * Turns a list of BottomTabItem entries into a row of bottom tabs, each with a name and an icon.
 * The tab at selectedIndex is drawn in the theme color with its selected drawable, and the rest in
 * the normal color with the normal drawable. onAttachedToRecyclerView must run before binding, as
 * it supplies the RecyclerView, the context and the icon arrays. A click restyles the visible
 * children directly and then reports the tab to the listener, without changing selectedIndex or
 * notifying the adapter.
 */
package com.cydefen.special.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydefen.special.model.BottomTabItem;
import com.zhibodi.pingpangqiu.R;

import java.util.List;

public class BottomTabAdapter extends RecyclerView.Adapter {
    private int selectedIndex;
    private List<BottomTabItem> tabs;
    private String tag;
    private Context context;
    /**
     * Both arrays hold four drawables indexed by tab position, so positions 0 to 3 are the only
     * ones with icons.
     */
    private int[] selectedIcons, normalIcons;
    private OnBottomTabClickListener listener;
    private RecyclerView recyclerView;

    public BottomTabAdapter(OnBottomTabClickListener clickListener, int selectedIndex, List<BottomTabItem> bottomTabs, String tag) {
        this.listener = clickListener;
        this.selectedIndex = selectedIndex;
        this.tabs = bottomTabs;
        this.tag = tag;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();

        normalIcons = context.getResources().getIntArray(R.array.bottomNormals);
        selectedIcons = context.getResources().getIntArray(R.array.bottomSelected);
        // Selected and normal drawables pair by index; position 1, for example, uses xinwendianji
        // when selected and xinwen otherwise.
        selectedIcons = new int[]{R.drawable.saishidianji, R.drawable.xinwendianji, R.drawable.shipindianji, R.drawable.faxiandianji};
        normalIcons = new int[]{R.drawable.saishi, R.drawable.xinwen, R.drawable.shipin, R.drawable.faxian};

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTabHolder((TabHolder) holder, position);
    }

    public TabHolder createTabHolder(ViewGroup parent, int viewType) {
        return new TabHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_tab, parent, false));
    }

    /**
     * Sets name, color and icon on every bind, so a recycled holder never keeps another tab's
     * styling.
     */
    public void bindTabHolder(final TabHolder holder, final int position) {
        if (selectedIndex == position) {
            holder.nameView.setText(tabs.get(position).getName());
            holder.nameView.setTextColor(context.getResources().getColor(R.color.globalTheme));
            holder.iconView.setImageDrawable(context.getResources().getDrawable(selectedIcons[position]));
        } else {
            holder.nameView.setText(tabs.get(position).getName());
            holder.nameView.setTextColor(context.getResources().getColor(R.color.bottomTabTextColor));
            holder.iconView.setImageDrawable(context.getResources().getDrawable(normalIcons[position]));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先重置所有tab样式
                resetTabColors();
                // After every visible child is reset, only the clicked holder gets the theme color
                // and the selected icon. Because selectedIndex stays the same, a later rebind
                // draws the highlight at that index again.
                holder.nameView.setTextColor(context.getResources().getColor(R.color.globalTheme));
                holder.iconView.setImageDrawable(context.getResources().getDrawable(selectedIcons[position]));
                listener.onBottomTabClick(tabs.get(position));
            }
        });
    }

    private void resetTabColors() {
        // Each child's index is used as its tab position for the normal icon, which matches the
        // adapter position when all tabs are laid out starting from position 0.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View itemView = recyclerView.getChildAt(i);
            TextView nameView = (TextView) itemView.findViewById(R.id.bottom_tab_name);
            ImageView iconView = (ImageView) itemView.findViewById(R.id.bottom_tab_icom);

            nameView.setTextColor(context.getResources().getColor(R.color.bottomTabTextColor));
            iconView.setImageDrawable(context.getResources().getDrawable(normalIcons[i]));
        }

    }


    @Override
    public int getItemCount() {
        return tabs.size();
    }


    public class TabHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView iconView;

        public TabHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.bottom_tab_name);
            iconView = (ImageView) itemView.findViewById(R.id.bottom_tab_icom);
        }
    }

    /**
     * Receives the tapped tab's item; the adapter has already restyled the tabs by the time it is
     * called.
     */
    public interface OnBottomTabClickListener {
        void onBottomTabClick(BottomTabItem tab);
    }
}
