/*
 * Returns rankings as a raw OkHttp ResponseBody, so Gson is bypassed and the caller must read and
 * close the body itself; it sends type, cateid, threeid and op.
 */
package com.cydefen.zhibodi.datasource.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 赛程各项排名
 */

public interface GameDateRankingService {
    @GET("/mb/2.0/getdata.ashx")
    Call<ResponseBody> getGameDateRankingService(@Query("type") String type, @Query("cateid") int cateid, @Query("threeid") String threeid, @Query("op") int op);
}
