/*
 * Retrofit endpoint with no parameters that fetches the odds page as an OddsPage.
 */
package com.cydefen.zhibodi.datasource.nocacheapi;

import com.cydefen.zhibodi.datasource.entity.OddsPage;

import retrofit2.Call;
import retrofit2.http.GET;

public interface NoCacheOddsService {
    @GET("/mb/2.0/oadds/score.htm")
    Call<OddsPage> getOdds();
}
