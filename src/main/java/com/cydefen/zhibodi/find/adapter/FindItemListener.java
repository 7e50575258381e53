package com.cydefen.zhibodi.find.adapter;

import com.cydefen.zhibodi.datasource.entity.item.Find;

/**
 * Listens to the click event in a {@link FindAdapter}.
 */
public interface FindItemListener {
    /**
     * Called with the item whose data2 may already have been updated by the adapter.
     */
    void onFindClick(Find findItem);

}
