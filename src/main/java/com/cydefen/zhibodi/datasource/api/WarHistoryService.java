/*
 * Gets head-to-head history; the path fixes type=17&t=1 and WarLastService differs only by t=2, so
 * liveid is the sole argument.
 */
package com.cydefen.zhibodi.datasource.api;

import com.cydefen.zhibodi.datasource.entity.WarHistoryPage;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 历史交锋
 */

public interface WarHistoryService {
    @GET("/mb/2.0/getdata.ashx?type=17&t=1")
    Call<WarHistoryPage> getWarHistory(@Query("liveid") String liveid);
}
