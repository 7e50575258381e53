/*
 * Retrofit endpoint that fetches the update list for one category, with the id filling the cate_id
 * path segment.
 */
package com.cydefen.zhibodi.datasource.nocacheapi;

import com.cydefen.zhibodi.datasource.entity.CategoryUpdateList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface CategoryUpdateAPIService {
    @GET("/mb/2.0/update/{cate_id}/list.htm")
    Call<CategoryUpdateList> getUpdateListCategory(@Path("cate_id") String cat_id);
}
