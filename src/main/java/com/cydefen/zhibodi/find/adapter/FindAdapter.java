/*
 * Shows a list of Find entries, using each entry's opentype, parsed as an integer, as the
 * RecyclerView view type to choose a holder layout. Binding first overwrites each entry's data2
 * from the scoreShown flag given at construction, then binds the icon and attaches click handlers.
 * For opentype 1000 the handler is on the holder's switch view; for 6, 5 and 1 it is on the whole
 * row. Clicks go to the FindItemListener with the entry at the bound position.
 */
package com.cydefen.zhibodi.find.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydefen.zhibodi.datasource.entity.item.Find;
import com.cydefen.special.find.item.FindBlankViewHolder;
import com.cydefen.special.find.item.FindViewHolder;
import com.cydefen.special.find.item.FindMoreViewHolder;
import com.cydefen.special.find.item.FindHideScoreViewHolder;
import com.zhibodi.pingpangqiu.R;

import java.util.List;

/**
 * Adapter that display a list of {@link Find} objects.
 */
public class FindAdapter extends RecyclerView.Adapter {

    /**
     * The list is used as given, without a copy; the click handlers change data2 on these entries
     * directly.
     */
    private List<Find> items;
    private FindItemListener listener;
    private Context context;
    /**
     * Fixed at construction; every bind sets data2 to 0 when true and to 1 when false.
     */
    private boolean scoreShown;

    public FindAdapter(List<Find> items, FindItemListener listener, boolean scoreShown) {
        this.items = items;
        this.listener = listener;
        this.scoreShown = scoreShown;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView parentView) {
        super.onAttachedToRecyclerView(parentView);
        this.context = parentView.getContext();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder made by createHolder is a FindViewHolder subtype, so this cast holds for
        // all view types.
        bindHolder((FindViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 0 gets the blank layout and 1000 the hide-score layout; 1, 5, 6 and any other value get the
     * more layout.
     */
    public FindViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new FindBlankViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_find_blank, parent, false));
            case 1000:
                return new FindHideScoreViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_find_hide_score, parent, false));
            case 1:
            case 5:
                return new FindMoreViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_find_more, parent, false));
            case 6:
                return new FindMoreViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_find_more, parent, false));
        }
        // Fallback for unlisted view types, so any opentype that parses to an integer still gets a
        // holder.
        return new FindMoreViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_find_more, parent, false));


    }

    public void bindHolder(final FindViewHolder holder, final int position) {
        // A rebind resets data2 to the construction flag, replacing any value a switch click wrote
        // earlier.
        items.get(position).setData2(scoreShown ? 0 : 1);
        holder.bindIcon(items.get(position).getImg(), items.get(position));
        if (items.get(position).getPositionType() == -1){
        }
        if (listener != null) {
            // Only type "1000" gets a FindHideScoreViewHolder, so this cast matches createHolder's case
            // 1000.
            if (items.get(position).getOpentype().equals("1000")) {

                ((FindHideScoreViewHolder)holder).switchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Converts the switch state into data2: opened gives 0, closed gives 1.
                        // FindFragment then stores data2 != 1 as the score flag.
                        boolean switchState = ((FindHideScoreViewHolder) holder).switchView.isOpened();
                        items.get(position).setData2(!switchState?1:0);
                        listener.onFindClick(items.get(position));
                    }
                });
            } else if (items.get(position).getOpentype().equals("6")) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onFindClick(items.get(position));
                    }
                });
            } else if (items.get(position).getOpentype().equals("5") || items.get(position).getOpentype().equals("1")) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onFindClick(items.get(position));
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A non-numeric opentype makes parseInt throw NumberFormatException. For example, "1000"
        // gives view type 1000, which selects FindHideScoreViewHolder.
        return Integer.parseInt(items.get(position).getOpentype());
    }


}
