/*
 * Shows one comment on a dialog-style screen and opens the SDK's comment posting activity when its
 * reply area is tapped. The comment and topic id come from the intent. The topic id is always
 * forwarded, but the reply id and the author nickname are forwarded only when a comment was
 * supplied.
 */
package com.cydefen.zhibodi.comment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.cyan.android.sdk.activity.CyanPostCommentActivity;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.zhibodi.pingpangqiu.R;

/**
 * 点击创建一个dialog的效果
 */
public class ReplyDialogActivity extends AppCompatActivity {

    private TextView supportView;
    private LinearLayout countContainer;
    private TextView contentView;
    private LinearLayout replyContainer;
    private Comment comment;
    private long topicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_dialog);
        // The comment is null when the Comment extra is absent; later code guards for that.
        comment = (Comment) getIntent().getSerializableExtra("Comment");
        // 要评论的文章的ID
        topicId = getIntent().getLongExtra("topic_id", 0);
        initViews();
    }

    private void initViews() {
        supportView = (TextView) findViewById(R.id.tv_comment_dialog_support);
        countContainer = (LinearLayout) findViewById(R.id.ll_comment_dialog_count);
        replyContainer = (LinearLayout) findViewById(R.id.ll_comment_container);
        contentView = (TextView) findViewById(R.id.tv_comment_dialog_content);
        if (comment != null) {
            // The text reads author nickname, a full-width colon, then the content.
            contentView.setText(comment.passport.nickname + "：" + comment.content);
        }

        replyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the topic id as a toast before launching.
                Toast.makeText(ReplyDialogActivity.this, topicId + "", Toast.LENGTH_SHORT).show();
                // Targets the SDK's CyanPostCommentActivity, using the same extra keys that
                // CommentPostActivity reads.
                Intent intent = new Intent(ReplyDialogActivity.this, CyanPostCommentActivity.class);

                // 要评论的文章的ID
                intent.putExtra("topic_id", topicId);
                if (comment != null) {
                    intent.putExtra("reply_id", comment.reply_id);
                    intent.putExtra("reply_nick", comment.passport.nickname);
                }
                // Started without asking for a result, so this screen stays behind the posting
                // one.
                startActivity(intent);
            }
        });
    }
}
