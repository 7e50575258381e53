/*
 * Drives the comment tab of a match's detail screen under Robolectric. Before each test the local
 * server starts, the comment SDK's account is cleared, the app is launched from its splash screen,
 * a match row is tapped and the detail pager is moved to its last page, where the comment list
 * lives. The fields main, detail and comments are set there, and open re-points detail and
 * comments when a test switches matches. Posting goes through the SDK's post screen: the test
 * starts it from the intent the detail screen asked for, fills and sends it, then hands a result
 * back so the detail screen reloads. signIn sets the SDK account, and null means signed out.
 */
package com.cydefen.zhibodi.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydefen.AppHarness;
import com.cydefen.special.SplashActivity;
import com.cydefen.zhibodi.util.UnicodeUtils;
import com.cydefen.zhibodi.weiget.TopBar;
import com.sohu.cyan.android.sdk.activity.CyanPostCommentActivity;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.util.TextCodec;
import com.zhibodi.pingpangqiu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A match's comments through the Changyan stand-in, from the detail screen's comment tab. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    /**
     * Launched app screen holding the match list; open looks rows up in it.
     */
    private Activity main;
    /**
     * Detail screen of the match opened last; replaced whenever open runs.
     */
    private FragmentActivity detail;
    /**
     * Comment list of the current detail screen, read after the pager has settled on the comment
     * page.
     */
    private RecyclerView comments;

    @Before
    public void openCommentTab() throws Exception {
        AppHarness.startServer();
        AppHarness.playSystem();
        // Each test starts signed out, so posting first shows the login panel unless a test signs
        // in itself.
        signIn(null);
        main = AppHarness.launch(SplashActivity.class);
        open("公开赛男单决赛");
    }

    /**
     * Taps the named match, takes the detail screen it started, and shows the comment page; the
     * two settle calls let the screen load and then let the comment fragment lay out before
     * rv_comment is looked up.
     */
    private void open(String match) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.game_rv);
        AppHarness.row(list, match).performClick();
        detail = (FragmentActivity) AppHarness.next();
        AppHarness.settle(detail);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.vp_game_detail);
        // The comment tab is the last page of the pager, so its index is count - 1.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        AppHarness.settle(detail);
        comments = (RecyclerView) detail.findViewById(R.id.rv_comment);
    }

    /**
     * A null nick passes a null account, which leaves the SDK signed out; any other value signs in
     * with only a nickname set.
     */
    private static void signIn(String nick) {
        AccountInfo account = null;
        if (nick != null) {
            account = new AccountInfo();
            account.nickname = nick;
        }
        // Both callbacks are empty: the tests judge the result by what the screens show, not by
        // this callback.
        CyanSdk.getInstance(RuntimeEnvironment.getApplication()).setAccountInfo(account, new CallBack() {
            @Override
            public void success() {
            }

            @Override
            public void error(CyanException e) {
            }
        });
    }

    /** The count in the comment tab's title, "评论 N". */
    private static int count(FragmentActivity detail) {
        // Same last-page lookup as open; the count is read from the tab title rather than from the
        // list.
        ViewPager pager = (ViewPager) detail.findViewById(R.id.vp_game_detail);
        // The title is "评论 " plus the number, and that prefix is three characters, so substring(3)
        // leaves the number: "评论 12" gives "12", which parses to 12.
        return Integer.parseInt(pager.getAdapter().getPageTitle(pager.getAdapter().getCount() - 1).toString().substring(3));
    }

    @Test
    public void readsNewestFirstWithRepliesAndPagesUntilTheTotal() throws Exception {
        // twelve seeded comments, and whatever other tests here posted since
        int total = count(detail);
        // Twelve seeded comments plus at most seven from other tests keeps the total in [12, 20).
        assertTrue(total >= 12 && total < 20);
        List<String> newest = AppHarness.texts(AppHarness.row(comments, "正手爆冲"));
        // Replies show inside their parent's row, so the row found by the parent's text also holds
        // the three reply texts.
        assertTrue(newest.toString(), newest.containsAll(java.util.Arrays.asList("陈刚加油\ud83d\udc4d", "同意", "下一局更精彩")));
        // The first page holds 10 comments even though the total is at least 12.
        assertEquals(10, comments.getAdapter().getItemCount());

        // Reaching the end of the list asks for more pages until every counted comment is loaded.
        AppHarness.scrollToEnd(comments);
        AppHarness.settle(detail);
        assertEquals(total, comments.getAdapter().getItemCount());
    }

    @Test
    public void aLikeCountsOnceAndASecondIsRefused() {
        // Child 0 is the newest comment on screen; the like button and its count sit in the same
        // container.
        View like = comments.getChildAt(0).findViewById(R.id.ll_comment_diazan_container);
        TextView count = (TextView) like.findViewById(R.id.tv_comment_support_count);
        int before = Integer.parseInt(count.getText().toString());
        like.performClick();
        AppHarness.settle(detail);
        assertEquals(String.valueOf(before + 1), count.getText().toString());
        like.performClick();
        AppHarness.settle(detail);
        // A second like on the same comment is refused with this toast, trailing space included,
        // and the count stays at before + 1.
        assertEquals("不要顶太多次哟~ ", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(before + 1), count.getText().toString());
    }

    /**
     * The detail screen only asked for the post screen; the test has to start it from that intent
     * and let it settle.
     */
    private Activity postScreen(ShadowActivity.IntentForResult started) {
        Activity post = AppHarness.start(started.intent);
        AppHarness.settle(post);
        return post;
    }

    /**
     * Fills the content field and calls the top bar's right-hand action directly, which is the
     * send action on the post screen.
     */
    private static void send(Activity post, String text) {
        ((EditText) post.findViewById(R.id.ed_content)).setText(text);
        ((TopBar) post.findViewById(R.id.tb_comment_post)).listener.onRightClick();
        AppHarness.settle(post);
    }

    @Test
    public void postingChecksTheTextSignsInAndShowsTheNewComment() {
        // a match with no comments yet
        open("公开赛女双决赛");
        // The edit field of the comment tab asks for the post screen for a result, so the request
        // is read back from the shadow.
        detail.findViewById(R.id.tv_comment_edit).performClick();
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        Activity post = postScreen(started);

        // Text made only of spaces counts as empty and is refused with a toast.
        send(post, "   ");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        // signed out: the login panel, then the app's own sign-in screen
        send(post, "好球");
        // loginWindow is static in the post screen, so its state is read straight from the class.
        assertTrue(CyanPostCommentActivity.loginWindow.isShowing());
        AppHarness.withText(CyanPostCommentActivity.loginWindow.getContentView(), "登录").performClick();
        ShadowActivity.IntentForResult login = shadowOf(post).getNextStartedActivityForResult();
        // The panel's login button leads to the app's own AppLoginActivity, not to a screen inside
        // the SDK.
        assertEquals(AppLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        Activity loginScreen = AppHarness.start(login.intent);
        ((EditText) loginScreen.findViewById(R.id.appUserName)).setText("fan");
        ((EditText) loginScreen.findViewById(R.id.appPassword)).setText("secret");
        loginScreen.findViewById(R.id.appLogin).performClick();
        AppHarness.settle(loginScreen);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(loginScreen.isFinishing());
        // The result handed back is RESULT_CANCELED; the next assert shows the panel closes on
        // return anyway.
        shadowOf(post).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertFalse(CyanPostCommentActivity.loginWindow.isShowing());

        // 250 digits cycling 0 to 9, longer than the list shows in full.
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 250; i++) {
            longText.append(i % 10);
        }
        // Signed in now, so this send posts and closes the post screen.
        send(post, longText.toString());
        assertTrue(post.isFinishing());
        // RESULT_OK tells the detail screen a comment was posted, which makes it reload the list
        // and the tab title.
        shadowOf(detail).receiveResult(started.intent, Activity.RESULT_OK, null);
        AppHarness.settle(detail);
        // The women's doubles match had no comments before, so exactly one is counted now.
        assertEquals(1, count(detail));
        List<String> posted = AppHarness.texts(comments.getChildAt(0));
        // The row shows the signed-in nickname, the first 199 characters of the text followed by
        // "...", and the relative time of a new post.
        assertTrue(posted.toString(), posted.containsAll(java.util.Arrays.asList("fan", longText.substring(0, 199) + "...", "刚刚")));
        // the new comment can be liked at once
        View like = comments.getChildAt(0).findViewById(R.id.ll_comment_diazan_container);
        like.performClick();
        AppHarness.settle(detail);
        assertEquals("1", ((TextView) like.findViewById(R.id.tv_comment_support_count)).getText().toString());
    }

    @Test
    public void repliesGoUnderTheCommentAndTheSubComment() {
        // Signed in before posting, so the post screen sends at once without the login panel.
        signIn("fan");
        // The first text in the top row is taken as its author's nickname; the reply intent must
        // carry the same name.
        String nick = AppHarness.texts(comments.getChildAt(0)).get(0);
        AppHarness.row(comments, nick).findViewById(R.id.tv_comment_reply).performClick();
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(nick, started.intent.getStringExtra("reply_nick"));
        send(postScreen(started), "回复一下");
        shadowOf(detail).receiveResult(started.intent, Activity.RESULT_OK, null);
        AppHarness.settle(detail);
        // The reply is shown inside the parent comment's row, found again by the parent's
        // nickname.
        assertTrue(AppHarness.texts(AppHarness.row(comments, nick)).contains("回复一下"));

        // a reply to a reply joins the same comment
        comments.scrollToPosition(0);
        AppHarness.settle(detail);
        // The first child of the sub-comment container is the oldest reply under "正手爆冲".
        View sub = ((android.view.ViewGroup) AppHarness.row(comments, "正手爆冲").findViewById(R.id.sub_comment_container)).getChildAt(0);
        sub.performClick();
        // Tapping a sub comment opens a popup menu rather than the post screen; its reply entry
        // starts the post screen.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.ll_comment_dialog_replay).performClick();
        started = shadowOf(detail).getNextStartedActivityForResult();
        // The reply intent names the sub comment's author, not the author of the top-level
        // comment.
        assertEquals("国乒粉", started.intent.getStringExtra("reply_nick"));
        send(postScreen(started), "楼上说得对");
        shadowOf(detail).receiveResult(started.intent, Activity.RESULT_OK, null);
        AppHarness.settle(detail);
        // The answer to a sub comment is listed under the same top-level row.
        assertTrue(AppHarness.texts(AppHarness.row(comments, "正手爆冲")).contains("楼上说得对"));
    }

    @Test
    public void replyDialogShowsTheCommentAndOpensThePostScreen() {
        // comment_id 7 and reply_id 3 differ, so the extras checked below show which one the
        // dialog forwards.
        Comment comment = new Comment();
        comment.comment_id = 7;
        comment.reply_id = 3;
        comment.content = "好球";
        comment.passport.nickname = "球迷小王";
        // ReplyDialogActivity is started on its own with a hand-built comment, not from the list.
        Activity dialog = AppHarness.start(new Intent(detail, ReplyDialogActivity.class)
                .putExtra("Comment", comment).putExtra("topic_id", 1000L));
        // The dialog joins nickname and content with a full-width colon.
        assertNotNull(AppHarness.withText(dialog.getWindow().getDecorView(), "球迷小王：好球"));
        dialog.findViewById(R.id.ll_comment_container).performClick();
        Intent post = shadowOf(dialog).getNextStartedActivity();
        assertEquals(CyanPostCommentActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(1000L, post.getLongExtra("topic_id", 0));
        // The reply id sent on is the comment's reply_id, 3, not its comment_id, 7.
        assertEquals(3L, post.getLongExtra("reply_id", 0));
    }

    @Test
    public void emojiMarkersDecodeBackToTheirCharacters() {
        String text = "好球\ud83d\udc4d!";
        // Encoding through the SDK's TextCodec and decoding with UnicodeUtils gives the original
        // text back, surrogate pair included.
        assertEquals(text, UnicodeUtils.decodeBracketUnicode(TextCodec.encodeEmoji(text)));
        // Each marker carries one UTF-16 unit in hex, so two markers rebuild the two halves of one
        // emoji.
        assertEquals("\ud83d\udc4d", UnicodeUtils.decodeBracketUnicode("[emoji:d83d][emoji:dc4d]"));
        // A marker whose body is not hex is left as it is.
        assertEquals("[emoji:zz]", UnicodeUtils.decodeBracketUnicode("[emoji:zz]"));
    }
}
