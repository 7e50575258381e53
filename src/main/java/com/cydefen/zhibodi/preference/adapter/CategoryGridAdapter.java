/*
 * Shows game categories in a RecyclerView grid split into an added section and an unadded section,
 * each under its own header row, and passes add and remove clicks to a CategoryMoveListener. Each
 * item's getDefaultX value doubles as its view type, so one list holds both headers and
 * categories, and createHolder picks a layout and holder from that value. The shared field
 * unselectedHeaderIndex records where the unadded header sits: it is set on attach, recomputed in
 * the click handlers, and read when added rows are created and bound to hide the remove control
 * while only one category is added. Drag callbacks swap or remove entries in the same list that
 * getData returns.
 */
package com.cydefen.zhibodi.preference.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydefen.zhibodi.ZhibodiApp;
import com.cydefen.zhibodi.datasource.entity.item.GameCategory;
import com.cydefen.zhibodi.preference.itemtouch.DragStateListener;
import com.cydefen.zhibodi.preference.itemtouch.ItemTouchListener;
import com.zhibodi.pingpangqiu.R;

import java.util.Collections;
import java.util.List;

public class CategoryGridAdapter extends RecyclerView.Adapter<CategoryGridAdapter.GameCategoryHolder> implements ItemTouchListener {
    /**
     * View types, matched against each item's getDefaultX value: negative values are header rows,
     * 0 and 1 are category rows.
     */
    private static final int TYPE_HEADER_ADDED = -1;
    private static final int TYPE_HEADER_UNADDED = -2;
    private static final int TYPE_CATE_ADDED = 1;
    private static final int TYPE_CATE_UNSELECTED = 0;
    private CategoryMoveListener listener;
    private List<GameCategory> categories;
    private String imageBaseUrl;
    /**
     * Position of the unadded header row, or a value a click handler derived from it; 0 until
     * onAttachedToRecyclerView finds the header.
     */
    private int unselectedHeaderIndex;

    private Context context;

    /**
     * Returns unselectedHeaderIndex as the boundary between the added and unadded sections.
     */
    public int getDividerPosition() {
        return unselectedHeaderIndex;
    }

    /**
     * Lets a caller update the index after changing the list itself, since this adapter only
     * recomputes it on attach and on clicks.
     */
    public void setUnselectedHeaderIndex(int unselectedHeaderIndex) {
        this.unselectedHeaderIndex = unselectedHeaderIndex;
    }

    /**
     * Returns the adapter's own list, not a copy, so reorderings made by drags are visible to the
     * caller.
     */
    public List<GameCategory> getData() {
        return categories;
    }

    private RecyclerView recyclerView;

    /**
     * Replaces the list without notifying RecyclerView and without recomputing
     * unselectedHeaderIndex.
     */
    public void setData(List<GameCategory> categories) {
        this.categories = categories;
    }

    public CategoryGridAdapter(String imageBaseUrl, List<GameCategory> categories) {
        this.categories = categories;
        this.imageBaseUrl = imageBaseUrl;
    }

