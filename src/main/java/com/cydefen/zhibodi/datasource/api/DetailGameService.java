/*
 * Fetches detail data for one live entry by sending type and the integer liveid to getdata.ashx,
 * decoding DetailGamePage with Gson.
 */
package com.cydefen.zhibodi.datasource.api;

import com.cydefen.zhibodi.datasource.entity.DetailGamePage;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 *
 * 详细页面赛事获取
 */

public interface DetailGameService {
    @GET("/mb/2.0/getdata.ashx")
    Call<DetailGamePage> getDetailGameService(@Query("type") String type, @Query("liveid") int liveId);
}
