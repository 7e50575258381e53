/*
 * Holds a list of Program items and a URL string, exposed only through getters.
 */
package com.cydefen.zhibodi.datasource.entity;

import com.cydefen.zhibodi.datasource.entity.item.Program;

import java.util.List;

public class ProgramContent {
    private List<Program> items;
    private String URL;

    public List<Program> getItems() {
        return items;
    }

    public String getURL() {
        return URL;
    }
}
