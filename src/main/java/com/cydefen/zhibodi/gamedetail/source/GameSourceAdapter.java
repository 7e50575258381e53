/*
 * Shows a game's sources in a RecyclerView and picks each row's layout from the item's uiType:
 * plain source rows, two kinds of static header, and an ad banner row. Attaching the adapter
 * supplies the context that onCreateViewHolder and the banner holder later use. On attach it also
 * reads the saved ad settings, and if ads are open and their type list contains "2", it appends
 * one ad item to the shared list. Binding passes each item to its holder's bind method and sends
 * row and link-button taps to the GameSourceListener.
 */
package com.cydefen.zhibodi.gamedetail.source;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.cydefen.zhibodi.datasource.entity.StartAdDataBean;
import com.cydefen.zhibodi.datasource.entity.item.GameRes;
import com.cydefen.zhibodi.gamedetail.source.listener.GameSourceListener;
import com.cydefen.zhibodi.preference.gson.GsonProvider;
import com.cydefen.zhibodi.util.PrefsHelper;
import com.zhibodi.pingpangqiu.R;

import java.util.List;

/**
 * 详情-源Adapter
 */
public class GameSourceAdapter extends RecyclerView.Adapter<GameSourceAdapter.BaseViewHolder> {

    /**
     * These values are the uiType numbers stored on GameRes. getItemViewType returns uiType
     * unchanged, so every item's uiType must be one of these four for onCreateViewHolder to build
     * a holder.
     */
    public static final int VIEW_TYPE_NORMAL = 0;
    public static final int VIEW_TYPE_IMAGE_HEADER = 1;
    public static final int VIEW_TYPE_LIVE_HEADER = 2;
    public static final int VIEW_TYPE_AD = 3;
    private GameSourceListener listener;
    private List<GameRes> items;
    /**
     * Set in onAttachedToRecyclerView, not in the constructor, so it is null until the adapter is
     * attached. onCreateViewHolder and BannerViewHolder both depend on it.
     */
    private Context context;

