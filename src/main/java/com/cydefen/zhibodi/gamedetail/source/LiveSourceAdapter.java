/*
 * Binds a match's live source groups to a RecyclerView. Each row's view type is its GameRes
 * uiType: 1, 2 and 4 get header or notice layouts, and any other value the normal source layout.
 * Only notice rows (4) and normal rows (0) get text. Every row forwards taps to the listener with
 * its DetailLiveSource.
 */
package com.cydefen.zhibodi.gamedetail.source;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cydefen.zhibodi.datasource.entity.item.DetailLiveSource;
import com.cydefen.zhibodi.datasource.entity.item.GameRes;
import com.cydefen.zhibodi.gamedetail.source.listener.LiveSourceListener;
import com.zhibodi.pingpangqiu.R;

import java.util.List;

/**
 * The live source groups of a match: header rows (uiType 1 loop sources, 2 normal sources), the
 * notice row (uiType 4) and one row per group with its badge, name and note. A tap on a group and
 * its link button go to the listener.
 */
public class LiveSourceAdapter extends RecyclerView.Adapter<LiveSourceAdapter.SourceViewHolder> {

    private List<DetailLiveSource> sources;
    private LiveSourceListener listener;

    public LiveSourceAdapter(List<DetailLiveSource> sources, LiveSourceListener listener) {
        this.sources = sources;
        this.listener = listener;
    }

    /**
     * The uiType is used directly as the view type, so RecyclerView recycles rows only between
     * rows of the same uiType.
     */
    @Override
    public int getItemViewType(int position) {
        return sources.get(position).getGameRes().getUiType();
    }

    /**
     * Uses a nested conditional: 1 is the image header, 2 the live header, 4 the notice, and every
     * other value, 0 included, the normal row.
     */
    @Override
    public SourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.item_source_image_header
                : viewType == 2 ? R.layout.item_source_live_header
                : viewType == 4 ? R.layout.item_source_notice : R.layout.item_source_normal;
        return new SourceViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(SourceViewHolder holder, int position) {
        final DetailLiveSource source = sources.get(position);
        GameRes res = source.getGameRes();
        // Rows of uiType 1, 2, or any type other than 0 and 4, get no text here. They only receive
        // the row click below.
        if (res.getUiType() == 4) {
            holder.commentText.setText(res.getComment());
        } else if (res.getUiType() == 0) {
            // A plat containing "_cj" marks a plugin source. This decides both the label and its
            // background.
            boolean plugin = res.getPlat().contains("_cj");
            // Non-plugin rows read livetype: "0" shows "文字" and any other value "网页". Both use the
            // webpage background.
            holder.typeText.setText(plugin ? "插件" : res.getLivetype().equals("0") ? "文字" : "网页");
            holder.typeText.setBackgroundResource(plugin ? R.drawable.background_plugin : R.drawable.background_webpage);
            // The count is appended only when the group has more than one source. For example, a
            // name "A" with three sources shows "A (3)", and with one shows just "A".
            holder.nameText.setText(source.getList().size() > 1 ? res.getName() + " (" + source.getList().size() + ")" : res.getName());
            holder.commentText.setText(res.getComment() + " " + res.getNote());
            // as in GameSourceAdapter: "xiaomi" holds no "_", so the link button stays hidden
            holder.linkButton.setVisibility(!plugin && "xiaomi".contains("_") ? View.VISIBLE : View.GONE);
            holder.linkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLiveSourceLinkClicked(source);
                }
            });
        }
        // Attached to every row, headers and notice included, so any tap reaches
        // onLiveSourceClicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLiveSourceClicked(source);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sources.size();
    }

    /**
     * The fields are looked up once per inflated view. A view whose layout lacks an id gets null
     * for that field, and only the matching uiType branch reads it.
     */
    public class SourceViewHolder extends RecyclerView.ViewHolder {
        public TextView typeText;
        public TextView nameText;
        public TextView commentText;
        public ImageButton linkButton;

        public SourceViewHolder(View itemView) {
            super(itemView);
            typeText = (TextView) itemView.findViewById(R.id.tv_detail_source_type);
            nameText = (TextView) itemView.findViewById(R.id.tv_detail_source_name);
            commentText = (TextView) itemView.findViewById(R.id.tv_detail_source_comment);
            linkButton = (ImageButton) itemView.findViewById(R.id.link_btn);
        }
    }
}
