/*
 * Holds a list of Find entries and a URL string, read-only through getters.
 */
package com.cydefen.zhibodi.datasource.entity;

import com.cydefen.zhibodi.datasource.entity.item.Find;

import java.util.List;

public class FindPage {
    private List<Find> item;
    private String URL;

    public List<Find> getItem() {
        return item;
    }

    public String getURL() {
        return URL;
    }
}
