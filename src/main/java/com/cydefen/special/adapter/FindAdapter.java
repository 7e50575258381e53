/*
 * Turns a list of Find entries into rows whose layout is chosen by the entry's opentype parsed as
 * an integer: 0 gives a blank row, 1000 a row with a hide-score switch, and every other value the
 * "more" row. Each bind writes the hideScore setting into the entry's data2 and binds an icon
 * looked up by image name. When a FindItemListener is present, it also wires taps to that
 * listener. For opentype 1000 the switch state is written to data2 before the listener is called.
 * The icon map is built in onAttachedToRecyclerView, so attachment must come before binding.
 */
package com.cydefen.special.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydefen.special.find.item.FindBlankViewHolder;
import com.cydefen.special.find.item.FindHideScoreViewHolder;
import com.cydefen.special.find.item.FindMoreViewHolder;
import com.cydefen.special.find.item.FindViewHolder;
import com.cydefen.zhibodi.datasource.entity.item.Find;
import com.cydefen.zhibodi.find.adapter.FindItemListener;
import com.zhibodi.pingpangqiu.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Find> finds;
    private FindItemListener itemListener;
    /**
     * Stays false with the two-argument constructor, so every bind then sets data2 to 1.
     */
    private boolean hideScore;

    public FindAdapter(List<Find> finds, FindItemListener itemListener) {
        this.finds = finds;
        this.itemListener = itemListener;
    }

    public FindAdapter(List<Find> finds, FindItemListener itemListener, boolean hideScore) {
        this.finds = finds;
        this.itemListener = itemListener;
        this.hideScore = hideScore;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.context = recyclerView.getContext();
        buildIconMap();
    }

    /**
     * Null until the adapter is attached; maps image names from Find.getImg() to drawable
     * resources.
     */
    private Map<String, Integer> iconMap = null;

    private void buildIconMap() {
        iconMap = new HashMap<>();
        iconMap.put("bf.png", R.drawable.bf);
        iconMap.put("dskzb.png", R.drawable.dskzb);
        iconMap.put("dszb.png", R.drawable.dszb);
        iconMap.put("fk.png", R.drawable.fk);
        iconMap.put("kqtz.png", R.drawable.kqtz);
        iconMap.put("paihang.png", R.drawable.paihang);
        iconMap.put("sj.png", R.drawable.sj);
        iconMap.put("sz.png", R.drawable.sz);
        iconMap.put("ycbf.png", R.drawable.ycbf);
        iconMap.put("share.png", R.drawable.share_zhibodi);
        iconMap.put("zl.png", R.drawable.zl);
    }

    @Override
    public int getItemCount() {
        return finds.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((FindViewHolder) holder, position);
    }


    public FindViewHolder createItemHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            return new FindBlankViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_blank, parent, false));
        } else if (viewType == 1000) {
            return new FindHideScoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_hide_score, parent, false));
        } else if (viewType == 5 || viewType == 1) {
            return new FindMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_more, parent, false));

        } else if (viewType == 6) {
            return new FindMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_more, parent, false));

        } else {
            return new FindMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_more, parent, false));
        }
    }

    public void bindItemHolder(final FindViewHolder holder, final int position) {
        // Overwrites data2 on each bind: hideScore true gives 0, false gives 1.
        finds.get(position).setData2(hideScore ? 0 : 1);

        //这里加载你item view的背景图
        if (finds.get(position).getImg() != null && !finds.get(position).getImg().equals("")) {
            // An image name missing from the map falls back to the "zl.png" icon.
            holder.bindIcon(iconMap.containsKey(finds.get(position).getImg())
                    ? iconMap.get(finds.get(position).getImg())
                    : iconMap.get("zl.png"), finds.get(position));
        }

        if (finds.get(position).getPositionType() == -1) {
        }

        // The cast below holds because getItemViewType maps opentype "1000" to view type 1000, for
        // which createItemHolder builds a FindHideScoreViewHolder. A form like "01000" would parse
        // to 1000 but fail this string check and take the plain click branch.
        if (itemListener != null)
            if (finds.get(position).getOpentype().equals("1000")) {

                //显示是否隐藏比分
                ((FindHideScoreViewHolder) holder).switchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean b = ((FindHideScoreViewHolder) holder).switchView.isOpened();

                        // An open switch gives data2 0 and a closed one 1, the same encoding as
                        // hideScore, and the entry goes to the listener with that value.
                        finds.get(position).setData2(b ? 0 : 1);
                        itemListener.onFindClick(finds.get(position));
                    }
                });
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemListener.onFindClick(finds.get(position));
                    }
                });
            }
    }

    @Override
    public int getItemViewType(int position) {
        // opentype must be a decimal integer string; a value such as "abc" makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(finds.get(position).getOpentype());
    }


}