    public GameSourceAdapter(List<GameRes> items, GameSourceListener listener) {
        // The caller's list is kept by reference, so items appended on attach and later edits by
        // the caller both show up in this adapter.
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
        // Nothing is added when no ad settings were saved. The saved value is parsed as JSON into
        // AdInfoBean, and getAdtype() must be non-null for the contains check.
        String ad_setting = PrefsHelper.getString(context, "ad_setting", null);
        if (ad_setting!=null){
            StartAdDataBean.AdInfoBean adInfo = GsonProvider.getGson().fromJson(ad_setting, StartAdDataBean.AdInfoBean.class);
            if (adInfo.getOpen()!=0){
                if (adInfo.getAdtype().contains("2")) {
                    GameRes res  = new GameRes();
                    // 3 is VIEW_TYPE_AD, so this row gets a BannerViewHolder. The list must be
                    // modifiable, no notify call follows, and each attach that passes these checks
                    // appends one more ad item.
                    res.setUiType(3);
                    items.add(res);
                }
            }
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null when viewType is not one of the four constants.
        BaseViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_NORMAL:
                View sourceItemView = LayoutInflater.from(context).inflate(R.layout.item_source_normal,
                        parent, false);
                holder = new TextViewHolder(sourceItemView);
                break;
            case VIEW_TYPE_IMAGE_HEADER:
                View imageHeaderView = LayoutInflater.from(context).inflate(R.layout.item_source_image_header,
                        parent, false);
                holder = new HeaderViewHolder(imageHeaderView);
                break;
            case VIEW_TYPE_LIVE_HEADER:
                View liveHeaderView = LayoutInflater.from(context).inflate(R.layout.item_source_live_header,
                        parent, false);
                holder = new HeaderViewHolder(liveHeaderView);
                break;
            case VIEW_TYPE_AD:
                View bannerView = LayoutInflater.from(context).inflate(R.layout.item_ad_banner,
                        parent, false);
                holder = new BannerViewHolder(bannerView);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        holder.bind(items.get(position), context);
        // The tap handler reads items.get(position) for the position captured at bind time. Header
        // rows are ignored; normal rows and the ad row are passed to onGameResClicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && items.get(position).getUiType() != VIEW_TYPE_LIVE_HEADER && items.get(position).getUiType() != VIEW_TYPE_IMAGE_HEADER) {
                    listener.onGameResClicked(items.get(position));
                }
            }
        });
        // The literal has no underscore, so open is false and the link button always gets this
        // listener. TextViewHolder.bind hides that button using the same check.
        boolean open = "xiaomi".contains("_");
        if (!open){
            if (holder instanceof TextViewHolder) {
                ((TextViewHolder) holder).linkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onGameResLinkClicked(items.get(position));
                        }

                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getUiType();
    }

    /**
     * Lets onBindViewHolder fill any row type through one bind call, and each subclass reads only
     * the GameRes fields it needs.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(GameRes res, Context context);
    }


    /**
     * Row for a playable source: a type badge, the source name, a comment line, and a link button.
     */
    public class TextViewHolder extends BaseViewHolder {
        public TextView typeText;
        public TextView nameText;
        public TextView commentText;
        public ImageButton linkButton;


        public TextViewHolder(View itemView) {
            super(itemView);
            typeText = (TextView) itemView.findViewById(R.id.tv_detail_source_type);
            nameText = (TextView) itemView.findViewById(R.id.tv_detail_source_name);
            commentText = (TextView) itemView.findViewById(R.id.tv_detail_source_comment);
            linkButton = (ImageButton) itemView.findViewById(R.id.link_btn);

        }


        @Override
        public void bind(GameRes res, Context context) {
            // getPlat() and getLivetype() must be non-null. A plat containing "_cj" is labelled
            // "插件" on the plugin background. Otherwise livetype "0" gives "文字" and any other value
            // gives "网页", both on the webpage background.
            if (res.getPlat().contains("_cj")) {
                typeText.setText("插件");

                // setBackground exists from API 16, so SDK_INT above 15 uses it and older versions
                // fall back to setBackgroundDrawable.
                if (android.os.Build.VERSION.SDK_INT > 15) {
                    typeText.setBackground(context.getResources().getDrawable(R.drawable.background_plugin));
                } else {
                    typeText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_plugin));
                }
                // The check below replaces the visibility set here and decides the link button's
                // final state for every row.
                linkButton.setVisibility(View.GONE);
            } else {
                if (res.getLivetype().equals("0")) {
                    typeText.setText("文字");
                } else {
                    typeText.setText("网页");
                }
                if (android.os.Build.VERSION.SDK_INT > 15) {
                    typeText.setBackground(context.getResources().getDrawable(R.drawable.background_webpage));
                } else {
                    typeText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_webpage));
                }
            }
            // The literal holds no underscore, so contains is false and the link button ends up
            // GONE.
            boolean contains = "xiaomi".contains("_");
            if (contains){
                linkButton.setVisibility(View.VISIBLE);
            }else {
                linkButton.setVisibility(View.GONE);
            }

            nameText.setText(res.getName());
            // String concatenation turns a null comment or note into the text "null". For example,
            // comment "HD" and note "EN" show as "HD EN".
            commentText.setText(res.getComment() + " " + res.getNote());

        }
    }


    /**
     * Row that hosts a banner ad inside adBannerContainer.
     */
    public class BannerViewHolder extends BaseViewHolder {

        public RelativeLayout adBannerContainer;

        public BannerViewHolder(View itemView) {
            super(itemView);
            adBannerContainer = (RelativeLayout) itemView.findViewById(R.id.fl_ad_banner_container);

        }


        @Override
        public void bind(GameRes res, Context context) {
            // A new BannerView is made on every bind. The adapter's context is cast to Activity,
            // so the RecyclerView must sit in an Activity context or this throws
            // ClassCastException.
            BannerView bv = new BannerView((Activity)GameSourceAdapter.this.context, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID");
            bv.setRefresh(30);
            bv.setADListener(new AbstractBannerADListener() {
                @Override
                public void onNoAD(int eCode) {
                    Log.i("AD_DEMO", "BannerNoAD，eCode=" + eCode);
                }
                @Override
                public void onADReceiv() {
                    Log.i("AD_DEMO", "ONBannerReceive");
                }
            });
            bv.setRefresh(30);
            bv.loadAD();

            // A rebind replaces the banner this holder showed before.
            if (adBannerContainer.getChildCount() > 0) {
                ((BannerView) adBannerContainer.getChildAt(0)).destroy();
                adBannerContainer.removeAllViews();
            }
            // After the removal above, the container holds only this bind's banner. The BannerView
            // cast above relies on every earlier child having been added here.
            adBannerContainer.addView(bv);
        }
    }

    /**
     * Used for both header layouts. The layouts are static, so bind sets nothing, and
     * onBindViewHolder ignores taps on these rows.
     */
    public class HeaderViewHolder extends BaseViewHolder {


        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(GameRes res, Context context) {

        }
    }
}
