/*
 * Holds a list of Odds rows and a separate list of title strings, both read-only.
 */
package com.cydefen.zhibodi.datasource.entity;

import com.cydefen.zhibodi.datasource.entity.item.Odds;

import java.util.List;

public class OddsPage {
    private List<Odds> data;
    private List<String> title;

    public List<Odds> getData() {
        return data;
    }

    public List<String> getTitle() {
        return title;
    }
}
