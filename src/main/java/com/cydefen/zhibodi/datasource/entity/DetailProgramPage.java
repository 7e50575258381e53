/*
 * Holds a program detail answer as an info block and an album list of ProgramAlbum entries. With
 * no setters and private fields, these values can only be filled by reflection.
 */
package com.cydefen.zhibodi.datasource.entity;

import com.cydefen.zhibodi.datasource.entity.item.ProgramAlbum;

import java.util.List;

public class DetailProgramPage {
    private InfoBean info;
    private List<ProgramAlbum> alibumList;

    public InfoBean getInfo() {
        return info;
    }

    public List<ProgramAlbum> getAlibumList() {
        return alibumList;
    }

    /**
     * Describes the program itself with two ints, albumType and showNum, and four strings: name,
     * img, plat and author.
     */
    public static class InfoBean {
        private int albumType;
        private String name;
        private int showNum;
        private String img;
        private String plat;
        private String author;

        public int getAlbumType() {
            return albumType;
        }

        public String getName() {
            return name;
        }

        public int getShowNum() {
            return showNum;
        }

        public String getImg() {
            return img;
        }

        public String getPlat() {
            return plat;
        }

        public String getAuthor() {
            return author;
        }
    }
}
