/*
 * Shows one game's comment thread from the Cyan SDK in a pull-to-refresh list and lets the user
 * like, post and reply. The game comes in through the arguments bundle, and onViewCreated wires
 * the views before starting two requests: the topic with its first comments, and a separate count
 * query. Responses set topicResp and topicId, build or refill the CommentAdapter, and push the
 * comment total to a fragment tagged "SingleGame". Scrolling to the bottom fetches further pages,
 * guarded by loadingMore and reachedEnd. Posting and replying go through CommentPostActivity, and
 * whatever comes back to onActivityResult triggers a full refresh.
 */
package com.cydefen.zhibodi.gamedetail.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.cydefen.zhibodi.comment.CommentPostActivity;
import com.cydefen.zhibodi.comment.adapter.CommentAdapter;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.gamedetail.tabs.BaseGameDetailFragment;
import com.cydefen.zhibodi.util.Logger;
import com.zhibodi.pingpangqiu.R;

public class CommentFragment extends Fragment implements CommentAdapter.CommentActionListener {

    /**
     * 正常txt评论
     */
    private static final int REQUEST_POST_COMMENT = 0x0101;
    /**
     * 回复评论
     */
    private static final int REQUEST_REPLY_COMMENT = 0x0102;
    /**
     * 回复子评论
     */
    private static final int REQUEST_REPLY_SUB_COMMENT = 0x0103;
    /**
     * Bundle key for the Game that newInstance stores and onCreate() reads back.
     */
    private static final String KEY_GAME = "GAME";
    // 当前比赛信息
    private Game game;
    // 评论话题id
    private long topicId;
    // 当前比赛的title信息
    private String matchTitle;

    /**
     * Set in onAttach and used for toasts, intents, the SDK instance and the inflater, so
     * everything that uses it must run after attachment.
     */
    private Context context;
    private TextView editView;
    /**
     * Hidden by updateEmptyState when the topic has zero comments, and shown again by
     * showCommentList.
     */
    private RecyclerView commentList;
    /**
     * Inflated at most once, by updateEmptyState; after that only noMoreView's visibility changes.
     */
    private ViewStub noMoreStub;
    private View noMoreView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Kept as a field because the scroll listener reads the visible positions and item count from
     * it.
     */
    private LinearLayoutManager layoutManager;

    /**
     * 1-based number of the last page requested. loadMoreComments increments it before asking, so
     * the first scroll fetches page 2, and refreshComments puts it back to 1.
     */
    private int pageIndex = 1;
    /**
     * Set when a page request starts and cleared by the failure callback or by handling a non-null
     * page; while true, further scroll-to-end events do not start another request.
     */
    private boolean loadingMore = false;

    // 评论列表数据
    private TopicLoadResp topicResp;
    //已经加载完所有数据
    private boolean reachedEnd = false;
    /**
     * Created in setupListeners, so loadTopic, refreshComments and loadCommentCount need
     * setupListeners to have run first.
     */
    private CyanSdk cyanSdk;

    // 评论列表适配器
    private CommentAdapter commentAdapter;

    /**
     * 评论弹窗内容布局
     */
    private LinearLayout replyDialogView;
    /**
     * Application-context inflater used once in initViews to build replyDialogView.
     */
    private LayoutInflater inflater;

