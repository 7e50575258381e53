/*
 * Gets recent results with type=17&t=2 fixed in the path; only liveid varies, and the reply is
 * parsed into WarLastPage.
 */
package com.cydefen.zhibodi.datasource.api;

import com.cydefen.zhibodi.datasource.entity.WarLastPage;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 近期战绩
 */

public interface WarLastService {
    @GET("/mb/2.0/getdata.ashx?type=17&t=2")
    Call<WarLastPage> getWarLast(@Query("liveid") String liveid);
}
