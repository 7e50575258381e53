/*
 * Fetches one category's menu by sending type and a string cateid to getdata.ashx, parsed as
 * GameCategoryPage; built by RetrofitHelper.getFirstSingleCategoryService.
 */
package com.cydefen.zhibodi.datasource.api;

import com.cydefen.zhibodi.datasource.entity.GameCategoryPage;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 单项分类目录
 */

public interface GameCategoryService {
    @GET("/mb/2.0/getdata.ashx")
    Call<GameCategoryPage> getGameCategoryService(@Query("type") String type, @Query("cateid") String cateid);
}
