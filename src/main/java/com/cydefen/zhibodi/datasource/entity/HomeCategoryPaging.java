/*
 * Holds one page of Game matches with a next string and a URL; HomeHot extends it without adding
 * fields.
 */
package com.cydefen.zhibodi.datasource.entity;

import com.cydefen.zhibodi.datasource.entity.item.Game;

import java.util.List;

public class HomeCategoryPaging {
    private List<Game> matchList;
    private String next;
    private String URL;

    public List<Game> getMatchList() {
        return matchList;
    }

    public String getNext() {
        return next;
    }

    public String getURL() {
        return URL;
    }
}
