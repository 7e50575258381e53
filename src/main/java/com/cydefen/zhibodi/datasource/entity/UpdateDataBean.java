/*
 * Holds an int version and a url string, both read-only.
 */
package com.cydefen.zhibodi.datasource.entity;

public class UpdateDataBean {
    private int version;
    private String url;

    public int getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
