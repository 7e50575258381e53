/*
 * Holds one entry with img, fenzu, opentype, data1 and name strings, an int data2 and an int
 * positionType. Only img, opentype, data2 and positionType have setters, so only those can change
 * after the entry is filled. fenzu, data1 and name keep what was read in.
 */
package com.cydefen.zhibodi.datasource.entity.item;

public class Find {
    private String img;
    private String fenzu;
    private String opentype;
    private String data1;
    private int data2;
    private String name;
    private int positionType;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getFenzu() {
        return fenzu;
    }

    public String getOpentype() {
        return opentype;
    }

    public void setOpentype(String opentype) {
        this.opentype = opentype;
    }

    public String getData1() {
        return data1;
    }

    public int getData2() {
        return data2;
    }

    public void setData2(int data2) {
        this.data2 = data2;
    }

    public String getName() {
        return name;
    }

    public int getPositionType() {
        return positionType;
    }

    public void setPositionType(int positionType) {
        this.positionType = positionType;
    }
}
