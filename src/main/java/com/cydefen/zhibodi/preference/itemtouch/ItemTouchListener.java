package com.cydefen.zhibodi.preference.itemtouch;

/**
 * Item touch event listener, ItemTouchHelper and adapter interaction
 */
public interface ItemTouchListener {

    /** Item drag move */
    boolean onItemMove(int fromPosition, int toPosition);

    /** Item slide to delete */
    void onItemDismiss(int position);

}
