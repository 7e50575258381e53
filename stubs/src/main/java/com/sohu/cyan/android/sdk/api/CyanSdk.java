/*
 * Answers every request from in-process maps filled by seed and posts the result to the main
 * thread. The Changyan SDK would send each request to the Changyan service and answer with what
 * that service returns.
 */
package com.sohu.cyan.android.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sohu.cyan.android.sdk.activity.CyanPostCommentActivity;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicCountResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.util.TextCodec;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Changyan comment SDK (not the vendor's code): an in-memory comment store with
 * topics by source id, comments and replies, likes, counts and paging, seeded from
 * {@code standin/cyan/topics.json}. Posted text is stored with its emoji encoded as TextCodec
 * writes them. Sign-in is a plain stand-in: setAccountInfo keeps the account, and posting without
 * one fails with {@link CyanException#d}. Every callback is posted to the main thread.
 */
public class CyanSdk {
    public static final int OAUTH_RESULT_CODE = 0x3001;
    public static Config config = new Config();
    public static Bitmap ico01;

    public enum CommentActionType { DING }

    private static CyanSdk instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Long> topicsBySource = new HashMap<>();
    private final Map<Long, List<Comment>> topics = new HashMap<>();
    private final Set<Long> liked = new HashSet<>();
    private long nextId = 1000;
    private AccountInfo account;

    public static synchronized CyanSdk getInstance(Context context) {
        if (instance == null) {
            instance = new CyanSdk();
            instance.seed();
        }
        return instance;
    }

    /** Seed record of topics.json: a comment and its replies, dated minutes before now. */
    private static class Seed {
        String nickname;
        String content;
        int minutesAgo;
        int support;
        List<Seed> replies;
    }

    private void seed() {
        InputStream in = CyanSdk.class.getClassLoader().getResourceAsStream("standin/cyan/topics.json");
        Map<String, List<Seed>> topicSeeds = new Gson().fromJson(new InputStreamReader(in, Charset.forName("UTF-8")),
                new TypeToken<Map<String, List<Seed>>>() { }.getType());
        for (Map.Entry<String, List<Seed>> topic : topicSeeds.entrySet()) {
            for (Seed seed : topic.getValue()) {
                Comment comment = seeded(seed, 0);
                topics.get(topic(topic.getKey())).add(comment);
                for (Seed reply : seed.replies == null ? new ArrayList<Seed>() : seed.replies) {
                    comment.comments.add(seeded(reply, comment.comment_id));
                }
            }
        }
    }

    private Comment seeded(Seed seed, long replyId) {
        Comment comment = new Comment();
        comment.comment_id = nextId++;
        comment.reply_id = replyId;
        comment.content = seed.content;
        comment.create_time = System.currentTimeMillis() - seed.minutesAgo * 60000L;
        comment.support_count = seed.support;
        comment.passport.nickname = seed.nickname;
        return comment;
    }

    private long topic(String sourceId) {
        Long id = topicsBySource.get(sourceId);
        if (id == null) {
            id = nextId++;
            topicsBySource.put(sourceId, id);
            topics.put(id, new ArrayList<Comment>());
        }
        return id;
    }

    /** Newest first, the page of pageSize starting at 1-based pageNo. */
    private ArrayList<Comment> page(long topicId, int pageSize, int pageNo) {
        List<Comment> all = topics.get(topicId);
        ArrayList<Comment> out = new ArrayList<>();
        if (all == null) {
            return out;
        }
        for (int i = all.size() - 1 - (pageNo - 1) * pageSize, n = 0; i >= 0 && n < pageSize; i--, n++) {
            out.add(all.get(i));
        }
        return out;
    }

    private <T> void succeed(final CyanRequestListener<T> listener, final T result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestSucceeded(result);
            }
        });
    }

    private void fail(final CyanRequestListener<?> listener, final CyanException e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFailed(e);
            }
        });
    }

    /**
     * Only sourceId and pageSize shape the answer: it is always page 1, taken from the end of the
     * topic's list. url, title, categoryId, hotSize, style, order, depth and subSize are ignored,
     * while the Changyan SDK sends them with its request.
     */
    public void loadTopic(String sourceId, String url, String title, String categoryId, int pageSize, int hotSize,
                          String style, String order, int depth, int subSize, CyanRequestListener<TopicLoadResp> listener) {
        TopicLoadResp resp = new TopicLoadResp();
        resp.topic_id = topic(sourceId);
        resp.cmt_sum = topics.get(resp.topic_id).size();
        resp.comments = page(resp.topic_id, pageSize, 1);
        succeed(listener, resp);
    }

    public void statListLoadTopic(String sourceId, String url, String title, String categoryId, int pageSize, int hotSize,
                                  String style, String order, int depth, int subSize, CyanRequestListener<TopicLoadResp> listener) {
        loadTopic(sourceId, url, title, categoryId, pageSize, hotSize, style, order, depth, subSize, listener);
    }

    public void getTopicComments(long topicId, int pageSize, int pageNo, String style, String order, int depth,
                                 int subSize, CyanRequestListener<TopicCommentsResp> listener) {
        TopicCommentsResp resp = new TopicCommentsResp();
        resp.topic_id = topicId;
        resp.cmt_sum = topics.containsKey(topicId) ? topics.get(topicId).size() : 0;
        resp.comments = page(topicId, pageSize, pageNo);
        succeed(listener, resp);
    }

    public void getCommentCount(String sourceId, String url, long topicId, CyanRequestListener<TopicCountResp> listener) {
        TopicCountResp resp = new TopicCountResp();
        resp.count = topics.get(topic(sourceId)).size();
        succeed(listener, resp);
    }

    public void commentAction(long topicId, long commentId, CommentActionType type,
                              CyanRequestListener<CommentActionResp> listener) throws CyanException {
        Comment comment = find(topics.get(topicId), commentId);
        if (comment == null) {
            throw new CyanException(CyanException.NOT_FOUND, "评论不存在");
        }
        if (!liked.add(commentId)) {
            fail(listener, new CyanException(CyanException.LIKED, "已经顶过了"));
            return;
        }
        comment.support_count++;
        CommentActionResp resp = new CommentActionResp();
        resp.count = comment.support_count;
        succeed(listener, resp);
    }

    public void submitComment(long topicId, String content, long replyId, String attachUrl, int fromType, float score,
                              String metadata, CyanRequestListener<SubmitResp> listener) throws CyanException {
        if (account == null) {
            throw new CyanException(CyanException.d, "请先登录");
        }
        List<Comment> all = topics.get(topicId);
        if (all == null) {
            throw new CyanException(CyanException.NOT_FOUND, "话题不存在");
        }
        Comment comment = new Comment();
        comment.comment_id = nextId++;
        comment.reply_id = replyId;
        comment.content = TextCodec.encodeEmoji(content);
        comment.create_time = System.currentTimeMillis();
        comment.passport.nickname = account.nickname;
        comment.passport.img_url = account.img_url;
        Comment parent = replyId == 0 ? null : find(all, replyId);
        if (parent != null) {
            parent.comments.add(comment);
        } else {
            all.add(comment);
        }
        SubmitResp resp = new SubmitResp();
        resp.id = comment.comment_id;
        succeed(listener, resp);
    }

    private static Comment find(List<Comment> comments, long id) {
        if (comments != null) {
            for (Comment c : comments) {
                Comment hit = c.comment_id == id ? c : find(c.comments, id);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /**
     * Keeps the account as given and always reports success, with no request and no check. The
     * Changyan SDK signs the user in with its service and can report failure through error.
     */
    public void setAccountInfo(AccountInfo info, final CallBack callBack) {
        account = info;
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.success();
            }
        });
    }

    /** Opens the post screen for the source's topic. */
    public void viewComment(String sourceId, String title, Context context) {
        editComment(context, topic(sourceId), 0L, null);
    }

    public void editComment(Context context, long topicId, long replyId, String replyNick) {
        Intent intent = new Intent(context, CyanPostCommentActivity.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("reply_id", replyId);
        intent.putExtra("reply_nick", replyNick);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
