/*
 * Holds a read-only list of ScoreRate items under the field dataItems.
 */
package com.cydefen.zhibodi.datasource.entity;

import com.cydefen.zhibodi.datasource.entity.item.ScoreRate;

import java.util.List;

public class ScoreRatePage {
    private List<ScoreRate> dataItems;

    public List<ScoreRate> getDataItems() {
        return dataItems;
    }
}
