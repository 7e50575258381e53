/*
 * Retrofit endpoint with no parameters that fetches the score list as a ScoreRatePage.
 */
package com.cydefen.zhibodi.datasource.nocacheapi;

import com.cydefen.zhibodi.datasource.entity.ScoreRatePage;

import retrofit2.Call;
import retrofit2.http.GET;

public interface NoCacheScoreRateService {
    @GET("/mb/2.0/game/score_list.htm")
    Call<ScoreRatePage> getScoreRate();
}
