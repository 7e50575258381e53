/*
 * Checks the program detail screen and the race page its albums can open, against the local server
 * through AppHarness. A program is opened from an intent whose Program is parsed by Gson from JSON
 * holding only an id; the screen then loads the program and its album list. Album rows open the
 * browser, a link chooser, the race page, or an upgrade toast, depending on the album's type and
 * number of links. The race page is also opened on its own to check its match data and the share
 * dialog; restore puts the "type8" data and the "type8" and "type2" failures back to their
 * defaults after each test.
 */
package com.cydefen.zhibodi.programdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.cydefen.AppHarness;
import com.cydefen.zhibodi.datasource.entity.item.Program;
import com.cydefen.zhibodi.weiget.TopBar;
import com.cydefen.zhibodi.webview.BrowserActivity;
import com.google.gson.Gson;
import com.zhibodi.pingpangqiu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A program's albums; the race page an album opens, with its share. */
@RunWith(RobolectricTestRunner.class)
public class DetailProgramActivityTest {

    @Before
    public void start() throws Exception {
        AppHarness.startServer();
        AppHarness.playSystem();
    }

    @After
    public void restore() {
        // Null data and failure 0 give later tests the default answers again.
        AppHarness.server.setData("type8", null);
        AppHarness.server.setFailure("type8", 0);
        AppHarness.server.setFailure("type2", 0);
    }

    private static FragmentActivity program(String id) {
        // Only the id is set; everything shown on the screen comes from the server's answer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailProgramActivity.class)
                .putExtra("program", new Gson().fromJson("{\"id\":\"" + id + "\"}", Program.class));
        FragmentActivity activity = (FragmentActivity) AppHarness.start(intent);
        AppHarness.settle(activity);
        return activity;
    }


    @Test
    public void albumsGroupedByNameOpenByTheirUrlCount() {
        FragmentActivity activity = program("prog1");
        List<String> shown = AppHarness.texts(activity.getWindow().getDecorView());
        // The info header, the album group names and the first album's title are all on screen
        // after loading.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("精彩回放", "来源: 体育频道", "主持人解说员", "公开赛", "世锦赛", "第1期 男单决赛")));
        RecyclerView albums = (RecyclerView) activity.findViewById(R.id.rv_detail_program_source);

        // An album with one link opens the browser at that link straight away.
        AppHarness.row(albums, "第1期 男单决赛").performClick();
        Intent one = AppHarness.opened();
        assertEquals(BrowserActivity.class.getName(), one.getComponent().getClassName());
        assertEquals(AppHarness.server.baseUrl() + "video/1.html", one.getStringExtra("URL"));

        // two links: the chooser lists both, the choice opens
        AppHarness.row(albums, "第2期 女单决赛").performClick();
        AppHarness.settle(activity);
        // An album with two links shows a chooser under the tag "dialog" instead of opening
        // anything.
        DialogFragment chooser = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        RecyclerView links = (RecyclerView) chooser.getView();
        assertEquals(2, links.getAdapter().getItemCount());
        links.getChildAt(0).performClick();
        // The first choice is the HD link of the second album.
        assertEquals(AppHarness.server.baseUrl() + "video/2-hd.html", AppHarness.opened().getStringExtra("URL"));
    }

    @Test
    public void anEmptyAlbumListOrAnHttpErrorLeavesTheScreensUp() {
        // The info is kept but the album list is empty; the screen still shows the program's name.
        AppHarness.server.setData("type8", "{\"info\":{\"albumType\":1,\"name\":\"空节目\",\"showNum\":1,"
                + "\"img\":\"\",\"plat\":\"体育频道\",\"author\":\"解说员\"},\"alibumList\":[]}");
        assertTrue(AppHarness.texts(program("prog1").getWindow().getDecorView()).contains("空节目"));

        // An HTTP 500 on the program request leaves the screen open rather than closing it.
        AppHarness.server.setFailure("type8", 500);
        assertFalse(program("prog1").isFinishing());
        // The same holds for the race page when its own request fails.
        AppHarness.server.setFailure("type2", 500);
        Activity race = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), SingleRaceActivity.class)
                .putExtra("gameId", 4703).putExtra("gameRaceName", "赛事集锦"));
        AppHarness.settle(race);
        assertFalse(race.isFinishing());
    }

    @Test
    public void albumTypesOpenARacePageOrAskForAnUpdate() {
        // This album's type is not supported, so tapping it only shows the upgrade toast.
        Activity old = program("prog3");
        AppHarness.row((RecyclerView) old.findViewById(R.id.rv_detail_program_source), "旧节目").performClick();
        assertEquals("改版不支持，请升级", ShadowToast.getTextOfLatestToast());

        Activity races = program("prog2");
        // An album of race type opens SingleRaceActivity with the game id and the page title as
        // extras.
        AppHarness.row((RecyclerView) races.findViewById(R.id.rv_detail_program_source), "女单决赛").performClick();
        Intent race = AppHarness.opened();
        assertEquals(SingleRaceActivity.class.getName(), race.getComponent().getClassName());
        assertEquals(4703, race.getIntExtra("gameId", 0));
        assertEquals("赛事集锦", race.getStringExtra("gameRaceName"));
    }

    @Test
    public void racePageShowsTheMatchAndSharesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleRaceActivity.class)
                .putExtra("gameId", 4703).putExtra("gameRaceName", "赛事集锦");
        Activity race = AppHarness.start(intent);
        AppHarness.settle(race);
        List<String> shown = AppHarness.texts(race.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("赛事集锦", "周婷", "林佳", "4:2")));

        // The top bar's right-hand action opens the share dialog, a list of five platforms.
        TopBar bar = (TopBar) race.findViewById(R.id.tb_game_detail);
        bar.listener.onRightClick();
        ListView platforms = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals(5, platforms.getCount());
        // The first platform sends a chooser intent whose text holds the race's detail link, then
        // shows the shared toast.
        platforms.performItemClick(platforms.getChildAt(0), 0, 0);
        Intent share = AppHarness.opened();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("game-detail/2/4703"));
        assertEquals("已分享", ShadowToast.getTextOfLatestToast());

        bar.listener.onRightClick();
        // Dismissing the dialog without a choice shows the cancelled toast.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        AppHarness.settle(race);
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());

        // With activity checks on, Robolectric throws on starting an activity that no installed
        // app resolves, as on a device without the client.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        bar.listener.onRightClick();
        platforms = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The fifth platform needs its own client; when it can't be started the install toast is
        // shown instead.
        platforms.performItemClick(platforms.getChildAt(4), 4, 4);
        assertEquals("请安装新浪客户端", ShadowToast.getTextOfLatestToast());
    }
}
