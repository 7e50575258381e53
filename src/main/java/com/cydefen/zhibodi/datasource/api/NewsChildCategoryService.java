/*
 * Fetches second-level news categories: type, int twoid, int op and string cateid go to
 * getdata.ashx, decoded into NewsChildPage.
 */
package com.cydefen.zhibodi.datasource.api;

import com.cydefen.zhibodi.datasource.entity.NewsChildPage;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NewsChildCategoryService {
    @GET("/mb/2.0/getdata.ashx")
    Call<NewsChildPage> getNewsChildCategory(@Query("type") String type, @Query("twoid") int twoid, @Query("op") int op, @Query("cateid") String cateid);
}
