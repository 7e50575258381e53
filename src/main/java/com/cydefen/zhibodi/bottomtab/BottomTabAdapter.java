/*
 * Adapter for a bottom tab bar in a RecyclerView, one item per HomeMainType. Each bound item shows
 * the tab name: the theme color and selected icon at selectedPosition, the plain color and icon
 * elsewhere. A tap first resets every attached item to the unselected style, then styles the
 * tapped item as selected and reports its tab to OnBottomTabClickListener. Context and icon arrays
 * come from onAttachedToRecyclerView, which runs when the adapter is set, before any bind.
 */
package com.cydefen.zhibodi.bottomtab;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydefen.zhibodi.datasource.entity.item.HomeMainType;
import com.zhibodi.pingpangqiu.R;

import java.util.List;

public class BottomTabAdapter extends RecyclerView.Adapter {
    private List<HomeMainType> tabs; // 主界面类型
    private OnBottomTabClickListener listener; //底部活动tab点击监听接口
    /**
     * Set only in the constructor; taps restyle views directly without updating it.
     */
    private int selectedPosition; // 选择item的position
    private RecyclerView recyclerView; // 底部导航条
    private Context context;
    /**
     * Indexed by adapter position in bindTab and by child index in resetTabStyles, so both must
     * line up with the four entries in order.
     */
    private int[] selectedIcons; // 底部icon被选时候的效果
    private int[] unselectedIcons; // 底部icon没被选时候的效果
    private String title;

    /**
     * Context and icon arrays are not set here; they wait for onAttachedToRecyclerView.
     */
    public BottomTabAdapter(OnBottomTabClickListener listener, int selectedPosition, List<HomeMainType> tabs, String title) {
        this.listener = listener;
        this.selectedPosition = selectedPosition;
        this.tabs = tabs;
        this.title = title;
    }

    public interface OnBottomTabClickListener {
        void onBottomTabClick(HomeMainType tab);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        context = recyclerView.getContext();
        // Each array holds four drawables in the same order, and the tab at position p uses entry
        // p, so the tab list can hold at most four entries.
        selectedIcons = new int[]{R.drawable.zhuyedianji,
                R.drawable.saishidianji,
                R.drawable.xinwendianji,
                R.drawable.faxiandianji};
        unselectedIcons = new int[]{R.drawable.zhuye,
                R.drawable.saishi,
                R.drawable.xinwen,
                R.drawable.faxian};
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a BottomTabViewHolder from
        // createHolder.
        bindTab((BottomTabViewHolder) holder, position);
    }

    public BottomTabViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bottom_tab, parent, false);
        return new BottomTabViewHolder(view);
    }

    public void bindTab(final BottomTabViewHolder holder, final int position) {
        // 当前选中的item
        if (selectedPosition == position) {
            holder.tabName.setText(tabs.get(position).getName());
            holder.tabName.setTextColor(context.getResources().getColor(R.color.globalTheme));
            holder.tabIcon.setImageDrawable(context.getResources()
                    .getDrawable(selectedIcons[position]));
        } else {
            // 如果不是当前选中的item
            holder.tabName.setText(tabs.get(position).getName());
            holder.tabName.setTextColor(context.getResources().getColor(R.color.bottomTabTextColor));
            holder.tabIcon.setImageDrawable(context.getResources()
                    .getDrawable(unselectedIcons[position]));
        }
        // The listener is replaced on every bind, so the captured position is the one from the
        // latest bind of this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTabStyles(); // 恢复所有tab风格
                // 当前选中
                holder.tabName.setTextColor(context.getResources().getColor(R.color.globalTheme));
                holder.tabIcon.setImageDrawable(context.getResources().getDrawable(selectedIcons[position]));
                listener.onBottomTabClick(tabs.get(position));
            }
        });
    }

    /**
     * 遍历所有的recyclerView的item 去掉选中的效果
     */
    private void resetTabStyles() {
        // Walks attached child views, not adapter positions; child i gets unselectedIcons[i],
        // which matches tab order only while every tab is attached in order, as in a bar showing
        // all tabs.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i);
            TextView tabName = (TextView) view.findViewById(R.id.bottom_tab_name);
            ImageView tabIcon = (ImageView) view.findViewById(R.id.bottom_tab_icom);
            tabName.setTextColor(context.getResources().getColor(R.color.bottomTabTextColor));
            tabIcon.setImageDrawable(context.getResources().getDrawable(unselectedIcons[i]));
        }
    }


    /**
     * Looks up the name and icon views once per inflated item, so binds and taps reuse them.
     */
    public class BottomTabViewHolder extends RecyclerView.ViewHolder {
        private TextView tabName;
        private ImageView tabIcon;

        public BottomTabViewHolder(View itemView) {
            super(itemView);
            tabName = (TextView) itemView.findViewById(R.id.bottom_tab_name);
            tabIcon = (ImageView) itemView.findViewById(R.id.bottom_tab_icom);
        }
    }
}
