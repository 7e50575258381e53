package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

/** Stand-in for the Changyan SDK's answer (see CyanSdk). */
public class TopicCommentsResp {
    public long topic_id;
    public int cmt_sum;
    public ArrayList<Comment> comments;
}
