/*
 * Shows the names of a list of LiveSourceItem entries, using the same item_live_source layout and
 * name view as LiveSourceAdapter. A row click passes the entry at the bound position to the
 * LiveSourceItemListener given at construction, if it is not null.
 */
package com.cydefen.zhibodi.find.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydefen.zhibodi.datasource.entity.item.LiveSourceItem;
import com.zhibodi.pingpangqiu.R;

import java.util.List;

/**
 * Adapter that display a list of {@link LiveSourceItem} objects.
 */
public class LiveSourceItemAdapter extends RecyclerView.Adapter {

    /**
     * Used as given, without a copy; getItemCount and binding read it directly.
     */
    private List<LiveSourceItem> items;
    private LiveSourceItemListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only creates LiveSourceItemViewHolder.
        bindHolder((LiveSourceItemViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public LiveSourceItemAdapter(List<LiveSourceItem> items, LiveSourceItemListener listener) {
        this.items = items;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * viewType is ignored, since every row inflates item_live_source.
     */
    public LiveSourceItemViewHolder createHolder(ViewGroup parent, int viewType) {
        return new LiveSourceItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_live_source, parent, false));
    }

    public void bindHolder(final LiveSourceItemViewHolder holder, final int position) {
        holder.nameView.setText(items.get(position).getName());
        // Each bind installs a new click listener, replacing the one left on a recycled row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes row clicks do nothing.
                if (listener != null) {
                    listener.onLiveSourceClick(items.get(position));
                }
            }
        });
    }


    /**
     * Looks up tv_live_source_name once when the holder is created, so binding only sets its text.
     */
    public class LiveSourceItemViewHolder extends RecyclerView.ViewHolder{
        public TextView nameView;
        public LiveSourceItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_live_source_name);
        }
    }
}
