package com.sohu.cyan.android.sdk.util;

/** Stand-in for the Changyan SDK's text check (see CyanSdk), under the name its callers use. */
public class j {
    /** True for text that is not empty. */
    public static boolean a(String text) {
        return text != null && text.trim().length() > 0;
    }
}
