/*
 * Fetches schedule news: type, cateid, threeid, op and b go to getdata.ashx, and Gson maps the
 * reply onto NewsContent.
 */
package com.cydefen.zhibodi.datasource.api;

import com.cydefen.zhibodi.datasource.entity.NewsContent;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 赛程新闻
 */

public interface GameNewsService {

    @GET("/mb/2.0/getdata.ashx")
    Call<NewsContent> getGameNewsService(@Query("type") String type, @Query("cateid") int cateid, @Query("threeid") String threeid, @Query("op") int op, @Query("b") int b);
}
