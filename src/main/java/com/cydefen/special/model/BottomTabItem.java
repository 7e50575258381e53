package com.cydefen.special.model;

/**
 * Plain holder pairing a name with an index; until set, index is 0 and name is null.
 */
public class BottomTabItem {

    private int index;
    private String name;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
