/*
 * Holds a list of News items with an int total; NewsContent extends it unchanged.
 */
package com.cydefen.zhibodi.datasource.entity;

import com.cydefen.zhibodi.datasource.entity.item.News;

import java.util.List;

public class NewsList {
    private List<News> items;
    private int total;

    public List<News> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }
}
