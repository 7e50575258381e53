package com.cydefen.zhibodi.preference.itemtouch;

/**
 * 拖拽和松手状态监听
 */
public interface DragStateListener {
    /**
     * item 被拖拽
     */
    void onItemSelected();

    /**
     * item 被释放
     */
    void onItemClear();
}
