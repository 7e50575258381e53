/*
 * Shows news categories in a RecyclerView split into an added and an unadded section under header
 * rows, using each item's getDefaultX value as its view type. createHolder turns the four known
 * values into small category rows or header rows. The shared field unselectedHeaderIndex is found
 * on attach and recomputed in each click handler just before the listener is called. It is also
 * read when added rows are created and bound, to hide the remove control while only one news
 * category is added. Drag callbacks swap or remove entries in the same list that getData returns.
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
import com.cydefen.zhibodi.datasource.entity.item.NewsCategory;
import com.cydefen.zhibodi.preference.itemtouch.DragStateListener;
import com.cydefen.zhibodi.preference.itemtouch.ItemTouchListener;
import com.cydefen.zhibodi.util.Logger;
import com.zhibodi.pingpangqiu.R;

import java.util.Collections;
import java.util.List;

public class NewsCategoryAdapter extends RecyclerView.Adapter<NewsCategoryAdapter.NewsCategoryHolder> implements ItemTouchListener {
    /**
     * View types compared with getDefaultX: the negative ones are headers, 0 is an unadded
     * category and 1 an added one.
     */
    private static final int TYPE_HEADER_ADDED = -1;
    private static final int TYPE_HEADER_UNADDED = -2;
    private static final int TYPE_CATE_ADDED = 1;
    private static final int TYPE_CATE_UNSELECTED = 0;
    private CategoryMoveListener listener;
    private List<NewsCategory> categories;
    private String imageBaseUrl;
    /**
     * Index of the unadded header, or the adjusted value a click handler stored; 0 until
     * onAttachedToRecyclerView finds the header.
     */
    private int unselectedHeaderIndex;

    private Context context;

    /**
     * Returns the live list rather than a copy, so the caller sees drag reorderings.
     */
    public List<NewsCategory> getData() {
        return categories;
    }

    private RecyclerView recyclerView;

    /**
     * Swaps in a new list without notifying RecyclerView or recomputing unselectedHeaderIndex.
     */
    public void setData(List<NewsCategory> categories) {
        this.categories = categories;
    }

    public NewsCategoryAdapter(String imageBaseUrl, List<NewsCategory> categories) {
        this.categories = categories;
        this.imageBaseUrl = imageBaseUrl;
    }

    public void setCategoryMoveListener(CategoryMoveListener listener) {
        this.listener = listener;
    }

    /**
     * Saves the RecyclerView used by the click handlers, then records the first position whose
     * type is the unadded header. If there is no such item, the index is left as it was.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getDefaultX() == TYPE_HEADER_UNADDED) {
                unselectedHeaderIndex = i;
                break;
            }
        }
    }

    @Override
    public NewsCategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(NewsCategoryHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    /**
     * getDefaultX doubles as the view type, so createHolder only covers the four TYPE_ values.
     */
    @Override
    public int getItemViewType(int position) {
        return this.categories.get(position).getDefaultX();
    }

    /**
     * Inflates without attaching to parent, since RecyclerView adds the view itself.
     */
    public NewsCategoryHolder createHolder(ViewGroup parent, int viewType) {
        NewsCategoryHolder holder = null;
        switch (viewType) {
            case TYPE_CATE_UNSELECTED:
                View unselectedContent = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cate_small_unselected, parent, false);
                holder = new NewsUnselectedCateHolder(unselectedContent);
                break;
            case TYPE_CATE_ADDED:
                View addedContent = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cate_small_added, parent, false);
                holder = new NewsAddedCateHolder(addedContent);
                break;
            case TYPE_HEADER_UNADDED:
                View unselectedHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_per_header_unadded, parent, false);
                holder = new NewsUnselectedHeaderHolder(unselectedHeader);
                break;
            case TYPE_HEADER_ADDED:
                View addedHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_per_header_added, parent, false);
                holder = new NewsAddedHeaderHolder(addedHeader);
                break;
        }
        return holder;
    }

    public void bindHolder(NewsCategoryHolder holder, int position) {
        holder.bind(this.categories.get(position));
    }

    /**
     * Swaps the entries and reports a move, so RecyclerView animates the row without rebinding it;
     * true accepts the move.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(this.categories, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Removes the entry and reports the removal; unselectedHeaderIndex is not adjusted here.
     */
    @Override
    public void onItemDismiss(int position) {
        this.categories.remove(position);
        notifyItemRemoved(position);
    }

    public void onDataChanged() {

    }

    /**
     * Common base so createHolder can return any row kind and bindHolder can bind it through one
     * call.
     */
    public abstract class NewsCategoryHolder extends RecyclerView.ViewHolder {

        public NewsCategoryHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(NewsCategory news);
    }

    /**
     * Header for the added section, with a fixed title and a long-press reordering tip; the item
     * is ignored.
     */
    public class NewsAddedHeaderHolder extends NewsCategoryHolder{

        public TextView titleText;
        public TextView tipsText;

        public NewsAddedHeaderHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.added_item_title);
            tipsText = (TextView) itemView.findViewById(R.id.added_item_tips);
        }

        @Override
        public void bind(NewsCategory news) {
            titleText.setText("已添加的新闻");
            tipsText.setText("（长按新闻拖动可进行排序）");
        }
    }

    /**
     * Header for the unadded section, with a fixed title.
     */
    public class NewsUnselectedHeaderHolder extends NewsCategoryHolder{

        public TextView titleText;

        public NewsUnselectedHeaderHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.unselected_item_title);
        }

        @Override
        public void bind(NewsCategory cate) {
            titleText.setText("未添加的新闻");
        }
    }

    /**
     * Unadded news row whose control asks the listener to add the category.
     */
    public class NewsUnselectedCateHolder extends NewsCategoryHolder implements DragStateListener {

        public ImageView icon;
        public TextView nameText;
        public ImageView operationContainer;

        public NewsUnselectedCateHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_customize_home_cate);
            nameText = (TextView) itemView.findViewById(R.id.cate_name);
            operationContainer = (ImageView) itemView.findViewById(R.id.operation_container);
        }

        @Override
        public void bind(NewsCategory cate) {
            // The icon comes from imageBaseUrl plus the item's image path, loaded through the
            // application instance.
            Glide.with(ZhibodiApp.getInstance())
                    .load(imageBaseUrl + cate.getImg())
                    .into(icon);
            nameText.setText(cate.getName());
            operationContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read from the layout when clicked, because drags move rows without rebinding
                    // them and a position captured in bind could be stale.
                    int position = recyclerView.getChildLayoutPosition(NewsCategoryAdapter.NewsUnselectedCateHolder.this.itemView);
                    // Stores the header's index plus one. Example: a header at 2 means one added
                    // row at 1 with a hidden control; the stored 3 makes the block below show that
                    // control again.
                    for (int i = 0; i < categories.size(); i++) {
                        if (categories.get(i).getDefaultX() == TYPE_HEADER_UNADDED) {
                            unselectedHeaderIndex = i + 1;
                            break;
                        }
                    }
                    // When the stored value is 3, the control on row 1 is made visible again. The
                    // null check covers a row scrolled out of view.
                    if (unselectedHeaderIndex == 3) {
                        View view = recyclerView.getLayoutManager().findViewByPosition(1);
                        if (view != null) {
                            view.findViewById(R.id.operation_container).setVisibility(View.VISIBLE);
                        }
                    }
                    // Logs the stored index before the listener is called.
                    Logger.logInfo(unselectedHeaderIndex+">>>>>>>>>>>>>");
                    listener.addCategory(position);
                }
            });
        }

        /**
         * Dims the row to 70% opacity during a drag; onItemClear restores it.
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
     * Added news row whose control asks the listener to remove the category, except when it is the
     * only one.
     */
    public class NewsAddedCateHolder extends NewsCategoryHolder implements DragStateListener {

        public ImageView icon;
        public TextView nameText;
        public ImageView operationContainer;

        public NewsAddedCateHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_customize_home_cate);
            nameText = (TextView) itemView.findViewById(R.id.cate_name);
            operationContainer = (ImageView) itemView.findViewById(R.id.operation_container);
            // Hidden while only one category is added; bind sets it again for each row.
            if (unselectedHeaderIndex == 2) {
                operationContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void bind(NewsCategory cate) {
            Glide.with(ZhibodiApp.getInstance())
                    .load(imageBaseUrl + cate.getImg())
                    .into(icon);
            nameText.setText(cate.getName());
            // Reapplied on each bind because reused holders keep the visibility set for their
            // previous item.
            operationContainer.setVisibility(unselectedHeaderIndex == 2 ? View.GONE : View.VISIBLE);
            operationContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = recyclerView.getChildLayoutPosition(NewsCategoryAdapter.NewsAddedCateHolder.this.itemView);
                    // Stores the header's index minus one. Example: a header at 3 gives 2, so two
                    // added rows sit at 1 and 2, and removing one must hide the other's control. A
                    // header at 2 gives 1, neither branch runs, and the click does nothing.
                    for (int i = 0; i < categories.size(); i++) {
                        if (categories.get(i).getDefaultX() == TYPE_HEADER_UNADDED) {
                            unselectedHeaderIndex = i - 1;
                            break;
                        }
                    }
                    // At 3 or more, at least two added rows remain after the removal, so no
                    // control needs hiding.
                    if (unselectedHeaderIndex > 2) {
                        listener.removeCategory(position);
                    } else if (unselectedHeaderIndex == 2) {
                        // Position 2 hides the control on row 1; other positions hide the one on
                        // row 2. A row scrolled out of view gets it from bind.
                        if (position == 2) {
                            View view = recyclerView.getLayoutManager().findViewByPosition(1);
                            if (view != null) {
                                view.findViewById(R.id.operation_container).setVisibility(View.GONE);
                            }
                        } else {
                            View view = recyclerView.getLayoutManager().findViewByPosition(2);
                            if (view != null) {
                                view.findViewById(R.id.operation_container).setVisibility(View.GONE);
                            }
                        }
                        listener.removeCategory(position);
                    }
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
