/*
 * Holds the list of LiveSource entries, read-only through its getter.
 */
package com.cydefen.zhibodi.datasource.entity;

import com.cydefen.zhibodi.datasource.entity.item.LiveSource;

import java.util.List;

public class LiveSourcePage {
    private List<LiveSource> items;

    public List<LiveSource> getItems() {
        return items;
    }
}
