/*
 * Lists alternative live sources by name, with one layout for every row, and reports taps to a
 * LiveSourceCallback. A row tap calls onSecondLiveSource and a link-button tap calls onSendUrl,
 * each with that row's GameRes. The link button is hidden on every row, because its visibility
 * check tests a fixed literal that contains no underscore.
 */
package com.cydefen.zhibodi.gamedetail.source;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cydefen.zhibodi.datasource.entity.item.GameRes;
import com.cydefen.zhibodi.gamedetail.source.listener.LiveSourceCallback;
import com.zhibodi.pingpangqiu.R;

import java.util.List;

public class LiveSourceAdapter2 extends RecyclerView.Adapter<LiveSourceAdapter2.LiveSourceViewHolder> {

    /**
     * Held by reference, so changes the caller makes to this list show here after a notify call.
     */
    private List<GameRes> items;

    private LiveSourceCallback listener;

    public LiveSourceAdapter2(List<GameRes> items, LiveSourceCallback listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public LiveSourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_source
                , parent, false);
        return new LiveSourceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final LiveSourceViewHolder holder, final int position) {
        holder.nameText.setText(items.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, and taps are then ignored. The position used is the
                // one captured when the row was bound.
                if (null != listener) {
                    listener.onSecondLiveSource(items.get(position));
                }
            }
        });
        // The check always holds, since holder is already typed LiveSourceViewHolder. The listener
        // is set even though the button is hidden below.
        if (holder instanceof LiveSourceViewHolder) {
            ((LiveSourceViewHolder) holder).linkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onSendUrl(items.get(position));
                    }
                }
            });
        }
        // The literal has no underscore, so open is false and linkButton is set GONE.
        boolean open = "xiaomi".contains("_");
        if (open){
            holder.linkButton.setVisibility(View.VISIBLE);
        }else {
            holder.linkButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class LiveSourceViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        private ImageButton linkButton;

        public LiveSourceViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_live_source_name);
            linkButton = (ImageButton) itemView.findViewById(R.id.link_btn);

        }
    }
}
