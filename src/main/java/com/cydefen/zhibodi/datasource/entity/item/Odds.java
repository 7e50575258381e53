/*
 * Holds one odds entry from the server: two string lists c and j, a name and an int uiType. The
 * one-argument constructor sets only uiType and leaves the lists and name null.
 */
package com.cydefen.zhibodi.datasource.entity.item;

import java.util.List;

public class Odds {
    private List<String> c;
    private List<String> j;
    private String name;
    private int uiType;

    public List<String> getC() {
        return c;
    }

    public List<String> getJ() {
        return j;
    }

    public String getName() {
        return name;
    }

    public int getUiType() {
        return uiType;
    }

    public Odds() {
    }

    public Odds(int uiType) {
        this.uiType = uiType;
    }
}
