package com.sohu.cyan.android.sdk.http.response;

/** Stand-in for the Changyan SDK's answer (see CyanSdk): the new like count. */
public class CommentActionResp {
    public int count;
}
