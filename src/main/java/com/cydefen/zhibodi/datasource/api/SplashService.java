package com.cydefen.zhibodi.datasource.api;

import com.cydefen.zhibodi.datasource.entity.StartAdDataBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 获取广告API
 */

public interface SplashService {
    //获取开屏广告数据
    @GET("/mb/2.0/getdata.ashx")
    Call<StartAdDataBean> getAdInfoCategory(@Query("type")String type, @Query("imei")String imei);
}
