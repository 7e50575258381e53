/*
 * Retrofit endpoint that fetches the list code for one category, placing the category id in the
 * URL path.
 */
package com.cydefen.zhibodi.datasource.nocacheapi;

import com.cydefen.zhibodi.datasource.entity.CategoryCode;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface CategoryCodeService {
    @GET("/mb/2.0/update/{cate_id}/list_code.htm")
    Call<CategoryCode> getUpdateCodeCategory(@Path("cate_id") String cat_id);
}
