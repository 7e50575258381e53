/*
 * Fetches hot events for a type and cateid from getdata.ashx into HomeHot; obtained through
 * RetrofitHelper.getHomeHotGameService.
 */
package com.cydefen.zhibodi.datasource.api;

import com.cydefen.zhibodi.datasource.entity.HomeHot;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 当红赛事
 */

public interface HomeHotGameService {
    @GET("/mb/2.0/getdata.ashx")
    Call<HomeHot> getHomeHotGame(@Query("type") String type, @Query("cateid") String cateid);
}