    public void setCategoryMoveListener(CategoryMoveListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the RecyclerView for the position lookups in the click handlers, then scans for the
     * first unadded header. If none is found, the index keeps its prior value, which is 0 on a new
     * adapter.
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
    public GameCategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(GameCategoryHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    /**
     * The item's getDefaultX value is the view type, so it has to be one of the four TYPE_
     * constants for createHolder to build a holder.
     */
    @Override
    public int getItemViewType(int position) {
        return this.categories.get(position).getDefaultX();
    }

    /**
     * Inflates the layout that matches the view type with attachToRoot false, because RecyclerView
     * attaches the view itself.
     */
    public GameCategoryHolder createHolder(ViewGroup parent, int viewType) {
        GameCategoryHolder holder = null;
        switch (viewType) {
            case TYPE_CATE_UNSELECTED:
                View unselectedContent = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cate_large_unselected, parent, false);
                holder = new GameUnselectedCateHolder(unselectedContent);
                break;
            case TYPE_CATE_ADDED:
                View addedContent = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cate_large_added, parent, false);
                holder = new GameAddedCateHolder(addedContent);
                break;
            case TYPE_HEADER_UNADDED:
                View unselectedHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_per_header_unadded, parent, false);
                holder = new GameUnselectedHeaderHolder(unselectedHeader);
                break;
            case TYPE_HEADER_ADDED:
                View addedHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_per_header_added, parent, false);
                holder = new GameAddedHeaderHolder(addedHeader);
                break;
        }
        return holder;
    }

    public void bindHolder(GameCategoryHolder holder, int position) {
        holder.bind(this.categories.get(position));
    }

    /**
     * Swaps the two entries and reports a move, which lets RecyclerView animate the row without
     * rebinding it; returning true accepts the move. Because rows are not rebound, holders read
     * their position at click time.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(this.categories, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Removes the entry and reports the removal; unselectedHeaderIndex is not updated here.
     */
    @Override
    public void onItemDismiss(int position) {
        this.categories.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Base holder, so createHolder can return any of the four row kinds and bindHolder can bind
     * them through one call.
     */
    public abstract class GameCategoryHolder extends RecyclerView.ViewHolder {

        public GameCategoryHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(GameCategory category);
    }

    /**
     * Row for a category in the unadded section; its control asks the listener to add the
     * category.
     */
    public class GameUnselectedCateHolder extends GameCategoryHolder implements DragStateListener {
        public ImageView icon;
        public TextView nameText;
        public RelativeLayout operationContainer;

        public GameUnselectedCateHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_customize_home_cate);
            nameText = (TextView) itemView.findViewById(R.id.cate_name);
            operationContainer = (RelativeLayout) itemView.findViewById(R.id.operation_container);
        }

        @Override
        public void bind(GameCategory category) {
            // Loads the icon from imageBaseUrl plus the item's image path, using the application
            // instance so the request is not tied to one screen's lifecycle.
            Glide.with(ZhibodiApp.getInstance())
                    .load(imageBaseUrl + category.getImg())
                    .into(icon);
            nameText.setText(category.getName());
            operationContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read from the layout at click time rather than captured in bind,
                    // because drags move rows without rebinding them.
                    int position = recyclerView.getChildLayoutPosition(CategoryGridAdapter.GameUnselectedCateHolder.this.itemView);
                    // Stores the unadded header's index plus one. Example: with the header at 2,
                    // the added section holds one category at row 1 whose control was hidden; the
                    // stored 3 triggers the branch below.
                    for (int i = 0; i < categories.size(); i++) {
                        if (categories.get(i).getDefaultX() == TYPE_HEADER_UNADDED) {
                            unselectedHeaderIndex = i + 1;
                            break;
                        }
                    }
                    // At 3, row 1 gets its control shown again. The null check covers a row
                    // scrolled out of view.
                    if (unselectedHeaderIndex == 3) {
                        View view = recyclerView.getLayoutManager().findViewByPosition(1);
                        if (view != null) {
                            view.findViewById(R.id.operation_container).setVisibility(View.VISIBLE);
                        }
                    }
                    listener.addCategory(position);
                }
            });
        }

        /**
         * Dims the row to 70% opacity while it is being dragged; onItemClear restores it.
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
     * Row for an added category; its control asks the listener to remove the category, except when
     * that would leave none.
     */
    public class GameAddedCateHolder extends GameCategoryHolder implements DragStateListener {
        public ImageView icon;
        public TextView nameText;
        public RelativeLayout operationContainer;

        public GameAddedCateHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_customize_home_cate);
            nameText = (TextView) itemView.findViewById(R.id.cate_name);
            operationContainer = (RelativeLayout) itemView.findViewById(R.id.operation_container);


            // Hidden while only one category is added; bind sets it again for each row.
            if (unselectedHeaderIndex == 2) {
                operationContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void bind(GameCategory category) {
            Glide.with(ZhibodiApp.getInstance())
                    .load(imageBaseUrl + category.getImg())
                    .into(icon);
            nameText.setText(category.getName());
            // Set on every bind because holders are reused, and the constructor's check runs only
            // once per holder.
            operationContainer.setVisibility(unselectedHeaderIndex == 2 ? View.GONE : View.VISIBLE);
            operationContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = recyclerView.getChildLayoutPosition(GameAddedCateHolder.this.itemView);
                    // Stores the unadded header's index minus one. Example: a header at 3 gives 2,
                    // meaning two added rows at 1 and 2, so the click removes one and hides the
                    // control on the row left. A header at 2 gives 1, neither branch runs, and the
                    // last added category is not removed.
                    for (int i = 0; i < categories.size(); i++) {
                        if (categories.get(i).getDefaultX() == TYPE_HEADER_UNADDED) {
                            unselectedHeaderIndex = i - 1;
                            break;
                        }
                    }
                    // Above 2, at least two added rows remain after the removal, so every control
                    // stays visible.
                    if (unselectedHeaderIndex > 2) {
                        listener.removeCategory(position);
                    } else if (unselectedHeaderIndex == 2) {
                        // Clicking position 2 hides the control on row 1; any other position hides
                        // the one on row 2. A row scrolled out of view gets it from bind.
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



    /**
     * Header above the unadded section; bind ignores the item and sets a fixed title.
     */
    public class GameUnselectedHeaderHolder extends GameCategoryHolder{
        public TextView titleText;

        public GameUnselectedHeaderHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.unselected_item_title);
        }

        @Override
        public void bind(GameCategory category) {
            titleText.setText("未添加的赛事");
        }
    }

    /**
     * Header above the added section, with a fixed title and a tip about reordering by long-press
     * and drag.
     */
    public class GameAddedHeaderHolder extends GameCategoryHolder{
        public TextView titleText;
        public TextView tipsText;

        public GameAddedHeaderHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.added_item_title);
            tipsText = (TextView) itemView.findViewById(R.id.added_item_tips);
        }

        @Override
        public void bind(GameCategory category) {
            titleText.setText("已添加的赛事");
            tipsText.setText("（长按赛事拖动可进行排序）");
        }
    }

}
