package com.sohu.cyan.android.sdk.api;

import android.app.Activity;

/** Stand-in for the Changyan SDK's settings (see CyanSdk). */
public class Config {
    public CommentConfig comment = new CommentConfig();
    public UiConfig ui = new UiConfig();
    public LoginConfig login = new LoginConfig();

    public static class CommentConfig {
        public int hotssize = 0;
        public int latestsize = 10;
    }

    public static class UiConfig {
        public String style = "indent";
        public String order = "time_desc";
        public int depth = 2;
        public int sub_size = 5;
        public int toolbar_bg = 0xFFF7F7F7;
        public int toolbar_border = 0xFFDDDDDD;
    }

    /** The app's own sign-in screen, opened from the login panel for OAUTH_RESULT_CODE. */
    public static class LoginConfig {
        public Class<? extends Activity> loginActivityClass;
    }
}
