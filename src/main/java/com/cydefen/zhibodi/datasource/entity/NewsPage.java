/*
 * Serializable news answer with md5, URL and a category block of NewsCategory entries.
 * serialVersionUID is fixed at 1L, and the block can be swapped through setCate.
 */
package com.cydefen.zhibodi.datasource.entity;

import com.cydefen.zhibodi.datasource.entity.item.NewsCategory;

import java.io.Serializable;
import java.util.List;

public class NewsPage implements Serializable {
    private static final long serialVersionUID = 1L;
    private String md5;
    private String URL;
    private CateBean cate;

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

    /**
     * Pairs the category list with a selected int; it has a setter for the list but none for
     * selected.
     */
    public static class CateBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private List<NewsCategory> item;
        private int selected;

        public List<NewsCategory> getItem() {
            return item;
        }

        public void setItem(List<NewsCategory> item) {
            this.item = item;
        }

        public int getSelected() {
            return selected;
        }
    }
}
