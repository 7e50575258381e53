/*
 * Serializable category entry with cateid, name and img_up strings, a default value and two int
 * refresh times. Only defaultX can be changed after loading.
 */
package com.cydefen.zhibodi.datasource.entity.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomeCate implements Serializable {
    private static final long serialVersionUID = 1L;
    private String cateid;
    private String name;
    /**
     * The key default is a Java keyword, so SerializedName maps it onto defaultX.
     */
    @SerializedName("default")
    private int defaultX;
    private String img_up;
    private int refreshtime;
    private int refreshtime2;

    public String getCateid() {
        return cateid;
    }

    public String getName() {
        return name;
    }

    public int getDefaultX() {
        return defaultX;
    }

    public void setDefaultX(int defaultX) {
        this.defaultX = defaultX;
    }

    public String getImg_up() {
        return img_up;
    }

    public int getRefreshtime() {
        return refreshtime;
    }

    public int getRefreshtime2() {
        return refreshtime2;
    }
}
