package com.sohu.cyan.android.sdk.entity;

/** Stand-in for the Changyan SDK's account (see CyanSdk). */
public class AccountInfo {
    public String isv_refer_id;
    public String nickname;
    public String img_url;
}
