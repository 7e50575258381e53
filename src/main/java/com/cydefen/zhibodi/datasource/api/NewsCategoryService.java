/*
 * Fetches news categories with only the type query on getdata.ashx, parsed into NewsPage; built by
 * RetrofitHelper.getNewsCategory.
 */
package com.cydefen.zhibodi.datasource.api;

import com.cydefen.zhibodi.datasource.entity.NewsPage;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 新闻分类
 */

public interface NewsCategoryService {
    @GET("/mb/2.0/getdata.ashx")
    Call<NewsPage> getNewsCategory(@Query("type") String type);
}
