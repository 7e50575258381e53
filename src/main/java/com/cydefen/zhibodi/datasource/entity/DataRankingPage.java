/*
 * Holds two string lists, td and trs, exposed only through getters.
 */
package com.cydefen.zhibodi.datasource.entity;

import java.util.List;

public class DataRankingPage {
    private List<String> td;
    private List<String> trs;

    public List<String> getTd() {
        return td;
    }

    public List<String> getTrs() {
        return trs;
    }
}
