/*
 * One GET on getdata.ashx passing only the type query, decoded as UpdateDataBean; obtained through
 * RetrofitHelper.getAppUpdateService on the caching client.
 */
package com.cydefen.zhibodi.datasource.api;

import com.cydefen.zhibodi.datasource.entity.UpdateDataBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AppUpdateService {
    //获取版本更新信息
    @GET("/mb/2.0/getdata.ashx")
    Call<UpdateDataBean> getUpdateInfoCategory(@Query("type") String type);
}
