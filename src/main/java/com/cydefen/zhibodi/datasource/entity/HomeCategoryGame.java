/*
 * Holds two match pages, up and down, plus a URL. Each page has its own Game list and its own next
 * string, so the two lists carry separate next values.
 */
package com.cydefen.zhibodi.datasource.entity;

import com.cydefen.zhibodi.datasource.entity.item.Game;

import java.util.List;

public class HomeCategoryGame {
    private MatchPage up;
    private MatchPage down;
    private String URL;

    public MatchPage getUp() {
        return up;
    }

    public MatchPage getDown() {
        return down;
    }

    public String getURL() {
        return URL;
    }

    public static class MatchPage {
        private List<Game> matchList;
        private String next;

        public List<Game> getMatchList() {
            return matchList;
        }

        public String getNext() {
            return next;
        }
    }
}