    /**
     * Stores the game as a Parcelable in the arguments so the framework can recreate the fragment
     * with the same game; onCreate reads it back under the same key.
     */
    public static CommentFragment newInstance(Game game) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_GAME, game);
        fragment.setArguments(args);
        return fragment;
    }

    public CommentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When there are no arguments, game stays null, and setupListeners and the loads read
        // game.getId(), so callers are expected to go through newInstance.
        if (getArguments() != null) {
            game = getArguments().getParcelable(KEY_GAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Order matters: initViews finds the views and builds the popup layout, then
        // setupListeners creates cyanSdk and seeds topicId with the game id, and only after that
        // can loadTopic use them. The topic load and the count query run as two independent
        // requests.
        super.onViewCreated(view, savedInstanceState);
        //初始化
        initViews(view);
        //设置监听
        setupListeners();
        //加载评论数据
        loadTopic("" + topicId, getMatchTitle());
        // 加载评论数量
        loadCommentCount();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * 赞
     */
    @Override
    public void onSupportClick(final Comment comment, final View itemView) {
        Toast.makeText(context, "zanOnClick", Toast.LENGTH_SHORT).show();
        try {
            // Sends a DING action for this comment on the current topicId; on success the clicked
            // row is updated in place instead of reloading the list.
            cyanSdk.commentAction(topicId, comment.comment_id, CyanSdk.CommentActionType.DING, new CyanRequestListener() {
                @Override
                public void onRequestSucceeded(Object object) {
                    handleZanResult((CommentActionResp) object);
                }

                public void handleZanResult(CommentActionResp resp) {
                    if (resp != null) {
                        Logger.logInfo(resp);
                        // itemView is the row the adapter passed in, captured as final, so the
                        // icon and counter are looked up inside that row only.
                        ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_comment_zan);
                        TextView textView = (TextView) itemView.findViewById(R.id.tv_comment_support_count);
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.zan1));
                        // The counter text must be a plain integer, which is parsed and increased
                        // by one, e.g. "12" becomes "13"; the counter is then made unclickable and
                        // tinted with the theme colour.
                        textView.setText(Integer.parseInt(textView.getText().toString()) + 1 + "");
                        textView.setClickable(false);
                        textView.setTextColor(getResources().getColor(R.color.globalTheme));
                    }
                }

                @Override
                public void onRequestFailed(CyanException e) {
                    // Every request failure gets this same "too many likes" toast, whatever the
                    // cause.
                    Toast.makeText(context, "不要顶太多次哟~ ", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (CyanException e) {
            // commentAction can also throw before any request is sent; its message is shown as is.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 评论菜单
     */
    @Override
    public void onItemClick(final Comment comment, View view) {
        // One replyDialogView is shared by every popup, so both click listeners are reassigned on
        // each call to capture the current comment and popup; the popup is focusable and closes on
        // an outside touch.
        final PopupWindow popup = new PopupWindow(replyDialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Places the popup 100 px below the row's top on screen, e.g. a row whose top is at y=600
        // gets the popup at y=700.
        popup.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + 100);
        popup.showAsDropDown(view);

        replyDialogView.findViewById(R.id.ll_comment_dialog_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "赞", Toast.LENGTH_SHORT).show();
                popup.dismiss();
            }
        });
        // Opens the post screen as a reply to this top-level comment: topic_id comes from
        // topicResp, so a topic load must have completed, and reply_id is the comment's own
        // comment_id.
        replyDialogView.findViewById(R.id.ll_comment_dialog_replay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "发表回复", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context, CommentPostActivity.class);
                intent.putExtra("topic_id", topicResp.topic_id);
                intent.putExtra("reply_id", comment.comment_id);
                intent.putExtra("reply_nick", comment.passport.nickname);
                CommentFragment.this.startActivityForResult(intent, REQUEST_REPLY_COMMENT);
                popup.dismiss();
            }
        });
    }

    /**
     * 回复子评论菜单
     */
    @Override
    public void onSubCommentClick(final Comment comment, final Comment target, View view) {
        final PopupWindow popup = new PopupWindow(replyDialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Offsets the popup by a third of the difference between the row height and
        // popup.getHeight() below the row's top, so the offset grows with taller rows.
        popup.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + (view.getHeight() - popup.getHeight()) / 3);
        popup.showAsDropDown(view);

        replyDialogView.findViewById(R.id.ll_comment_dialog_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "赞", Toast.LENGTH_SHORT).show();
                popup.dismiss();
            }
        });
        replyDialogView.findViewById(R.id.ll_comment_dialog_replay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "发表", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context, CommentPostActivity.class);
                intent.putExtra("topic_id", topicResp.topic_id);
                // For a sub-comment, the reply goes to target, the clicked sub-comment: its
                // reply_id and nickname are sent, not a comment_id.
                intent.putExtra("reply_id", target.reply_id);
                intent.putExtra("reply_nick", target.passport.nickname);
                CommentFragment.this.startActivityForResult(intent, REQUEST_REPLY_SUB_COMMENT);
                popup.dismiss();
            }
        });
    }

    /**
     * 发表评论返回后刷新评论
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 on every return, including a cancelled post, so new comments appear
        // without a manual pull.
        refreshComments();
    }

    /**
     * 回复某条评论
     */
    @Override
    public void onReplyClick(Comment comment) {
        Toast.makeText(context, "发表回复", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(context, CommentPostActivity.class);
        // Same extras as the popup's reply entry; topicResp must already be loaded.
        intent.putExtra("topic_id", topicResp.topic_id);
        intent.putExtra("reply_id", comment.comment_id);
        intent.putExtra("reply_nick", comment.passport.nickname);
        startActivityForResult(intent, REQUEST_REPLY_COMMENT);
    }

    /**
     * 初始化布局控件
     */
    private void initViews(View view) {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_comment_list);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.globalTheme));

        commentList = (RecyclerView) view.findViewById(R.id.rv_comment);
        noMoreStub = (ViewStub) view.findViewById(R.id.vs_comment_no_more);
        editView = (TextView) view.findViewById(R.id.tv_comment_edit);

        // Inflating with a null parent drops the root layout params of the dialog layout; the
        // PopupWindow constructor supplies WRAP_CONTENT sizes instead.
        inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        replyDialogView = (LinearLayout) inflater.inflate(R.layout.activity_reply_dialog, null);
    }

    /**
     * 逻辑处理
     */
    private void setupListeners() {

        this.layoutManager = new LinearLayoutManager(context);
        commentList.setLayoutManager(layoutManager);

        //评论框点击
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转至发表评论页面
                Intent intent = new Intent(getActivity(), CommentPostActivity.class);
                // Until a topic load has returned a response, tapping the edit box does nothing.
                if (topicResp != null) {
                    intent.putExtra("topic_id", topicResp.topic_id);
                    CommentFragment.this.startActivityForResult(intent, REQUEST_POST_COMMENT);
                }
            }
        });

        //评论上拉监听
        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    // The load runs only when scrolling stops and the last item is visible: first
                    // visible position plus visible child count equals the item count, e.g. 7 + 5
                    // = 12 items. It also needs no page in flight and the end not yet reached.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 当界面处于空闲状态时，且有条目在显示判断是否显示加载更多
                        if (layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount() == layoutManager.getItemCount() &&
                                !loadingMore && !reachedEnd) {
                            loadMoreComments();
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshComments();
            }
        });

        // topicId starts as the game id; loadTopic sends it as the source id string, and later
        // responses replace it with the server's topic_id.
        cyanSdk = CyanSdk.getInstance(context.getApplicationContext());
        //比赛id作为初始的topicId
        topicId = game.getId();
    }

    /**
     * 加载评论列表
     */
    private void loadTopic(String sourceId, String title) {
        // The spinner is switched off on both success and failure.
        swipeRefresh.setRefreshing(true);

        cyanSdk.statListLoadTopic(sourceId, null, title, null, 10,
                CyanSdk.config.comment.hotssize, CyanSdk.config.ui.style, CyanSdk.config.ui.order,
                CyanSdk.config.ui.depth, CyanSdk.config.ui.sub_size, new CyanRequestListener() {

                    @Override
                    public void onRequestSucceeded(Object object) {
                        handleTopicLoaded((TopicLoadResp) object);
                    }

                    public void handleTopicLoaded(TopicLoadResp resp) {
                        // A null response still overwrites topicResp, so the edit box and the
                        // reply actions stop working until a later load succeeds.
                        topicResp = resp;
                        if (topicResp != null) {
                            // 判断下拉刷新评论状态
                            updateEmptyState(topicResp);

                            // A new adapter is built on every initial load, even when the comment
                            // list is empty.
                            commentAdapter = new CommentAdapter(topicResp.comments, CommentFragment.this);

                            commentList.setAdapter(commentAdapter);

                            //查询到有评论信息才设置topicId为返回的Id
                            if (topicResp.comments != null && topicResp.comments.size() > 0) {
                                // Only a topic with comments replaces topicId; otherwise
                                // reachedEnd stops any paging attempts on an empty topic.
                                topicId = topicResp.topic_id;
                            } else {
                                reachedEnd = true;
                            }
                            // 更新父页面评论数量
                            updateCommentCount(resp.cmt_sum);
                        } else {
                            updateCommentCount(0);
                        }

                        swipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        // A failure reports zero comments to the parent, even if an earlier load
                        // had shown a count.
                        swipeRefresh.setRefreshing(false);
                        // 更新父页面评论数量
                        updateCommentCount(0);
                    }
                });
    }

    /**
     * Pull-to-refresh and post-return reload. It always queries by game id rather than by topicId
     * and goes back to page 1, paging on from there.
     */
    private void refreshComments() {
        pageIndex = 1;
        reachedEnd = false;
        // matchTitle is recomputed here because refresh is the only place that stores it.
        matchTitle = getMatchTitle();

        cyanSdk.statListLoadTopic(game.getId() + "", null, matchTitle, null, 10,
                CyanSdk.config.comment.hotssize, CyanSdk.config.ui.style, CyanSdk.config.ui.order,
                CyanSdk.config.ui.depth, CyanSdk.config.ui.sub_size, new CyanRequestListener() {
                    @Override
                    public void onRequestSucceeded(Object object) {
                        handleRefreshResult((TopicLoadResp) object);
                    }

                    public void handleRefreshResult(TopicLoadResp resp) {
                        topicResp = resp;
                        if (topicResp != null) {
                            // 判断下拉刷新评论状态
                            updateEmptyState(resp);
                            // With an empty comment list, the existing adapter keeps its previous
                            // rows; only updateEmptyState reacts, hiding the list when cmt_sum is
                            // 0.
                            if (topicResp.comments != null && topicResp.comments.size() > 0) {
                                topicId = topicResp.topic_id;
                                // 判断是否需要重新设置适配器
                                if (commentAdapter == null) {
                                    // 如果没有适配器需要创建
                                    commentAdapter = new CommentAdapter(topicResp.comments, CommentFragment.this);
                                    commentList.setAdapter(commentAdapter);
                                } else {
                                    // The adapter is reused and only its data swapped when one
                                    // already exists, which keeps the RecyclerView attached to the
                                    // same adapter.
                                    commentAdapter.replaceComments(resp.comments);
                                }
                            }
                            // pageIndex is 1 at this point, so this ends paging only when cmt_sum
                            // is 0, e.g. a cmt_sum of 25 keeps loading-more enabled.
                            if (pageIndex > resp.cmt_sum) {
                                reachedEnd = true;
                            }

                            // 更新数据
                            updateCommentCount(resp.cmt_sum);
                        } else {
                            updateCommentCount(0);
                        }
                        swipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        swipeRefresh.setRefreshing(false);
                        // 更新父页面评论数量
                        updateCommentCount(0);
                    }
                });
    }

    /**
     * 判断下拉刷新状态
     */
    private void updateEmptyState(TopicLoadResp resp) {
        // A cmt_sum of exactly 0 switches to the empty view; a null response or any positive count
        // goes to showCommentList.
        if (resp != null && resp.cmt_sum == 0) {
            commentList.setVisibility(View.GONE);
            if (noMoreView == null) {
                // A ViewStub can be inflated only once, so later calls reuse noMoreView and just
                // make it visible.
                noMoreView = noMoreStub.inflate();
            } else {
                noMoreView.setVisibility(View.VISIBLE);
            }
        } else {
            showCommentList();
        }
    }

    private void showCommentList() {
        // Does nothing unless the empty view was inflated, because only updateEmptyState hides the
        // list and it always inflates that view first.
        if (noMoreView != null) {
            swipeRefresh.setVisibility(View.VISIBLE);
            commentList.setVisibility(View.VISIBLE);
            noMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the empty view if it exists and leaves the list's visibility as it is.
     */
    private void hideEmptyState() {
        if (noMoreStub != null && noMoreView != null) {
            noMoreView.setVisibility(View.GONE);
        }
    }

    private void loadMoreComments() {
        // Incremented before the request, so the request asks for the page after the last one
        // fetched.
        pageIndex++;
        loadingMore = true;
        CyanSdk.getInstance(context).getTopicComments(topicId, CyanSdk.config.comment.latestsize,
                pageIndex, CyanSdk.config.ui.style, CyanSdk.config.ui.order, CyanSdk.config.ui.depth,
                CyanSdk.config.ui.sub_size, new CyanRequestListener() {
                    @Override
                    public void onRequestSucceeded(Object object) {
                        handleMoreComments((TopicCommentsResp) object);
                    }

                    public void handleMoreComments(TopicCommentsResp resp) {
                        if (resp != null) {
                            // Pages are appended to the existing adapter, so a load must have
                            // created commentAdapter first; the response's topic_id then becomes
                            // the id for the next page.
                            commentAdapter.appendComments(resp.comments);
                            topicId = resp.topic_id;
                            loadingMore = false;
                            // Stops paging once the page number exceeds cmt_sum, e.g. page 4
                            // against a cmt_sum of 3 sets reachedEnd.
                            if (pageIndex > resp.cmt_sum) {
                                reachedEnd = true;
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        loadingMore = false;
                    }
                });
    }

    public void loadCommentCount() {
        // Loads the topic by game id with zero and empty paging arguments; only cmt_sum is read,
        // and a null response or a failure both report 0.
        cyanSdk.loadTopic(game.getId() + "", null, "", null, 0, 0, null, "", 0, 0, new CyanRequestListener() {
            @Override
            public void onRequestSucceeded(Object object) {
                handleCommentCount((TopicLoadResp) object);
            }

            public void handleCommentCount(TopicLoadResp resp) {
                if (resp != null) {
                    updateCommentCount(resp.cmt_sum);
                } else {
                    updateCommentCount(0);
                }

            }

            @Override
            public void onRequestFailed(CyanException e) {
                updateCommentCount(0);
            }
        });
    }

    /**
     * 比赛标题：客队为"null"时只用主队名
     */
    private String getMatchTitle() {
        if ("null".equals(game.getTeam_g())) {
            return game.getTeam_h();
        } else {
            // E.g. home "A" and away "B" give "A VS B".
            return game.getTeam_h() + " VS " + game.getTeam_g();
        }
    }

    /**
     * 更新父页面评论数量
     */
    private void updateCommentCount(int count) {
        try {
            // The count goes to the fragment tagged "SingleGame" in this fragment's manager. If
            // the callback arrives after detachment, getFragmentManager() returns null, and the
            // resulting exception is caught and printed instead of crashing.
            Fragment detail = getFragmentManager().findFragmentByTag("SingleGame");
            if (detail != null && detail instanceof BaseGameDetailFragment) {
                ((BaseGameDetailFragment) detail).updateCommentCount(count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
