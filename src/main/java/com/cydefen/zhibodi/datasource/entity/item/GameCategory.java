/*
 * Serializable category entry with cateid, name and img strings, a default value held in defaultX,
 * and a uiType int. Every field except img has a setter.
 */
package com.cydefen.zhibodi.datasource.entity.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GameCategory implements Serializable {
    private static final long serialVersionUID = 1L;
    private String cateid;
    private String name;
    private String img;
    /**
     * default is a Java keyword and cannot be a field name, so Gson's SerializedName maps that key
     * onto defaultX.
     */
    @SerializedName("default")
    private int defaultX;
    private int uiType;

    public String getCateid() {
        return cateid;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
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

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }
}
