/*
 * Holds two GameWar lists, homeList and guestList, each paired with its own description string,
 * all read-only.
 */
package com.cydefen.zhibodi.datasource.entity;

import com.cydefen.zhibodi.datasource.entity.item.GameWar;

import java.util.List;

public class WarLastPage {
    private List<GameWar> homeList;
    private List<GameWar> guestList;
    private String homeDes;
    private String guestDes;

    public List<GameWar> getHomeList() {
        return homeList;
    }

    public List<GameWar> getGuestList() {
        return guestList;
    }

    public String getHomeDes() {
        return homeDes;
    }

    public String getGuestDes() {
        return guestDes;
    }
}
