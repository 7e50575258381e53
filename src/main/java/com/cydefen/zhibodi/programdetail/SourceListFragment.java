/*
 * Lists the albums of one group in a vertical RecyclerView. newInstance puts the list into the
 * fragment arguments, onCreate reads it back, and onViewCreated hands it to AlbumSourceAdapter
 * with this fragment as click listener. onAlbumClicked sends an album with exactly one URL to the
 * host activity through SourceClickListener and opens a UrlChooserDialog when there are several.
 * An album with no URLs is ignored.
 */
package com.cydefen.zhibodi.programdetail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydefen.zhibodi.datasource.entity.item.ProgramAlbum;
import com.cydefen.zhibodi.programdetail.album.AlbumClickListener;
import com.cydefen.zhibodi.programdetail.album.AlbumSourceAdapter;
import com.cydefen.zhibodi.programdetail.dialog.UrlChooserDialog;
import com.zhibodi.pingpangqiu.R;

import java.util.ArrayList;

/**
 * 详情页 显示源的fragment类
 */
public class SourceListFragment extends Fragment implements AlbumClickListener {

    private static final String SOURCE_LIST_KEY = "SOURCE_LIST";

    /**
     * Stays null when the fragment has no arguments; it is passed to the adapter as is.
     */
    private ArrayList<ProgramAlbum> alibums;
    private RecyclerView recyclerView;
    private SourceClickListener listener;

    public static SourceListFragment newInstance(ArrayList<ProgramAlbum> albums) {
        SourceListFragment fragment = new SourceListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(SOURCE_LIST_KEY, albums);
        // The album list is passed as fragment arguments under SOURCE_LIST_KEY and is read back in
        // onCreate(Bundle).
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The fragment framework keeps arguments across re-creation, so the list comes back
            // without extra state saving.
            alibums = getArguments().getParcelableArrayList(SOURCE_LIST_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_program_source, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_detail_program_source);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new AlbumSourceAdapter(alibums, this));
    }

    /**
     * 与上层通信的接口
     */
    public interface SourceClickListener {
        void sourceOnClick(ProgramAlbum alibum);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement SourceClickListener; any other host throws ClassCastException
        // here. DetailProgramActivity implements it.
        listener = (SourceClickListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    //用来处理 src 中点击了几个
    @Override
    public void onAlbumClicked(ProgramAlbum alibum) {
        //src 处理显示逻辑
        if(alibum.getUrls().size() == 1){
            //判断是否监听
            if (listener != null) {
                // The host can rely on getUrls() holding exactly one element at this point.
                listener.sourceOnClick(alibum);
            }
        }else if(alibum.getUrls().size() > 1){
            //显示 dialog
            UrlChooserDialog.newInstance(alibum).show(getFragmentManager(),"dialog");
        }
    }
}
