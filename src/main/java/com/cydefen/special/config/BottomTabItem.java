package com.cydefen.special.config;

/**
 * Plain holder pairing a label with a count; until set, count is 0 and label is null.
 */
public class BottomTabItem {

    private int count;
    private String label;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
