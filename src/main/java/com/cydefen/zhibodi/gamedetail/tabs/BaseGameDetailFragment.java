/*
 * Shared base for the game detail tabs. On attach it keeps the host context and reads the share
 * text and the showScore flag from preferences, and on create it takes the Game from the fragment
 * arguments. Subclasses store their network request in runningCall so it is cancelled when the
 * view is destroyed. loadCommentCount asks the Cyan comment SDK for the game's comment count and
 * passes it to the subclass through updateCommentCount.
 */
package com.cydefen.zhibodi.gamedetail.tabs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicCountResp;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.util.PrefsHelper;

import retrofit2.Call;

public abstract class BaseGameDetailFragment extends Fragment {

    protected static final String GAME_ARG_KEY = "GAME";

    /**
     * Null when the fragment was created without arguments. Subclasses read game.getId() when
     * loading, so they must be built through their newInstance.
     */
    protected Game game;
    protected boolean showScore;
    protected String homeShare;
    protected Context context;
    /**
     * The tab's request in flight. It is cancelled when the view goes, so a later reply reaches
     * onFailure as cancelled.
     */
    protected Call<?> runningCall;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        homeShare = PrefsHelper.getStringFrom(context, "home_share", "home_share", null);
        // Reads through getContext() rather than the passed context.
        showScore = PrefsHelper.getBoolean(getContext(), "showScore", false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            game = getArguments().getParcelable(GAME_ARG_KEY);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the request currently stored in runningCall is cancelled, and subclasses that chain
        // requests overwrite it.
        if (runningCall != null) {
            runningCall.cancel();
        }
    }

    /**
     * 更新评论数量
     */
    public abstract void updateCommentCount(int commentCount);

    public void loadCommentCount(Game game) {
        // The id is sent as a string, so id 42 becomes "42". Failures are ignored, and the comment
        // title keeps whatever it showed.
        CyanSdk sdk = CyanSdk.getInstance(context.getApplicationContext());

        sdk.getCommentCount(game.getId() + "", null, 0L, new CyanRequestListener<TopicCountResp>() {
            @Override
            public void onRequestSucceeded(TopicCountResp topicCountResp) {
                handleTopicCount(topicCountResp);
            }

            @Override
            public void onRequestFailed(CyanException e) {

            }

            public void handleTopicCount(TopicCountResp topicCountResp) {
                updateCommentCount(topicCountResp.count);
            }
        });
    }



}
