/*
 * Loads the home menu with a single type query on getdata.ashx, decoded as HomePage.
 */
package com.cydefen.zhibodi.datasource.api;

import com.cydefen.zhibodi.datasource.entity.HomePage;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 首页目录加载
 */
public interface HomePageService {

    @GET("/mb/2.0/getdata.ashx")
    Call<HomePage> homeMenu(@Query("type") String type);

}
