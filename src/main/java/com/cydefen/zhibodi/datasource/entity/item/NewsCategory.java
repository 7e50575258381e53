/*
 * Serializable news category with a String cateid, int twoid and op, name and img strings and a
 * default value. Every field except img has a setter, so callers can build or adjust entries in
 * place.
 */
package com.cydefen.zhibodi.datasource.entity.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsCategory implements Serializable {
    private static final long serialVersionUID = 1L;
    private String cateid;
    private int twoid;
    private int op;
    private String name;
    private String img;
    /**
     * default is a Java keyword, so Gson's SerializedName binds that key to defaultX.
     */
    @SerializedName("default")
    private int defaultX;

    public String getCateid() {
        return cateid;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public int getTwoid() {
        return twoid;
    }

    public void setTwoid(int twoid) {
        this.twoid = twoid;
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public int getDefaultX() {
        return defaultX;
    }

    public void setDefaultX(int defaultX) {
        this.defaultX = defaultX;
    }
}
