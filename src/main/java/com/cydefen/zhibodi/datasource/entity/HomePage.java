/*
 * Serializable home answer with an md5 string, a URL, a category block of HomeCate entries and a
 * main block of HomeMainType entries, each block with its own selected int. serialVersionUID is
 * fixed at 1L on all three classes, and every nested type must stay Serializable for the whole
 * object to serialize.
 */
package com.cydefen.zhibodi.datasource.entity;

import com.cydefen.zhibodi.datasource.entity.item.HomeCate;
import com.cydefen.zhibodi.datasource.entity.item.HomeMainType;

import java.io.Serializable;
import java.util.List;

public class HomePage implements Serializable {
    private static final long serialVersionUID = 1L;
    private String md5;
    private String URL;
    private CateBean cate;
    private MainBean main;

    public String getMd5() {
        return md5;
    }

    public String getURL() {
        return URL;
    }

    public CateBean getCate() {
        return cate;
    }

    public void setCate(CateBean cate) {
        this.cate = cate;
    }

    public MainBean getMain() {
        return main;
    }

    /**
     * The only block that can be replaced, through setCate, or refilled, through setItem.
     */
    public static class CateBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private List<HomeCate> item;
        private int selected;

        public List<HomeCate> getItem() {
            return item;
        }

        public void setItem(List<HomeCate> item) {
            this.item = item;
        }

        public int getSelected() {
            return selected;
        }
    }

    /**
     * Has no setters, so its list and selected value keep whatever was read in.
     */
    public static class MainBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private List<HomeMainType> item;
        private int selected;

        public List<HomeMainType> getItem() {
            return item;
        }

        public int getSelected() {
            return selected;
        }
    }
}
