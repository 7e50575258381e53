package com.cydefen.zhibodi.util;

import android.content.Context;

import com.cydefen.zhibodi.ZhibodiApp;
import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.UpdateDataBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks for the latest version (type 15) and, when it is newer than the app, downloads its APK with
 * ApkUpdater, the progress shown in a FloatToast, on to the install screen.
 */
public class AppUpdater {

    public AppUpdater(final Context context) {
        // Type "15" asks for the update info. A failure is ignored and no update is offered.
        RetrofitHelper.getAppUpdateService().getUpdateInfoCategory("15").enqueue(new Callback<UpdateDataBean>() {
            @Override
            public void onResponse(Call<UpdateDataBean> call, Response<UpdateDataBean> response) {
                UpdateDataBean update = response.body();
                // Only a strictly higher version code starts a download; an equal or lower one
                // does nothing.
                if (update != null && update.getVersion() > CommonUtils.getVersionCode(ZhibodiApp.getInstance())) {
                    FloatToast toast = FloatToast.makeText(context, "正在下载新版本 0%", 0);
                    // Shown before the download starts, so 0% appears at once.
                    toast.show();
                    new ApkUpdater(context, toast, "正在下载新版本 [0]", update.getUrl());
                }
            }

            @Override
            public void onFailure(Call<UpdateDataBean> call, Throwable t) {
            }
        });
    }
}
