/*
 * Wraps CommonUtils.reportEvent with a fixed event id for each kind of screen. Each method only
 * picks the id and the two labels it passes along, so callers never spell out event names.
 */
package com.cydefen.zhibodi.util.stats;

import android.content.Context;

import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.datasource.entity.item.News;
import com.cydefen.zhibodi.util.CommonUtils;

/**
 * Reports what the user opens to the analytics service, one event id per kind of screen.
 */
public class StatsReporter {

    public static void reportSingleGame(Context context, Game game) {
        // The numeric game id is turned into a string because this call passes both labels as
        // strings.
        CommonUtils.reportEvent(context, "single_game", game.getName(), String.valueOf(game.getId()));
    }

    public static void reportSingleGame(Context context, String title) {
        // A game known only by its title gets the constant "1" as its second label, where an id
        // would otherwise go.
        CommonUtils.reportEvent(context, "single_game", title, "1");
    }

    public static void reportNews(Context context, News news) {
        CommonUtils.reportEvent(context, "news", news.getName(), news.getUrl());
    }

    public static void reportGameWar(Context context, String tab, String title) {
        CommonUtils.reportEvent(context, "game_war", tab, title);
    }

    public static void reportGameOdds(Context context, String tab, String title) {
        CommonUtils.reportEvent(context, "game_odds", tab, title);
    }
}
