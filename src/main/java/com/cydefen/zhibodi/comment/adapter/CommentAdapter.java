/*
 * Shows a list of comments in a RecyclerView, each with its author, time, support count and nested
 * replies, and forwards taps to a CommentActionListener. Context, inflater and layout manager are
 * captured in onAttachedToRecyclerView, so the adapter must be attached before holders are created
 * or lists are changed. Every item uses one holder type, CommentViewHolder, which rebuilds its
 * reply rows on each bind. appendComments and replaceComments post their changes to the
 * RecyclerView's message queue, so the list is changed and the change notices are sent together on
 * the UI thread.
 */
package com.cydefen.zhibodi.comment.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.cydefen.zhibodi.ZhibodiApp;
import com.cydefen.zhibodi.util.DateFormatter;
import com.cydefen.zhibodi.util.DensityUtils;
import com.cydefen.zhibodi.util.UnicodeUtils;
import com.zhibodi.pingpangqiu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw adapter type; holders are cast to CommentViewHolderBase when bound.
 */
public class CommentAdapter extends RecyclerView.Adapter {

    private Context context;

    private RecyclerView recyclerView;
    private LayoutInflater inflater;
    private LinearLayoutManager layoutManager;

    private List<Comment> comments;
    private int spacing;
    private CommentActionListener listener;

    /**
     * The given list is kept rather than copied, and appendComments adds to it, so the caller's
     * list grows too.
     */
    public CommentAdapter(List<Comment> comments, CommentActionListener listener) {
        this.comments = comments;
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // The RecyclerView must use a LinearLayoutManager or this cast throws.
        this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        context = recyclerView.getContext();
        // 30 dp converted to pixels for this screen's density.
        spacing = DensityUtils.dpToPx(context, 30.0F);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row is a CommentViewHolder.
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CommentViewHolderBase) holder, position);
    }


    /**
     * Create a base view holder for a {@link Comment}.
     */
    public CommentViewHolderBase createHolder(ViewGroup parent, int viewType) {
        // Inflated against parent for its layout params but not attached, since RecyclerView
        // attaches it itself.
        return new CommentViewHolder(inflater.inflate(R.layout.item_comment_content, parent, false));
    }


    /**
     * Bind the comment at the given position to its view holder.
     */
    public void bindHolder(CommentViewHolderBase holder, int position) {
        // Reads the comment from the current list, which replaceComments may have swapped.
        holder.bind(comments.get(position));
    }



    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Runs after pending work on the UI thread. For example, with 10 comments shown and 5
     * appended, start is 10 and count is 5, so rows 10 to 14 are inserted. recyclerView is null
     * until the adapter is attached.
     */
    public void appendComments(List<Comment> comments) {
        final List<Comment> newComments = comments;
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int start = CommentAdapter.this.comments.size();
                int count = newComments.size();
                CommentAdapter.this.comments.addAll(newComments);
                CommentAdapter.this.notifyItemRangeInserted(start, count);
            }
        });
    }

    /**
     * Swaps in the new list by reference and redraws everything, since old and new positions are
     * not compared.
     */
    public void replaceComments(List<Comment> comments) {
        final List<Comment> newComments = comments;
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                CommentAdapter.this.comments = newComments;
                CommentAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Callbacks for taps on the support area, the reply button, the whole item and a single reply
     * row.
     */
    public interface CommentActionListener {
        void onSupportClick(Comment comment, View view);

        void onReplyClick(Comment comment);

        void onItemClick(Comment comment,View view);
        void onSubCommentClick(Comment comment, Comment reply, View view);
    }


    /**
     * A base view holder for a {@link Comment}.
     */
    public abstract class CommentViewHolderBase extends RecyclerView.ViewHolder {

        public CommentViewHolderBase(View itemView) {
            super(itemView);
        }

        public abstract void bind(Comment comment);
    }


    /**
     * A view holder for a comment item with its replies.
     */
    public class CommentViewHolder extends CommentViewHolderBase {
        public ImageView manIcon;
        public TextView manName;
        public TextView postTime;
        public TextView contentView;
        public TextView supportCountView;

        public LinearLayout subCommentContainer;
        public LinearLayout diazanContainer;
        public TextView replyView;

        public CommentViewHolder(View view) {
            super(view);
            subCommentContainer = (LinearLayout) view.findViewById(R.id.sub_comment_container);
            diazanContainer = (LinearLayout) view.findViewById(R.id.ll_comment_diazan_container);
            manIcon = (ImageView) view.findViewById(R.id.iv_comment_man_icon);
            manName = (TextView) view.findViewById(R.id.tv_comment_man_name);
            postTime = (TextView) view.findViewById(R.id.tv_comment_post_time);
            contentView = (TextView) view.findViewById(R.id.tv_comment_content);
            supportCountView = (TextView) view.findViewById(R.id.tv_comment_support_count);
            replyView = (TextView) view.findViewById(R.id.tv_comment_reply);
        }

        @Override
        public void bind(final Comment comment) {
            // The avatar loads with the application context, tied to no activity.
            Glide.with(ZhibodiApp.getInstance()).load(comment.passport.img_url).into(manIcon);
            manName.setText(comment.passport.nickname);
            postTime.setText(DateFormatter.formatTimeAgo(comment.create_time));

            // Content goes through decodeBracketUnicode before display, for top-level comments and
            // replies alike.
            contentView.setText(UnicodeUtils.decodeBracketUnicode(comment.content));
            String support = "" + comment.support_count;
            supportCountView.setText(support);

            // Holders are recycled, so old reply rows are cleared first; otherwise replies from a
            // previous comment would pile up.
            subCommentContainer.removeAllViews();
            // comment.comments must not be null; an empty list adds no rows.
            if (comment.comments.size() > 0) {
                ArrayList<Comment> subComments = comment.comments;
                for (int i = 0; i < subComments.size(); i++) {
                    final Comment tempComment = subComments.get(i);
                    // Inflated with the item view as parent only for layout params, then added to
                    // the reply container below.
                    View subCommentView = inflater.inflate(R.layout.sub_item_other_reply, (ViewGroup) this.itemView, false);

                    TextView subManName = (TextView) subCommentView.findViewById(R.id.tv_sub_comment_man_name);
                    TextView subPostTime = (TextView) subCommentView.findViewById(R.id.tv_sub_comment_post_time);
                    TextView subContentView = (TextView) subCommentView.findViewById(R.id.tv_sub_comment_content);
                    subManName.setText(tempComment.passport.nickname);
                    subPostTime.setText(DateFormatter.formatTimeAgo(tempComment.create_time));
                    subContentView.setText(UnicodeUtils.decodeBracketUnicode(tempComment.content));
                    // Adding at the current child count keeps replies in list order.
                    subCommentContainer.addView(subCommentView, subCommentContainer.getChildCount());
                    subCommentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // tempComment is final for each loop pass, so each row reports its own
                            // reply together with the parent comment.
                            CommentAdapter.this.listener.onSubCommentClick(comment, tempComment, v);
                        }
                    });
                }
            }


            // Listeners are set again on every bind so they refer to the comment shown now, not
            // one from an earlier use of this holder.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentAdapter.this.listener.onItemClick(comment,v);
                }
            });

            diazanContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentAdapter.this.listener.onSupportClick(comment, v);
                }
            });

            replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentAdapter.this.listener.onReplyClick(comment);
                }
            });
        }
    }
}
