/*
 * Fetches related live sources with only the type query on getdata.ashx, parsed into
 * LiveSourcePage by the Gson converter.
 */
package com.cydefen.zhibodi.datasource.api;

import com.cydefen.zhibodi.datasource.entity.LiveSourcePage;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 相关直播源服务
 */

public interface LiveSourceService {
    @GET("/mb/2.0/getdata.ashx")
    Call<LiveSourcePage> getLiveSourceService(@Query("type") String type);
}
