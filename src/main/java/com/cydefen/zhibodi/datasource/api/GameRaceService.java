/*
 * Sends type, cateid, threeid, op and b to getdata.ashx and decodes RaceContent;
 * GameProgramService sends the same query for another result type.
 */
package com.cydefen.zhibodi.datasource.api;

import com.cydefen.zhibodi.datasource.entity.RaceContent;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 赛程内容
 */

public interface GameRaceService {
    @GET("/mb/2.0/getdata.ashx")
    Call<RaceContent> getGameContentService(@Query("type") String type, @Query("cateid") int cateid, @Query("threeid") String threeid, @Query("op") int op, @Query("b") int b);
    
}
