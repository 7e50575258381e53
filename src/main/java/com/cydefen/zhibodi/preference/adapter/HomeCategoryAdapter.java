/*
 * Shows home-screen categories in a RecyclerView split into added and unadded sections under
 * header rows, using each item's getDefaultX value as its view type. createHolder maps those
 * values to small category layouts or header layouts, and two of the values share the added
 * header. A click on a row's control passes that row's layout position straight to a
 * CategoryMoveListener, and drag callbacks swap entries in the same list. Unlike the other
 * adapters here, it tracks no header index; rows hide their control only when the whole list has a
 * single item.
 */
package com.cydefen.zhibodi.preference.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydefen.zhibodi.ZhibodiApp;
import com.cydefen.zhibodi.datasource.entity.item.HomeCate;
import com.cydefen.zhibodi.preference.itemtouch.DragStateListener;
import com.cydefen.zhibodi.preference.itemtouch.ItemTouchListener;
import com.zhibodi.pingpangqiu.R;

import java.util.Collections;
import java.util.List;

public class HomeCategoryAdapter extends RecyclerView.Adapter<HomeCategoryAdapter.HomeCateHolder> implements ItemTouchListener {
    /**
     * View types matched against getDefaultX; -1 and -3 both produce the added header.
     */
    private static final int TYPE_HEADER_ADDED = -1;
    private static final int TYPE_HEADER_UNADDED = -2;
    private static final int TYPE_HEADER_ADDED_ALT = -3;
    private static final int TYPE_CATE_ADDED = 1;
    private static final int TYPE_CATE_UNSELECTED = 0;
    private CategoryMoveListener listener;
    private List<HomeCate> categories;
    private String imageBaseUrl;
    private Context context;

    /**
     * Returns the adapter's own list, so the caller sees reorderings made by drags.
     */
    public List<HomeCate> getData() {
        return categories;
    }

    private RecyclerView recyclerView;

    /**
     * Replaces the list without notifying RecyclerView.
     */
    public void setData(List<HomeCate> categories) {
        this.categories = categories;
    }

    public HomeCategoryAdapter(String imageBaseUrl, List<HomeCate> categories) {
        this.categories = categories;
        this.imageBaseUrl = imageBaseUrl;
    }

    public void setCategoryMoveListener(CategoryMoveListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the RecyclerView for the position lookups in the click handlers.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
    }

