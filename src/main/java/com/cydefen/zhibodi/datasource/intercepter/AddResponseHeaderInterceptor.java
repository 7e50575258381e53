/*
 * Builds each response from a cached copy checked against the server, then sets cache headers
 * according to network state. When the device is online, the md5 field from the cached body is
 * sent as a query parameter, and the reply's update field decides whether the fresh body or the
 * cached body is returned. When it is offline, a single network-only request is made.
 */
package com.cydefen.zhibodi.datasource.intercepter;

import com.cydefen.zhibodi.ZhibodiApp;
import com.cydefen.zhibodi.util.CommonUtils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI端缓存的实现
 * 需要判断是有网络还是没网络
 */

public class AddResponseHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response;
        if(CommonUtils.isNetworkAvailable(ZhibodiApp.getInstance())){
            try {
                // string() reads and consumes the cached body, so from here on only the saved
                // string is used.
                response = chain.proceed(request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build());
                String cachedBody = response.body().string();
                if(cachedBody!=null&&!"".equals(cachedBody)){
                    JSONObject cachedJson = new JSONObject(cachedBody);
                    String md5 = cachedJson.getString("md5");
                    HttpUrl newUrl = request.url().newBuilder().addQueryParameter("md5",md5).build();
                    Response freshResponse = chain.proceed(request.newBuilder().url(newUrl).build());
                    String freshBody =freshResponse.body().string();
                    MediaType contentType = freshResponse.body().contentType();
                    JSONObject freshJson = new JSONObject(freshBody);
                    int update = freshJson.getInt("update");
                    // An update value of 1 keeps the server's body, and any other value keeps the
                    // cached one. In both cases the fresh status and headers are kept, and the
                    // response is pointed back at the original request, which has no md5
                    // parameter.
                    if(update == 1){
                        ResponseBody responseBody = ResponseBody.create(contentType,freshBody);
                        response = freshResponse.newBuilder().request(request).body(responseBody).build();
                    } else {
                        ResponseBody responseBody = ResponseBody.create(contentType,cachedBody);
                        response = freshResponse.newBuilder().request(request).body(responseBody).build();
                    }
                } else {
                    response = chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                response = chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build());
            }
        }else{
            response = chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build());
        }
        // Network state is checked again here, so the answer can differ from the first check.
        if(CommonUtils.isNetworkAvailable(ZhibodiApp.getInstance())){

            //设置有网络的时候的缓存
            int maxAge = 5 * 60;
            Response cacheableResponse = response.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control","public, max-age="+maxAge)
                    .build();
            return cacheableResponse;
        }else {
            // 60*60*24*14 = 1,209,600 seconds, so an offline cached copy up to 14 days old may be
            // used, and only-if-cached keeps the request off the network.
            int maxStale=60*60*24*14;
            Response cacheableResponse = response.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control","public, only-if-cached, max-stale="+maxStale).build();
            return cacheableResponse;
        }
    }
}
