/*
 * Gets statistics for one live id; type=16 is fixed in the path, so callers pass only liveid, and
 * the reply is parsed into ScoreRatePage.
 */
package com.cydefen.zhibodi.datasource.api;

import com.cydefen.zhibodi.datasource.entity.ScoreRatePage;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 技术统计
 */

public interface ScoreRateService {
    @GET("/mb/2.0/getdata.ashx?type=16")
    Call<ScoreRatePage> getScoreRate(@Query("liveid") String liveid);
}
