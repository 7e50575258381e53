/*
 * Serializable entry with an int cateid and id, opentype and name strings. Only cateid has a
 * setter, and opentype is a String here but an int in GameTwoId.
 */
package com.cydefen.zhibodi.datasource.entity.item;

import java.io.Serializable;

public class GameCategoryClassification implements Serializable {
    private static final long serialVersionUID = 1L;
    private int cateid;
    private String id;
    private String opentype;
    private String name;

    public int getCateid() {
        return cateid;
    }

    public void setCateid(int cateid) {
        this.cateid = cateid;
    }

    public String getId() {
        return id;
    }

    public String getOpentype() {
        return opentype;
    }

    public String getName() {
        return name;
    }
}
