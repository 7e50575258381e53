/*
 * Fetches plugin data with only the type query on getdata.ashx, decoded into CJDataBean.
 */
package com.cydefen.zhibodi.datasource.api;

import com.cydefen.zhibodi.datasource.entity.CJDataBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PluginService {
//获取插件数据
    @GET("/mb/2.0/getdata.ashx")
    Call<CJDataBean> getPluginInfoCategory(@Query("type")String type);
}
