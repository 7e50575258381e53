package com.sohu.cyan.android.sdk.http.response;

/** Stand-in for the Changyan SDK's answer (see CyanSdk): the new comment's id. */
public class SubmitResp {
    public long id;
}
