package com.cydefen.zhibodi.preference.itemtouch;

import android.support.v7.widget.RecyclerView;

/**
 * 开启拖拽事件监听
 */
public interface StartDragListener {

    /**
     * 开启强制拖动
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
