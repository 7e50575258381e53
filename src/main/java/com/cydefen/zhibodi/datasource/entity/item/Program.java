/*
 * A serializable program entry with id, image, name, num, showNum and uiType. Only the image and
 * uiType can be changed after it is built, through their setters.
 */
package com.cydefen.zhibodi.datasource.entity.item;

import java.io.Serializable;

public class Program implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java serialization from computing a class hash. That hash
     * changes whenever fields are added.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String img;
    private String name;
    private String num;
    private int showNum;
    private int uiType;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public int getShowNum() {
        return showNum;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }
}
