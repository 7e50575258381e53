/*
 * Same shape as GameCategoryPage plus an int op, but its items are GameTwoId entries, whose
 * opentype is an int rather than a String.
 */
package com.cydefen.zhibodi.datasource.entity;

import com.cydefen.zhibodi.datasource.entity.item.GameTwoId;

import java.util.List;

public class GameCategoryTwoId {
    private int cateid;
    private int op;
    private List<GameTwoId> items;
    private int selected;

    public int getCateid() {
        return cateid;
    }

    public int getOp() {
        return op;
    }

    public List<GameTwoId> getItems() {
        return items;
    }

    public int getSelected() {
        return selected;
    }
}
