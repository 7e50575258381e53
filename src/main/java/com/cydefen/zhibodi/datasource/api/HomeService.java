package com.cydefen.zhibodi.datasource.api;

import com.cydefen.zhibodi.datasource.entity.HomeCategory;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 *
 * 直播目录
 */

public interface HomeService {
    //获取分类信息
    @GET("/mb/2.0/getdata.ashx")
    Call<HomeCategory> categoryGame(@Query("type") String type);

}
