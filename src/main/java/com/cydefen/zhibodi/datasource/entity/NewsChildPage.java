/*
 * Same shape as GameCategoryTwoId but with NewsChildCategory items: int cateid, int op, the item
 * list and a selected int, all read-only.
 */
package com.cydefen.zhibodi.datasource.entity;

import com.cydefen.zhibodi.datasource.entity.item.NewsChildCategory;

import java.util.List;

public class NewsChildPage {
    private int cateid;
    private int op;
    private List<NewsChildCategory> items;
    private int selected;

    public int getCateid() {
        return cateid;
    }

    public int getOp() {
        return op;
    }

    public List<NewsChildCategory> getItems() {
        return items;
    }

    public int getSelected() {
        return selected;
    }
}
