/*
 * Lets the user write a new comment or a reply and submits it through the comment SDK. Topic,
 * reply target and nickname arrive as intent extras; the top bar's left button cancels, and its
 * right button validates, shortens overlong text and submits. Success sets RESULT_OK and closes
 * the activity. A failure with code CyanException.d opens a login popup kept in a static field on
 * CyanPostCommentActivity, which onActivityResult dismisses when an OAuth result returns; other
 * failures show the exception's message.
 */
package com.cydefen.zhibodi.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sohu.cyan.android.sdk.activity.CyanPostCommentActivity;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.ui.cmtpost.c_2;
import com.cydefen.zhibodi.weiget.TopBar;
import com.zhibodi.pingpangqiu.R;

/**
 * 回复评论
 */
public class CommentPostActivity extends AppCompatActivity {

    private RelativeLayout container;
    private TopBar topBar;
    private EditText contentInput;

    private long topicId;
    private long replyId;
    private String replyNick;
    private String topicSourceId;
    private String topicSourceTitle;

    private CyanSdk cyanSdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_post);

        // The SDK is obtained with the application context rather than this activity.
        cyanSdk = CyanSdk.getInstance(getApplicationContext());
        // Views must be bound and extras loaded before setupInput, which reads contentInput,
        // topBar and replyNick; any other order would hit null fields.
        bindViews();
        loadIntentExtras();
        setupInput();
    }

    private void loadIntentExtras() {
        // Missing ids default to 0; missing string extras stay null.
        topicId = getIntent().getLongExtra("topic_id", 0);
        replyId = getIntent().getLongExtra("reply_id", 0);
        replyNick = getIntent().getStringExtra("reply_nick");
        topicSourceId = getIntent().getStringExtra("topic_source_id");
        topicSourceTitle = getIntent().getStringExtra("topic_source_title");
    }

    private void bindViews() {
        this.container = (RelativeLayout) findViewById(R.id.rl_comment_post_container);
        this.topBar = (TopBar) findViewById(R.id.tb_comment_post);
        this.contentInput = (EditText) findViewById(R.id.ed_content);
    }

    private void setupInput() {
        // A reply shows @nickname as the hint; with no reply_nick extra the hint marks a fresh
        // comment.
        if (replyNick != null) {
            contentInput.setHint("@" + replyNick);
        } else {
            contentInput.setHint("全新评论");
        }

        contentInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) contentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focuses the input and forces the soft keyboard open as the screen appears.
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);

        this.topBar.setListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void onLeftClick() {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }

            @Override
            public void onRightClick() {
                // The submit button is hidden when a submit starts and is shown again on the
                // empty-input path and on every failure path.
                topBar.setRightButtonVisibility(false);
                String content = contentInput.getText().toString();
                if (content == null || content.trim().equals("")) {
                    Toast.makeText(CommentPostActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
                    topBar.setRightButtonVisibility(true);
                    return;
                }
                // Above 200 characters the text is cut to its first 199 and given an ellipsis: a
                // 250-character input becomes 199 characters plus ..., 202 in all.
                if (content.length() > 200) {
                    content = content.substring(0, 199) + "...";
                    topBar.setRightButtonVisibility(true);
                }
                try {
                    // This callback handles the finished request, while errors thrown by
                    // submitComment itself go to the catch below, which handles them the same way.
                    CyanRequestListener<SubmitResp> callBack = new CyanRequestListener<SubmitResp>() {

                        @Override
                        public void onRequestSucceeded(SubmitResp resp) {
                            showSuccess(resp);
                        }

                        public void showSuccess(SubmitResp resp) {
                            Toast.makeText(CommentPostActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                            // RESULT_OK is set before finish, so a caller that started this
                            // activity for a result sees that the post went through.
                            setResult(Activity.RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onRequestFailed(CyanException e) {
                            topBar.setRightButtonVisibility(true);
                            // Error code CyanException.d switches to the login popup; any other
                            // code just shows the message in field j.
                            if (e.i == CyanException.d) {
                                showLoginPopup();
                            } else {
                                Toast.makeText(CommentPostActivity.this, e.j, Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                    // 发表评论
                    cyanSdk.submitComment(topicId,
                            content,
                            replyId,
                            "",
                            42,
                            0.0F,
                            "metadata",
                            callBack);
                } catch (CyanException e) {
                    // Mirrors onRequestFailed for errors thrown while the request is being made.
                    topBar.setRightButtonVisibility(true);
                    if (e.i == CyanException.d) {
                        showLoginPopup();
                    } else {
                        Toast.makeText(CommentPostActivity.this, e.j, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    /**
     * The popup is stored in CyanPostCommentActivity's static loginWindow field, where
     * onActivityResult finds it to dismiss it; each call replaces the previous reference.
     */
    private void showLoginPopup() {
        c_2 loginView = new c_2(CommentPostActivity.this);
        CyanPostCommentActivity.loginWindow = new PopupWindow(loginView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 设置layout在PopupWindow中显示的位置
        CyanPostCommentActivity.loginWindow.showAtLocation(container, Gravity.CENTER, 0, 0);
        // Background, focus and input-mode settings come after showAtLocation, so update() is
        // called at the end to apply them to the window already on screen.
        CyanPostCommentActivity.loginWindow.setBackgroundDrawable(new PaintDrawable());

        CyanPostCommentActivity.loginWindow.setFocusable(true);
        CyanPostCommentActivity.loginWindow.setOutsideTouchable(false);

        loginView.setFocusable(true);
        loginView.setFocusableInTouchMode(true);

        CyanPostCommentActivity.loginWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        CyanPostCommentActivity.loginWindow.update();
    }

    /**
     * Only a request code equal to CyanSdk.OAUTH_RESULT_CODE dismisses the popup, and only once
     * one has been created; the result is always passed on to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 授权登录返回后关闭登录弹窗
        if (requestCode == CyanSdk.OAUTH_RESULT_CODE && CyanPostCommentActivity.loginWindow != null) {
            CyanPostCommentActivity.loginWindow.dismiss();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
