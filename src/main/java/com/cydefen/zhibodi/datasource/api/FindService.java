/*
 * Loads the find page with a single GET on getdata.ashx that carries only the type query, parsed
 * into FindPage.
 */
package com.cydefen.zhibodi.datasource.api;

import com.cydefen.zhibodi.datasource.entity.FindPage;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 文件描述：发现页面
 */

public interface FindService {
    @GET("/mb/2.0/getdata.ashx")
    Call<FindPage> getFindService(@Query("type") String type);
}
