/*
 * Reports a failed ad fetch along with the device IMEI through one GET on getdata.ashx, decoded
 * into AdFailedReport; built by RetrofitHelper.getAdFailedService.
 */
package com.cydefen.zhibodi.datasource.api;

import com.cydefen.zhibodi.datasource.entity.item.AdFailedReport;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 上报广告获取失败及IMEI
 */

public interface AdFailedReportService {
    @GET("/mb/2.0/getdata.ashx")
    Call<AdFailedReport> getAdInfoCategory(@Query("type")String type, @Query("imei")String imei);
}
