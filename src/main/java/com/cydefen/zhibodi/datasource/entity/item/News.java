/*
 * Holds one news entry with name, from, data and url strings and a uiType int. Only data and
 * uiType have setters, so only those can be rewritten after loading.
 */
package com.cydefen.zhibodi.datasource.entity.item;

public class News {
    private String name;
    private String from;
    private String data;
    private String url;
    private int uiType;

    public String getName() {
        return name;
    }

    public String getFrom() {
        return from;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getUrl() {
        return url;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }
}
