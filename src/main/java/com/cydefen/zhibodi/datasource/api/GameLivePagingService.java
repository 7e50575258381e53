/*
 * Loads further live entries: type, int cateid, op, action and b go to getdata.ashx, decoded into
 * the same HomeCategoryPaging type that HomeCategoryPagingService returns.
 */
package com.cydefen.zhibodi.datasource.api;

import com.cydefen.zhibodi.datasource.entity.HomeCategoryPaging;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 直播加载更多
 */

public interface GameLivePagingService {
    @GET("/mb/2.0/getdata.ashx")
    Call<HomeCategoryPaging> getGameLivePagingService(@Query("type") String type, @Query("cateid") int cateid, @Query("op") String op, @Query("action") String action, @Query("b") String b);
}
