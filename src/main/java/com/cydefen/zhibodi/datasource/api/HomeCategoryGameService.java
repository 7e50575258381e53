/*
 * Fetches the live list for a type and a string cateid from getdata.ashx into HomeCategoryGame;
 * built by RetrofitHelper.getHomeCategoryGameApi.
 */
package com.cydefen.zhibodi.datasource.api;

import com.cydefen.zhibodi.datasource.entity.HomeCategoryGame;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 *
 * 实时直播目录
 */

public interface HomeCategoryGameService {

    @GET("/mb/2.0/getdata.ashx")
    Call<HomeCategoryGame> homeCategoryGame(@Query("type") String type, @Query("cateid") String cateid);
}
