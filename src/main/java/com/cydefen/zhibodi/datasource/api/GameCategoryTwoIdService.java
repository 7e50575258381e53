/*
 * Requests the filter catalog for a category and second-level id: type, int cateid, twoid and op
 * go to getdata.ashx, parsed into GameCategoryTwoId.
 */
package com.cydefen.zhibodi.datasource.api;

import com.cydefen.zhibodi.datasource.entity.GameCategoryTwoId;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 筛选目录
 */

public interface GameCategoryTwoIdService {
    @GET("/mb/2.0/getdata.ashx")
    Call<GameCategoryTwoId> getGameCategoryService(@Query("type") String type, @Query("cateid") int cateid, @Query("twoid") String twoid, @Query("op") String op);
}
