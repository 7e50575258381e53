package com.cydefen.special.model;

/**
 * Plain holder pairing a label with an index; until set, index is 0 and label is null.
 */
public class BottomTabItem {

    private int index;
    private String label;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return label;
    }

    public void setTitle(String label) {
        this.label = label;
    }
}
