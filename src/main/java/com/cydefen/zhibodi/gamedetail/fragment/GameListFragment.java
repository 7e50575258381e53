/*
 * Shows a game's live sources in a list and handles taps on a row or on its link. The sources
 * arrive as a parcelable ArrayList argument. onViewCreated trims their display names, then hands
 * the list to a GameSourceAdapter with this fragment as the GameSourceListener. A row tap opens
 * the source URL through UrlOpener for UI types other than 1 and 2. A link tap copies the URL,
 * then reads a SharedPreferences flag: if it is 0 a dialog asks first, otherwise SendDataActivity
 * opens straight away.
 */
package com.cydefen.zhibodi.gamedetail.fragment;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cydefen.zhibodi.datasource.entity.item.GameRes;
import com.cydefen.zhibodi.gamedetail.source.GameSourceAdapter;
import com.cydefen.zhibodi.gamedetail.source.listener.GameSourceListener;
import com.cydefen.zhibodi.send_to_tv.SendDataActivity;
import com.cydefen.zhibodi.util.Logger;
import com.cydefen.zhibodi.util.UrlOpener;
import com.zhibodi.pingpangqiu.R;

import java.util.ArrayList;

public class GameListFragment extends Fragment implements GameSourceListener {
    private static final String OVER_GAME_SOURCE_KEY = "OVER_GAME_SOURCE";

    /**
     * Read from the arguments in onCreate; the name cleanup below edits these GameRes objects in
     * place.
     */
    private ArrayList<GameRes> sources;
    private Context context;

    public static GameListFragment newInstance(ArrayList<GameRes> sources) {
        GameListFragment fragment = new GameListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(OVER_GAME_SOURCE_KEY, sources);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sources = getArguments().getParcelableArrayList(OVER_GAME_SOURCE_KEY);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs onCreate to have found arguments, since sources is used here without a null check.
        for (int i = 0; i < sources.size(); i++) {
            GameRes source = sources.get(i);
            // Strips 源 followed by one or more digits, so "A源12" becomes "A". A name with 源 but no
            // digits after it passes this check yet stays unchanged. A second pass over the same
            // objects finds nothing left to remove.
            if (source.getName().contains("源")) {
                sources.get(i).setName(source.getName().replaceAll("源[0-9]+", ""));
            }
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_detail_source);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Passing this makes the adapter report row and link taps back to onGameResClicked and
        // onGameResLinkClicked.
        recyclerView.setAdapter(new GameSourceAdapter(sources, this));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_source, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onGameResClicked(GameRes gameRes) {
        // Rows with UI type 1 or 2 do nothing on tap; any other type builds a UrlOpener with the
        // live URL and the source's plat as plugin id.
        if (gameRes.getUiType() != 2 && gameRes.getUiType() != 1) {
            new UrlOpener.Builder().withContext(context)
                    .withUrl(gameRes.getLive_url()).withPluginId(gameRes.getPlat()).build();
            Logger.logInfo(gameRes.getLive_url());
        }
    }


    @Override
    public void onGameResLinkClicked(final GameRes gameRes) {
        /*复制*/
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(gameRes.getLive_url()); //将内容放入粘贴管理器,
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();

        // Mode 0 is Context.MODE_PRIVATE. The dialog's second button writes this same file and
        // key, so 0 (also the default when nothing was written) means ask first, and any other
        // value skips the dialog.
        SharedPreferences shared = context.getSharedPreferences("zbd_mb1", 0);
        int isoppen_send = shared.getInt("isoppen_send", 0);

        if (isoppen_send == 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("系统提示");
            builder
                    .setMessage("是否打开发送网址界面？");
            // This button only closes the dialog. The flag is not written, so the question comes
            // back on the next link tap.
            builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            builder.setNegativeButton("是，不再提示", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    SharedPreferences shared = context.getSharedPreferences("zbd_mb1", 0);
                    SharedPreferences.Editor editor = shared.edit();
                    editor.putInt("isoppen_send", 1);
                    // commit writes synchronously before the activity starts, so the stored 1 is
                    // already in place for the next link tap.
                    editor.commit();

                    //打开发送页面
                    Intent intent = new Intent(context, SendDataActivity.class);
                    // Request code 1 is used on both paths that start SendDataActivity.
                    startActivityForResult(intent, 1);
                }
            });
            builder.show();

        } else {
            //打开发送页面
            Intent intent = new Intent(context, SendDataActivity.class);
            startActivityForResult(intent, 1);
        }
    }

}
