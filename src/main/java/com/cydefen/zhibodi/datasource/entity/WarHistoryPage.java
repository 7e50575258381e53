/*
 * Holds a list of GameWar entries and a des string; des is the only field with a setter.
 */
package com.cydefen.zhibodi.datasource.entity;

import com.cydefen.zhibodi.datasource.entity.item.GameWar;

import java.util.List;

public class WarHistoryPage {
    private String des;
    private List<GameWar> items;

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public List<GameWar> getItems() {
        return items;
    }
}
