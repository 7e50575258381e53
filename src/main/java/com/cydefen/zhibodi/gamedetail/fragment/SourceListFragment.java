/*
 * Turns a game's list of live-source entries plus a notice text into a grouped, sectioned list
 * shown by LiveSourceAdapter. onViewCreated groups entries into DetailLiveSource rows by platform,
 * strips "源" plus digits from row names and splits rows into normal (livetype "0") and other rows.
 * It then builds one flat list: a uiType 1 header, the other rows, a uiType 4 notice row, then a
 * uiType 2 header followed by the normal rows. Taps come back through LiveSourceListener: rows
 * open directly or through SecondLiveSourceActivity. The link action copies the URL and may open
 * SendDataActivity depending on a stored flag.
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

import com.cydefen.zhibodi.datasource.entity.item.DetailLiveSource;
import com.cydefen.zhibodi.datasource.entity.item.GameRes;
import com.cydefen.zhibodi.gamedetail.SecondLiveSourceActivity;
import com.cydefen.zhibodi.gamedetail.source.LiveSourceAdapter;
import com.cydefen.zhibodi.gamedetail.source.listener.LiveSourceListener;
import com.cydefen.zhibodi.send_to_tv.SendDataActivity;
import com.cydefen.zhibodi.util.GameListUtils;
import com.cydefen.zhibodi.util.UrlOpener;
import com.zhibodi.pingpangqiu.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SourceListFragment extends Fragment implements LiveSourceListener {
    private Context context;
    private static final String KEY_GAME_SOURCE = "GAME_SOURCE";
    /**
     * Must hold at least one entry, because onViewCreated reads index 0 unconditionally.
     */
    private ArrayList<GameRes> gameResList;
    private static final String KEY_LIVE_NON = "LIVE_NON";
    /**
     * Must be non-null; an empty string means no notice row is added.
     */
    private String liveNotice;


    /**
     * Both values go into the arguments so onCreate can restore them after recreation.
     */
    public static SourceListFragment newInstance(ArrayList<GameRes> gameSource, String liveNON) {
        SourceListFragment fragment = new SourceListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_GAME_SOURCE, gameSource);
        args.putString(KEY_LIVE_NON, liveNON);
        fragment.setArguments(args);
        return fragment;
    }

    public SourceListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gameResList = getArguments().getParcelableArrayList(KEY_GAME_SOURCE);
            liveNotice = getArguments().getString(KEY_LIVE_NON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_source, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_detail_source);

        List<GameRes> sourceList;
        GameRes gameSource;
        List<DetailLiveSource> detailLiveSources = new ArrayList<>();

        List<DetailLiveSource> detailLoopSource = new ArrayList<>();
        List<DetailLiveSource> detailSource = new ArrayList<>();

        /**************************归类*****************************/
        List<GameRes> firstSourceList = new ArrayList<>();
        // The first entry always starts the first group, without the preferred-platform check
        // applied to later entries.
        firstSourceList.add(gameResList.get(0));

        detailLiveSources.add(new DetailLiveSource(gameResList.get(0), firstSourceList));

        for (int i = 1; i < gameResList.size(); i++) {
            // 将除第一个后面的数据添加到相应的标题
            gameSource = gameResList.get(i);
            String plat = gameSource.getPlat();
            int sourceListPosition;

            // A later entry joins the first group with the same plat only if
            // GameListUtils.isPreferredPlatform accepts it. Otherwise it gets its own group even
            // when the plat matches, e.g. A(x), B(x, preferred), C(x, not preferred) gives [A, B]
            // and [C].
            for (sourceListPosition = 0; sourceListPosition < detailLiveSources.size(); sourceListPosition++) {
                if (plat.equals(detailLiveSources.get(sourceListPosition).getGameRes().getPlat())
                        && GameListUtils.isPreferredPlatform(gameSource)) {
                    detailLiveSources.get(sourceListPosition).getList().add(gameSource);
                    break;
                }
            }
            // 新的"plat"，new 一个 list，去add 这个 gameSouce
            if (sourceListPosition == detailLiveSources.size()) {
                // Reaching here with the index equal to the size means the search loop ended
                // without a break, so no group took the entry.
                sourceList = new ArrayList<>();
                sourceList.add(gameSource);
                detailLiveSources.add(new DetailLiveSource(gameSource, sourceList));
            }
        }

        /******************************/
        // 去掉名称中的"源"加数字
        for (int i = 0; i < detailLiveSources.size(); i++) {
            if (detailLiveSources.get(i).getGameRes().getName().contains("源")) {
                // Removes every "源" followed by one or more digits, e.g. "A源12" becomes "A"; a "源"
                // without digits passes the contains check but stays in the name.
                String succeedName = detailLiveSources.get(i).getGameRes().getName().replaceAll("源[0-9]+", "");
                // The rename is applied to a clone() that then becomes the row head through
                // setGameRes; setName is never called on the head that was read from the row.
                GameRes succeedGameRes = (GameRes) detailLiveSources.get(i).getGameRes().clone();
                succeedGameRes.setName(succeedName);
                detailLiveSources.get(i).setGameRes(succeedGameRes);
            }
            // 判断是否是正常信号 0(正常信号)
            if (detailLiveSources.get(i).getGameRes().getLivetype().equals("0")) {
                detailSource.add(detailLiveSources.get(i));
            } else {
                detailLoopSource.add(detailLiveSources.get(i));
            }
        }


        // 在列表里添加公告
        if (!liveNotice.equals("")) {
            GameRes succeedGameSource = new GameRes();
            DetailLiveSource succeedDetailSource = new DetailLiveSource();

            List<GameRes> gameSourceList = new ArrayList<>();

            // uiType 4 marks the notice row, with the notice text carried in comment; it is
            // appended after the non-normal rows.
            succeedGameSource.setUiType(4);
            succeedGameSource.setComment(liveNotice);


            succeedDetailSource.setGameRes(succeedGameSource);
            gameSourceList.add(succeedGameSource);
            succeedDetailSource.setList(gameSourceList);
            detailLoopSource.add(succeedDetailSource);

        }

        // 在列表头部添加标题
        GameRes succeedGameSource = new GameRes();
        DetailLiveSource succeedDetailSource = new DetailLiveSource();
        if (detailLoopSource.size() > 0) {
            List<GameRes> gameSourceList = new ArrayList<>();

            succeedGameSource.setUiType(1);
            gameSourceList.add(succeedGameSource);
            succeedDetailSource.setGameRes(succeedGameSource);
            succeedDetailSource.setList(gameSourceList);

            // The uiType 1 header is inserted at index 0 whenever that section has any row, a lone
            // notice row included.
            detailLoopSource.add(0, succeedDetailSource);
        }

        // 在正常源前面添加标题
        if (detailSource.size() > 0) {
            succeedDetailSource = new DetailLiveSource();
            List<GameRes> gameSourceList = new ArrayList<>();

            succeedGameSource = new GameRes();

            // uiType 2 marks the header placed in front of the normal rows.
            succeedGameSource.setUiType(2);
            gameSourceList.add(succeedGameSource);
            succeedDetailSource.setGameRes(succeedGameSource);

            succeedDetailSource.setList(gameSourceList);

            // 在列表末尾添加正常源标题
            detailLoopSource.add(succeedDetailSource);

            // 将正常源添加到detailLoopSource中
            detailLoopSource.addAll(detailSource);

            // addAll has already put these rows into detailLoopSource, so clearing detailSource
            // leaves the displayed list intact.
            detailSource.clear();
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        recyclerView.setAdapter(new LiveSourceAdapter(detailLoopSource, this));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears Fragment's private field "mChildFragmentManager" by reflection after super.onDetach(). A missing field
            // or denied access is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    // 当一级源位置被选中时候内联跳转回调/回调在adapter中 ，二级源
    @Override
    public void onLiveSourceClicked(DetailLiveSource source) {
        // Header rows (uiType 1 and 2) ignore taps; every other row continues below.
        if (source.getGameRes().getUiType() != 1 && source.getGameRes().getUiType() != 2) {

            // A row with one entry opens its live_url directly, with plat as the plugin id; a
            // grouped row passes the whole DetailLiveSource to SecondLiveSourceActivity under
            // "LIVE_SOURCE".
            if (source.getList().size() == 1) {
                new UrlOpener.Builder()
                        .withContext(context)
                        .withUrl(source.getGameRes().getLive_url())
                        .withPluginId(source.getGameRes().getPlat())
                        .build();
            } else {
                Intent intent = new Intent(getActivity(), SecondLiveSourceActivity.class);
                intent.putExtra("LIVE_SOURCE", source);
                startActivity(intent);
            }
        }
    }

    // 复制链接
    @Override
    public void onLiveSourceLinkClicked(DetailLiveSource source) {

        ClipboardManager cmb = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(source.getGameRes().getLive_url());
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();

        SharedPreferences sp = context.
                getSharedPreferences("zbd_mb1", Context.MODE_PRIVATE);
        // 0, the default when the key is absent, means the prompt still shows; the "是，不再提示" button
        // stores 1, after which the link action opens SendDataActivity straight away.
        int isoppen_send = sp.getInt("isoppen_send", 0);
        if (isoppen_send == 0) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle("系统提示");
            dialog.setMessage("是否打开发送网址界面？");

            // The button labelled "否" only closes the dialog.
            dialog.setPositiveButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    return;
                }
            });

            dialog.setNegativeButton("是，不再提示", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    SharedPreferences sp = context.
                            getSharedPreferences("zbd_mb1", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("isoppen_send", 1);
                    // commit() writes the flag synchronously before the activity starts.
                    editor.commit();
                    Intent intent = new Intent(context, SendDataActivity.class);
                    startActivityForResult(intent, 1);
                }
            });

            dialog.show();
        } else {
            Intent i = new Intent(context, SendDataActivity.class);
            startActivityForResult(i, 1);
        }
    }
}