    @Override
    public HomeCateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(HomeCateHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    /**
     * The item's getDefaultX value is the view type, so createHolder builds holders only for the
     * listed constants.
     */
    @Override
    public int getItemViewType(int position) {
        return this.categories.get(position).getDefaultX();
    }

    public HomeCateHolder createHolder(ViewGroup parent, int viewType) {
        HomeCateHolder holder = null;
        switch (viewType) {
            case TYPE_CATE_UNSELECTED:
                View unselectedContent = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cate_small_unselected, parent, false);
                holder = new HomeUnselectedCateHolder(unselectedContent);
                break;
            case TYPE_CATE_ADDED:
                View addedContent = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cate_small_added, parent, false);
                holder = new HomeAddedCateHolder(addedContent);
                break;
            case TYPE_HEADER_UNADDED:
                View unselectedHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_per_header_unadded, parent, false);
                holder = new HomeUnselectedHeaderHolder(unselectedHeader);
                break;
            case TYPE_HEADER_ADDED:
            case TYPE_HEADER_ADDED_ALT:
                View addedHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_per_header_added, parent, false);
                holder = new HomeAddedHeaderHolder(addedHeader);
                break;
        }
        return holder;
    }

    public void bindHolder(HomeCateHolder holder, int position) {
        holder.bind(this.categories.get(position));
    }

    /**
     * Swaps the two entries and reports a move, so RecyclerView animates the row without rebinding
     * it; true accepts the move.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(this.categories, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Removes the entry and reports the removal so the later rows shift up.
     */
    @Override
    public void onItemDismiss(int position) {
        this.categories.remove(position);
        notifyItemRemoved(position);
    }

    public void onDataChanged() {

    }

    /**
     * Base holder that lets createHolder return any row kind and bindHolder bind it with one call.
     */
    public abstract class HomeCateHolder extends RecyclerView.ViewHolder {

        public HomeCateHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(HomeCate cate);
    }

    /**
     * Header for the added section; bind ignores the item and sets a fixed title and a tip about
     * long-press reordering.
     */
    public class HomeAddedHeaderHolder extends HomeCateHolder{

        public TextView titleText;
        public TextView tipsText;

        public HomeAddedHeaderHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.added_item_title);
            tipsText = (TextView) itemView.findViewById(R.id.added_item_tips);
        }

        @Override
        public void bind(HomeCate cate) {
            titleText.setText("已添加的比赛");
            tipsText.setText("（长按比赛拖动可进行排序）");
        }
    }

    /**
     * Header for the unadded section with a fixed title.
     */
    public class HomeUnselectedHeaderHolder extends HomeCateHolder{

        public TextView titleText;

        public HomeUnselectedHeaderHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.unselected_item_title);
        }

        @Override
        public void bind(HomeCate cate) {
            titleText.setText("未添加的比赛");
        }
    }

    /**
     * Unadded category row whose control asks the listener to add the category.
     */
    public class HomeUnselectedCateHolder extends HomeCateHolder implements DragStateListener {
        public ImageView icon;
        public TextView nameText;
        public ImageView operationContainer;

        public HomeUnselectedCateHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_customize_home_cate);
            nameText = (TextView) itemView.findViewById(R.id.cate_name);
            operationContainer = (ImageView) itemView.findViewById(R.id.operation_container);
            // Checked once, when the holder is created; bind does not touch this visibility.
            if (categories.size() == 1) {
                operationContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void bind(com.cydefen.zhibodi.datasource.entity.item.HomeCate cate) {
            // The icon URL is imageBaseUrl followed by the item's getImg_up path, loaded through
            // the application instance.
            Glide.with(ZhibodiApp.getInstance())
                    .load(imageBaseUrl + cate.getImg_up())
                    .into(icon);
            nameText.setText(cate.getName());
            operationContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at click time because drags move rows without rebinding
                    // them, so a position captured in bind could be out of date.
                    int position = recyclerView.getChildLayoutPosition(HomeCategoryAdapter.HomeUnselectedCateHolder.this.itemView);
                    listener.addCategory(position);
                }
            });
        }

        /**
         * Dims the row to 70% opacity during a drag; onItemClear restores full opacity.
         */
        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.7f);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1.0f);
        }
    }

    /**
     * Added category row whose control asks the listener to remove the category.
     */
    public class HomeAddedCateHolder extends HomeCateHolder implements DragStateListener {
        public ImageView icon;
        public TextView nameText;
        public ImageView operationContainer;

        public HomeAddedCateHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_customize_home_cate);
            nameText = (TextView) itemView.findViewById(R.id.cate_name);
            operationContainer = (ImageView) itemView.findViewById(R.id.operation_container);
            // With a one-item list the control is hidden; as in the unadded row, this is applied
            // only at creation.
            if (categories.size() == 1) {
                operationContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void bind(com.cydefen.zhibodi.datasource.entity.item.HomeCate cate) {
            Glide.with(ZhibodiApp.getInstance())
                    .load(imageBaseUrl + cate.getImg_up())
                    .into(icon);
            nameText.setText(cate.getName());
            operationContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position comes from the current layout, for the same reason as in the
                    // unadded row.
                    int position = recyclerView.getChildLayoutPosition(HomeCategoryAdapter.HomeAddedCateHolder.this.itemView);
                    listener.removeCategory(position);
                }
            });
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.7f);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1.0f);
        }
    }
}
