/*
 * Loads a live list for an integer cateid and op, decoded into HomeCategoryGame, the type
 * HomeCategoryGameService also returns for a string cateid.
 */
package com.cydefen.zhibodi.datasource.api;

import com.cydefen.zhibodi.datasource.entity.HomeCategoryGame;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 直播加载
 */

public interface GameLiveService {
    @GET("/mb/2.0/getdata.ashx")
    Call<HomeCategoryGame> getGameLiveService(@Query("type") String type, @Query("cateid") int cateid, @Query("op") String op);
}
