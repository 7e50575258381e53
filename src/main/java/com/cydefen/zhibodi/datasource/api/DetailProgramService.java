/*
 * Sends type and mod to getdata.ashx and decodes the reply into DetailProgramPage;
 * RetrofitHelper.getDetailProgramService builds it on the caching client.
 */
package com.cydefen.zhibodi.datasource.api;

import com.cydefen.zhibodi.datasource.entity.DetailProgramPage;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 详细界面的活动
 */

public interface DetailProgramService {
    @GET("/mb/2.0/getdata.ashx")
    Call<DetailProgramPage> getDetailProgramService(@Query("type") String type, @Query("mod") String mod);
}
