/*
 * Stores one source group: an id, a name, a res string, four ints named for columns and rows, and
 * a list of video items, all reached through plain getters and setters. It supports Java
 * serialization only, not Android parcelling.
 */
package com.cydefen.zhibodi.datasource.entity.item;

import java.io.Serializable;
import java.util.List;

public class LiveSource implements Serializable {
    /**
     * A fixed serialVersionUID keeps streams written before a compatible field change readable.
     */
    private static final long serialVersionUID = -2951599043419825971L;
    private int id;
    private String res;
    private int column;
    private int columnSpec;
    private int row;
    private int rowSpec;
    private String name;
    /**
     * Java serialization writes this list along with the object, so at runtime the list and each
     * element must be Serializable, or writing throws NotSerializableException.
     */
    private List<LiveSourceItem> video;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getColumnSpec() {
        return columnSpec;
    }

    public void setColumnSpec(int columnSpec) {
        this.columnSpec = columnSpec;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getRowSpec() {
        return rowSpec;
    }

    public void setRowSpec(int rowSpec) {
        this.rowSpec = rowSpec;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LiveSourceItem> getVideo() {
        return video;
    }

    public void setVideo(List<LiveSourceItem> video) {
        this.video = video;
    }
}
