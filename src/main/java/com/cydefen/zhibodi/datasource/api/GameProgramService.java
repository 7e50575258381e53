/*
 * Has the same query shape as GameRaceService, and even the same method name,
 * getGameContentService, but the reply is decoded into ProgramContent instead of RaceContent.
 */
package com.cydefen.zhibodi.datasource.api;

import com.cydefen.zhibodi.datasource.entity.ProgramContent;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 赛程界面
 */

public interface GameProgramService {
    @GET("/mb/2.0/getdata.ashx")
    Call<ProgramContent> getGameContentService(@Query("type") String type, @Query("cateid") int cateid, @Query("threeid") String threeid, @Query("op") int op, @Query("b") int b);
}
