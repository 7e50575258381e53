/*
 * Shows one match. onCreate reads the game id and race name extras, fills shareNames and requests
 * the match details asynchronously. On response it stores the game and adds LiveDoubleFragment or
 * GameDetailFragment into the container, depending on the guest team field. It then builds the
 * share content and sets up the top bar, whose share button opens the Umeng share panel for five
 * platforms. game stays null until the response, and the top bar listener that reads it is
 * installed only after that.
 */
package com.cydefen.zhibodi.programdetail;

import android.os.Bundle;
import android.widget.Toast;

import com.cydefen.zhibodi.core.BaseActivity;
import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.DetailGamePage;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.gamedetail.tabs.GameDetailFragment;
import com.cydefen.zhibodi.gamedetail.tabs.LiveDoubleFragment;
import com.cydefen.zhibodi.util.FragmentUtils;
import com.cydefen.zhibodi.weiget.TopBar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhibodi.pingpangqiu.R;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 单场比赛详情页
 */
public class SingleRaceActivity extends BaseActivity {
    private TopBar topBar;
    private Game game;
    private UMWeb shareContent;
    private int gameId;
    /**
     * Keyed by SHARE_MEDIA enum names; QZONE and WEIXIN_CIRCLE reuse the labels of QQ and WEIXIN.
     */
    private Map<String, String> shareNames = new HashMap<>();
    private String raceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_race);
        // Defaults to 0 when the extra is absent, and that 0 is then requested as is.
        gameId = getIntent().getIntExtra("gameId", 0);
        raceName = getIntent().getStringExtra("gameRaceName");
        topBar = (TopBar) findViewById(R.id.tb_game_detail);

        // setupTopBar calls this again; the puts overwrite the same five keys, so the map stays at
        // five entries.
        initShareNames();

        loadMatch();
    }

    private void loadMatch() {
        RetrofitHelper.getDetailGameService().getDetailGameService("2", gameId)
            .enqueue(new Callback<DetailGamePage>() {
                @Override
                public void onResponse(Call<DetailGamePage> call, Response<DetailGamePage> response) {
                    if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                    game = response.body().getMatchInfo();
                    // Compares with the literal string "null", not a Java null; e.g. team_g "null"
                    // selects GameDetailFragment and any other value LiveDoubleFragment. Both are
                    // added under the same tag into fl_game_detail.
                    if (!game.getTeam_g().equals("null")) {
                        FragmentUtils.addFragment(getSupportFragmentManager(),
                            LiveDoubleFragment.newInstance(response.body().getMatchInfo()), R.id.fl_game_detail, "FRAGMENT_TAG");
                    } else {
                        FragmentUtils.addFragment(getSupportFragmentManager(),
                            GameDetailFragment.newInstance(response.body().getMatchInfo()), R.id.fl_game_detail, "FRAGMENT_TAG");
                    }
                    // setupTopBar rebuilds the share content from the same game, so this result is
                    // replaced right away.
                    shareContent = buildShareContent();
                    setupTopBar();
                }

                @Override
                public void onFailure(Call<DetailGamePage> call, Throwable t) {
                    // Failure only cancels the call; the container stays empty and the top bar
                    // gets no listener.
                    if (!call.isCanceled()) {
                        call.cancel();
                    }
                }
            });
    }



    /**
     * e.g. team_h "A" and team_g "B" give "A VS B"; team_g "null" gives just "A".
     */
    private String getTeamTitle() {
        return game.getTeam_g().equals("null") ? game.getTeam_h() :
            game.getTeam_h() + " VS " +  game.getTeam_g();
    }

    private void initShareNames() {
        shareNames.put("QQ", "QQ");
        shareNames.put("QZONE", "QQ");
        shareNames.put("SINA", "新浪");
        shareNames.put("WEIXIN", "微信");
        shareNames.put("WEIXIN_CIRCLE", "微信");
    }

    /**
     * Returns null while game is null. The link is built from the game's state and id, and the
     * title "#<team title># <name>" is also appended after "###" to the description string
     * resource.
     */
    private UMWeb buildShareContent() {
        UMWeb shareContent = null;
        if (game != null) {
            shareContent = new UMWeb("http://m.sports-live.example/#/starter/home/game-detail/" + game.getState() + "/" + game.getId());
            shareContent.setThumb(new UMImage(this, R.drawable.ic_launcher_background_white));
            String title =  "#" + getTeamTitle() + "# " + game.getName();
            shareContent.setTitle(title);

            String description = getResources().getString(R.string.umeng_share_description) + "###" + title;
            shareContent.setDescription(description);
        }
        return shareContent;
    }


    private void setupTopBar() {
        shareContent = buildShareContent();
        initShareNames();

        // The title shows the race name from the intent, not anything from the game.
        String name = raceName;
        topBar.setTitle(name);
        topBar.setListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // The share text is the team title plus a fixed suffix; the callbacks below turn
                // each stage of sharing into a short toast.
                new ShareAction(SingleRaceActivity.this)
                    .withMedia(shareContent)
                    .withText(getTeamTitle() + "@赛事频道 ")
                    .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            // Toasts only when the platform's enum name has a label in shareNames.
                            if (shareNames.get(share_media.name()) != null) {
                                Toast.makeText(SingleRaceActivity.this, "开始分享到" + shareNames.get(share_media.name()), Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            // Shown for every successful result, without a platform name.
                            Toast.makeText(SingleRaceActivity.this, "已分享", Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            // Every error, whatever its cause, is reported as a missing client app
                            // for that platform.
                            if (shareNames.get(share_media.name()) != null) {
                                Toast.makeText(SingleRaceActivity.this, "请安装" + shareNames.get(share_media.name()) + "客户端", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            Toast.makeText(SingleRaceActivity.this, "分享已取消", Toast.LENGTH_SHORT).show();
                        }
                    }).open();
            }
        });
    }
}
