package com.cydefen.zhibodi.util;

import com.cydefen.zhibodi.datasource.entity.item.News;

import java.util.List;

/**
 * Turns each news item's time into a text relative to the server's TimeStamp header (seconds).
 */
public class NewsConverter {

    public static List<News> convert(List<News> newsList, String timeStamp) {
        // A missing or non-numeric header throws NumberFormatException.
        long now = Long.parseLong(timeStamp);
        for (News news : newsList) {
            // Overwrites each item's data in place; the same list is returned.
            news.setData(DateFormatter.formatRelativeTime(now, news.getData()));
        }
        return newsList;
    }
}
