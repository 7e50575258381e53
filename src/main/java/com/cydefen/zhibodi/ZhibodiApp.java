package com.cydefen.zhibodi;

import android.app.Application;

import com.cydefen.zhibodi.comment.AppLoginActivity;
import com.liulishuo.filedownloader.FileDownloader;
import com.sohu.cyan.android.sdk.api.CyanSdk;

/**
 * The application: keeps the instance that the data layer and the views use as their Context,
 * and sets up the download engine and the comment SDK's sign-in screen.
 */
public class ZhibodiApp extends Application {
    /**
     * Null until onCreate runs. Anything that calls getInstance before then gets null, e.g. a
     * ContentProvider, which starts earlier.
     */
    private static ZhibodiApp instance;

    public static ZhibodiApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FileDownloader.setup(this);
        // A static SDK setting, so it takes effect for every later sign-in request.
        CyanSdk.config.login.loginActivityClass = AppLoginActivity.class;
    }
}
