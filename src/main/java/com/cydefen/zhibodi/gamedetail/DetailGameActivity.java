package com.cydefen.zhibodi.gamedetail;

import android.os.Bundle;

import com.cydefen.zhibodi.core.BaseActivity;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.gamedetail.tabs.GameDetailFragment;
import com.cydefen.zhibodi.gamedetail.tabs.LiveDoubleFragment;
import com.cydefen.zhibodi.gamedetail.tabs.ScoreDoubleFragment;
import com.cydefen.zhibodi.util.FragmentUtils;
import com.cydefen.zhibodi.weiget.TopBar;
import com.zhibodi.pingpangqiu.R;

/**
 * A match's detail screen for the "GAME" extra: a single-entry event ("null" guest) gets the
 * single-team page, a live match the page with pushed scores, any other the two-team page. The
 * page is tagged "SingleGame" so the comment tab can reach it.
 */
public class DetailGameActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_game);
        // The GAME extra is required; its name sets the title below.
        Game game = getIntent().getParcelableExtra("GAME");
        TopBar topBar = (TopBar) findViewById(R.id.tb_detail_game);
        topBar.setTitle(game.getName());
        topBar.setListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        // On re-creation the fragment manager restores the page itself, and adding it again would
        // stack a second page.
        if (savedInstanceState != null) {
            return;
        }
        // Compares with the text "null", not with a null reference.
        if ("null".equals(game.getTeam_g())) {
            // All three branches use the same tag, so the comment tab finds the page whichever
            // kind was added.
            FragmentUtils.addFragment(getSupportFragmentManager(), GameDetailFragment.newInstance(game), R.id.fl_game_detail, "SingleGame");
        } else if ("1".equals(game.getState())) {
            FragmentUtils.addFragment(getSupportFragmentManager(), ScoreDoubleFragment.newInstance(game), R.id.fl_game_detail, "SingleGame");
        } else {
            FragmentUtils.addFragment(getSupportFragmentManager(), LiveDoubleFragment.newInstance(game), R.id.fl_game_detail, "SingleGame");
        }
    }
}
