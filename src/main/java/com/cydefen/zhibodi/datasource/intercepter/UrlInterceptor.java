/*
 * Appends fixed plat and ver query parameters to every request URL and adds a from: android header
 * before passing the request on.
 */
package com.cydefen.zhibodi.datasource.intercepter;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UrlInterceptor implements Interceptor {
    /**
     * addQueryParameter appends rather than replaces, so a URL that already has plat or ver ends
     * up with a second copy.
     */
    private String plat = "xiaomi_ppq";
    private String ver = "131";
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // 添加新的参数
        // 只适用于get方式，若是post方式需要新建一个RequestBody来重新构建Request
        // 或者可以根据request的header来选则
        HttpUrl paramUrl = request.url()
                .newBuilder()
                .addQueryParameter("plat", plat)
                .addQueryParameter("ver",ver)
                .build();
        // 新的请求
        Request newRequest = request.newBuilder()
                .addHeader("from", "android")
                .url(paramUrl)
                .build();
        return chain.proceed(newRequest);
    }
}
