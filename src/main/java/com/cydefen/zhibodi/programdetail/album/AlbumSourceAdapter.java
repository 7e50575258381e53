/*
 * Shows a list of albums as text rows in a RecyclerView and forwards taps to an
 * AlbumClickListener. onCreateViewHolder and onBindViewHolder hand off to inflateHolder and
 * bindAlbum, which create the typed AlbumViewHolder and fill it. The album list is held by
 * reference and read again on each bind and each click.
 */
package com.cydefen.zhibodi.programdetail.album;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydefen.zhibodi.datasource.entity.item.ProgramAlbum;
import com.zhibodi.pingpangqiu.R;

import java.util.ArrayList;

public class AlbumSourceAdapter extends RecyclerView.Adapter {
    private ArrayList<ProgramAlbum> albums;
    private AlbumClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns AlbumViewHolder instances.
        bindAlbum((AlbumViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public AlbumSourceAdapter(ArrayList<ProgramAlbum> albums, AlbumClickListener listener) {
        this.albums = albums;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public AlbumViewHolder inflateHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_detail_program_source, parent, false));

    }

    /**
     * Sets the album name as the row text and attaches a new click handler on each bind, so a
     * recycled row reports the album at the position it was last bound to.
     */
    public void bindAlbum(AlbumViewHolder holder, final int position) {
        holder.titleView.setText(albums.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed, and taps are then ignored.
                if (listener != null)
                    listener.onAlbumClicked(albums.get(position));
            }
        });
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_detail_program_item);
        }
    }
}
