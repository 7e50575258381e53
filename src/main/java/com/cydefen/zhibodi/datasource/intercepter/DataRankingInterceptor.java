/*
 * Rewrites a response body through GameListUtils.transformJson, but only for requests whose op
 * query parameter equals "4" and that also carry a threeid parameter. Every other response passes
 * through unchanged.
 */
package com.cydefen.zhibodi.datasource.intercepter;

import com.cydefen.zhibodi.util.GameListUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DataRankingInterceptor implements Interceptor{
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        Response response = chain.proceed(request);

        if(null != request.url().queryParameter("op") && request.url().queryParameter("op").equals("4") && null != request.url().queryParameter("threeid")){
            // string() consumes the body, so a new body with the original content type carries the
            // transformed text.
            String result = GameListUtils.transformJson(response.body().string());
            ResponseBody body = ResponseBody.create(response.body().contentType(),result);
            response = response.newBuilder().body(body).build();
        }

        return response;
    }
}
