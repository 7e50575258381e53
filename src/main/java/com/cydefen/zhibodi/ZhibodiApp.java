package com.cydefen.zhibodi;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;

/**
 * The application: keeps the instance that the data layer and the views use as their Context,
 * and sets up the download engine.
 */
public class ZhibodiApp extends Application {
    private static ZhibodiApp instance;

    public static ZhibodiApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FileDownloader.setup(this);
    }
}
