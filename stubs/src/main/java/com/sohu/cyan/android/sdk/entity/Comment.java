package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** Stand-in for the Changyan SDK's comment (see CyanSdk). */
public class Comment implements Serializable {
    public long comment_id;
    public long reply_id;
    public String content;
    public long create_time;
    public int support_count;
    public Passport passport = new Passport();
    public ArrayList<Comment> comments = new ArrayList<>();

    public static class Passport implements Serializable {
        public String nickname;
        public String img_url;
    }
}
