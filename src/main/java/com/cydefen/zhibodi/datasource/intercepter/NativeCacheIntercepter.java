/*
 * Looks in the given OkHttp cache for an entry whose URL matches the request URL exactly, and
 * reads that entry's stored body to get its md5 value. The md5 is sent as an extra query
 * parameter, and when the server's reply has update equal to 1, that reply is returned. Otherwise
 * (no matching entry, bad JSON, or update not 1) the original request is sent unchanged.
 */
package com.cydefen.zhibodi.datasource.intercepter;

import com.cydefen.zhibodi.util.FileUtils;
import com.cydefen.zhibodi.util.Logger;
import com.cydefen.zhibodi.util.Md5Utils;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeCacheIntercepter implements Interceptor {

    private Cache cache;
    public NativeCacheIntercepter(Cache cache) {
        this.cache = cache;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Scans every cached URL in turn. url is reset to null after each non-match, so it is
        // non-null only on an exact string match.
        Iterator<String> urls = cache.urls();
        String url = null;
        System.out.println(request.url().toString());
        while(urls.hasNext()){
            url = urls.next();
            if(request.url().toString().equals(url)){
                break;
            }
            url = null;
        }
        if(url!=null){
            // The stored file is located from the cache directory, the Md5Utils digest of the URL
            // and a ".1" suffix.
            String s = FileUtils.readUtf8Text(cache.directory().getPath() + "/"+ Md5Utils.md5(url)+".1");
            try {
                JSONObject jsonObject = new JSONObject(s);
                String md5 = jsonObject.getString("md5");
                HttpUrl newUrl = request.url().newBuilder().addQueryParameter("md5",md5).build();
                Response response2 = chain.proceed(request.newBuilder().url(newUrl).build());
                String s2 =response2.body().string();
                MediaType contentType = response2.body().contentType();
                JSONObject jsonObject1 = new JSONObject(s2);
                Logger.logError(s2);
                int update = jsonObject1.getInt("update");
                if(update == 1){
                    ResponseBody responseBody = ResponseBody.create(contentType,s2);
                    return response2.newBuilder().body(responseBody).build();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return chain.proceed(request);
    }
}
