/*
 * Bottom sheet that lists the URL entries of one album, labelled by their plat value, and reports
 * the tapped entry to its host. newInstance stores the album as a parcelable argument, onCreate
 * reads it back, and onViewCreated hands its URL list to the inner UrlAdapter. The listener is set
 * in onAttach from the parent fragment if there is one, otherwise from the hosting context, and is
 * cleared in onDetach.
 */
package com.cydefen.zhibodi.programdetail.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydefen.zhibodi.datasource.entity.item.ProgramAlbum;
import com.cydefen.zhibodi.datasource.entity.item.ProgramUrl;
import com.zhibodi.pingpangqiu.R;

import java.util.List;

@Deprecated
public class UrlChooserDialog extends BottomSheetDialogFragment {

    private static final String ARG_ALBUM = "PROGRAM_ALIBUM";
    private UrlClickListener listener;
    private ProgramAlbum album;

    /**
     * Create instances through this factory. The argument bundle survives recreation, while the
     * empty constructor leaves album null and onViewCreated then cannot read its URLs.
     */
    public static UrlChooserDialog newInstance(ProgramAlbum alibum) {
        final UrlChooserDialog fragment = new UrlChooserDialog();
        final Bundle args = new Bundle();
        args.putParcelable(ARG_ALBUM, alibum);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public UrlChooserDialog() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            album = getArguments().getParcelable(ARG_ALBUM);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_item_list_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The layout's root view must itself be a RecyclerView for this cast to hold.
        final RecyclerView recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new UrlAdapter(album.getUrls()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A nested dialog reports to its parent fragment, otherwise to the activity. Whichever
        // host is used must implement UrlClickListener, or the cast throws ClassCastException.
        final Fragment parent = getParentFragment();
        if (parent != null) {
            listener = (UrlClickListener) parent;
        } else {
            listener = (UrlClickListener) context;
        }
    }

    @Override
    public void onDetach() {
        // Dropping the reference here keeps the dialog from holding on to its host after it
        // detaches.
        listener = null;
        super.onDetach();
    }

    public interface UrlClickListener {
        void onItemClicked(ProgramUrl url);
    }

    /**
     * An inner class, so its click handlers read the dialog's current listener field.
     */
    private class UrlAdapter extends RecyclerView.Adapter {
        private List<ProgramUrl> urls;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindUrl((UrlViewHolder) holder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            return inflateHolder(parent, i);
        }

        UrlAdapter(List<ProgramUrl> urls) {
            this.urls = urls;
        }

        public UrlViewHolder inflateHolder(ViewGroup parent, int i) {
            return new UrlViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        public void bindUrl(UrlViewHolder holder, int i) {
            // Each row shows the entry's plat value. The handler captures the bound position and
            // looks the entry up again when it is tapped.
            holder.titleView.setText(urls.get(i).getPlat());
            final int position = i;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(urls.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            return urls.size();
        }
    }

    private class UrlViewHolder extends RecyclerView.ViewHolder {

        final TextView titleView;

        UrlViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.fragment_item_list_dialog_item, parent, false));
            titleView = (TextView) itemView.findViewById(R.id.text);
        }
    }

}
