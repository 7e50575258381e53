/*
 * Serializable child category with string id and name and int op and cateid. op and cateid can be
 * set after loading, but id and name cannot.
 */
package com.cydefen.zhibodi.datasource.entity.item;

import java.io.Serializable;

public class NewsChildCategory implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private int op;
    private int cateid;
    private String name;

    public String getId() {
        return id;
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public int getCateid() {
        return cateid;
    }

    public void setCateid(int cateid) {
        this.cateid = cateid;
    }

    public String getName() {
        return name;
    }
}
