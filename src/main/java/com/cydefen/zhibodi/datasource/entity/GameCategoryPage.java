/*
 * Holds one category's classification list with its cateid and a selected int, all read-only. Here
 * cateid is an int, unlike the String cateid in GameCategory.
 */
package com.cydefen.zhibodi.datasource.entity;

import com.cydefen.zhibodi.datasource.entity.item.GameCategoryClassification;

import java.util.List;

public class GameCategoryPage {
    private int cateid;
    private List<GameCategoryClassification> items;
    private int selected;

    public int getCateid() {
        return cateid;
    }

    public List<GameCategoryClassification> getItems() {
        return items;
    }

    public int getSelected() {
        return selected;
    }
}
