/*
 * Fetches a news list page: type, threeid, int op, int cateid and b go to getdata.ashx, decoded
 * into NewsList.
 */
package com.cydefen.zhibodi.datasource.api;

import com.cydefen.zhibodi.datasource.entity.NewsList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 新闻列表
 */

public interface NewsListService {
    @GET("/mb/2.0/getdata.ashx")
    Call<NewsList> getNewsList(@Query("type") String type, @Query("threeid") String threeid, @Query("op") int op, @Query("cateid") int cateid, @Query("b") String b);

}
