/*
 * Gets odds for a live id; type=18 is fixed in the path and Retrofit appends the rest, so t "1"
 * with liveid "5" requests ?type=18&t=1&liveid=5.
 */
package com.cydefen.zhibodi.datasource.api;

import com.cydefen.zhibodi.datasource.entity.OddsPage;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 *赔率
 */

public interface OddsService {
    @GET("/mb/2.0/getdata.ashx?type=18")
    Call<OddsPage> getAsianPlate(@Query("t") String t, @Query("liveid") String liveid);
}
