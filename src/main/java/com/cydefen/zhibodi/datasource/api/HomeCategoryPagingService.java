/*
 * Loads more live entries: type, string cateId, action and b go to getdata.ashx, decoded into
 * HomeCategoryPaging; built by RetrofitHelper.getHomePaging.
 */
package com.cydefen.zhibodi.datasource.api;

import com.cydefen.zhibodi.datasource.entity.HomeCategoryPaging;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 点击实时直播加载更多
 */

public interface HomeCategoryPagingService {
    @GET("/mb/2.0/getdata.ashx")
    Call<HomeCategoryPaging> getHomePaging(@Query("type") String type, @Query("cateid") String cateId, @Query("action") String action, @Query("b") String b);
}
