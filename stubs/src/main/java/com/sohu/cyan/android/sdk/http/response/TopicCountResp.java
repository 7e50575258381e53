package com.sohu.cyan.android.sdk.http.response;

/** Stand-in for the Changyan SDK's answer (see CyanSdk). */
public class TopicCountResp {
    public int count;
}
