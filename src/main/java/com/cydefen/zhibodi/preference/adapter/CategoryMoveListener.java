/*
 * Receives the layout position of a row whose add or remove control was clicked.
 */
package com.cydefen.zhibodi.preference.adapter;

public interface CategoryMoveListener {
    void removeCategory(int position);
    void addCategory(int position);
}
