package com.umeng.socialize.bean;

/** Stand-in for Umeng share's platforms (see ShareAction). */
public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
