/*
 * Serializable holder for the GameCategory list with an md5 string and a URL. serialVersionUID is
 * fixed at 1L, so stored copies read back while the fields stay compatible, and setCate lets a
 * caller replace the whole category block.
 */
package com.cydefen.zhibodi.datasource.entity;

import com.cydefen.zhibodi.datasource.entity.item.GameCategory;

import java.io.Serializable;
import java.util.List;

public class HomeCategory implements Serializable {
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
     * Must stay Serializable too, or serializing the outer object fails with
     * NotSerializableException.
     */
    public static class CateBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private List<GameCategory> item;

        public List<GameCategory> getItem() {
            return item;
        }

        public void setItem(List<GameCategory> item) {
            this.item = item;
        }
    }
}
