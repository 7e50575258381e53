/*
 * Holds a list of Game matches and a URL string, read-only through getters.
 */
package com.cydefen.zhibodi.datasource.entity;

import com.cydefen.zhibodi.datasource.entity.item.Game;

import java.util.List;

public class RaceContent {
    private List<Game> items;
    private String URL;

    public List<Game> getItems() {
        return items;
    }

    public String getURL() {
        return URL;
    }
}
