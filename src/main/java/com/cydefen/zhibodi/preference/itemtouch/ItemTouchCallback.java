package com.cydefen.zhibodi.preference.itemtouch;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * ItemTouchHelper callback.
 */
public class ItemTouchCallback extends android.support.v7.widget.helper.ItemTouchHelper.Callback {

    /**
     * 松手后恢复的透明度
     */
    public static final float DEFAULT_ALPHA = 1.0F;

    /**
     * Receives the move and dismiss notifications; the constructor does not check it for null.
     */
    private final ItemTouchListener listener;

    public ItemTouchCallback(ItemTouchListener listener) {
        this.listener = listener;
    }


    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    /**
     * 不支持左右滑动删除
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * set ItemTouch moving directions.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grid layouts get drag flags in all four directions and no swipe; every other layout
        // manager gets vertical drag plus horizontal swipe flags.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // Set up where item can be dragged in per item for GridLayoutManager.
            // 多列，可全方向拖动
            // The UP, DOWN, LEFT, RIGHT are used for drag sort.
            final int dragFlags = 15;
            // no swipe directions
            final int dismissFlags = 0;
            return makeMovementFlags(dragFlags, dismissFlags);
        } else {
            // 一列，只支持上下拖动
            // Set up where item can be dragged and dismiss directions in per item for LinearLayoutManager.
            // UP and DOWN
            final int dragFlags = 3;
            // START and END
            final int dismissFlags = 48;
            return makeMovementFlags(dragFlags, dismissFlags);
        }
    }

    /**
     * A move is refused when source and target report different view types, so items only reorder
     * among items of the same type.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // forbid move other box
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // Notify listener when item is moved.
        listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        /** Notify listener when item is dismissed. */
        listener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    /**
     * custom dismiss animation
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                  RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // A negative view type returns without any drawing, so neither the custom fade nor the
        // default offset is applied.
        if (viewHolder.getItemViewType() < 0) {
            // forbid move other box.
            return;
        }
        if (actionState == 1) {           /* the swipe state */
            // The alpha fades with the horizontal swipe distance: on a 400 px wide row, dX = 100
            // gives 1 - 100/400 = 0.75.
            float fraction = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(fraction);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * 选中项时的处理动画弹起
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state counts as a selection, so both a drag and a swipe notify the holder.
        if (actionState != 0) {           /* the idle state */
            if (viewHolder instanceof DragStateListener) {
                ((DragStateListener) viewHolder).onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The alpha is reset to fully opaque here, because a swipe that is cancelled part way
        // leaves the faded alpha on the view.
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha(DEFAULT_ALPHA);
        if (viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onItemClear();
        }
    }
}
