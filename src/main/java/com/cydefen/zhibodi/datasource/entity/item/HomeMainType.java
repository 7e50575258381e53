/*
 * Serializable entry with an int cateid and a name, both read-only, used in HomePage.MainBean
 * lists.
 */
package com.cydefen.zhibodi.datasource.entity.item;

import java.io.Serializable;

public class HomeMainType implements Serializable {
    private static final long serialVersionUID = 1L;
    private int cateid;
    private String name;

    public int getCateid() {
        return cateid;
    }

    public String getName() {
        return name;
    }
}
