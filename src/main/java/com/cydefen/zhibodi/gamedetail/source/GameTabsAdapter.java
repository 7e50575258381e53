/*
 * Builds the fixed tab list of one match when constructed, and the pager then only reads it. The
 * first three entries of groups are the live, full-replay and highlight source lists, and each
 * gets a tab only if it is non-empty. Menu entries follow in their order, mapped by opentype. The
 * comments tab always comes last, and its position is kept so its title can be changed later.
 */
package com.cydefen.zhibodi.gamedetail.source;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.datasource.entity.item.GameMenu;
import com.cydefen.zhibodi.datasource.entity.item.GameRes;
import com.cydefen.zhibodi.gamedetail.fragment.CommentFragment;
import com.cydefen.zhibodi.gamedetail.fragment.GameDetailFragment;
import com.cydefen.zhibodi.gamedetail.fragment.GameInfoFragment;
import com.cydefen.zhibodi.gamedetail.fragment.GameListFragment;
import com.cydefen.zhibodi.gamedetail.fragment.GameStatsFragment;
import com.cydefen.zhibodi.gamedetail.fragment.SourceListFragment;
import com.cydefen.zhibodi.gamedetail.fragment.WebPageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of a match: the source groups from GameListUtils.splitLiveUrls (live, full replay,
 * highlights), each shown only when it has sources, then one tab per menu entry by its opentype
 * (1 technical stats, 2 head-to-head and recent form, 3 odds, 4 a web page at data1), and last
 * the comments, whose title setCommentTitle changes.
 */
public class GameTabsAdapter extends FragmentStatePagerAdapter {
    /**
     * Parallel lists: titles.get(i) is the title of pages.get(i). The add method is the only place
     * that appends, so the two stay the same length.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<Fragment> pages = new ArrayList<>();
    /**
     * Position of the comments tab. It equals the number of tabs added before it, so it is always
     * the last index.
     */
    private int commentIndex;

    /**
     * Passes a null menu list, so only the source tabs and the comments tab are built.
     */
    public GameTabsAdapter(FragmentManager fm, List<List> groups, Game game) {
        this(fm, groups, game, null);
    }

    /**
     * The raw List type lets both constructors share this body. groups must hold at least three
     * lists, each with GameRes elements.
     */
    public GameTabsAdapter(FragmentManager fm, List groups, Game game, List<GameMenu> menus) {
        super(fm);
        // Each group is copied into its own ArrayList before being handed to the fragments.
        ArrayList<GameRes> live = new ArrayList<>((List<GameRes>) groups.get(0));
        ArrayList<GameRes> replay = new ArrayList<>((List<GameRes>) groups.get(1));
        ArrayList<GameRes> highlights = new ArrayList<>((List<GameRes>) groups.get(2));
        // Example: live empty, replay with two items, highlights empty. Only the "全场回放" tab is
        // added before the menus.
        if (!live.isEmpty()) {
            add("直播", SourceListFragment.newInstance(live, ""));
        }
        if (!replay.isEmpty()) {
            add("全场回放", GameListFragment.newInstance(replay));
        }
        if (!highlights.isEmpty()) {
            add("集锦", GameListFragment.newInstance(highlights));
        }
        // Opentypes other than "1" to "4" add no tab. A null menu list skips this loop.
        if (menus != null) {
            for (GameMenu menu : menus) {
                if ("1".equals(menu.getOpentype())) {
                    add(menu.getName(), GameInfoFragment.newInstance(game));
                } else if ("2".equals(menu.getOpentype())) {
                    add(menu.getName(), GameStatsFragment.newInstance(game));
                } else if ("3".equals(menu.getOpentype())) {
                    add(menu.getName(), GameDetailFragment.newInstance(game));
                } else if ("4".equals(menu.getOpentype())) {
                    add(menu.getName(), WebPageFragment.newInstance(menu.getData1()));
                }
            }
        }
        // Example: the replay tab plus menus with opentypes "2" and "7" give pages [replay,
        // stats]. commentIndex is then 2, the index the comments tab takes next.
        commentIndex = pages.size();
        add("评论", CommentFragment.newInstance(game));
    }

    /**
     * Appends a title and its page together, so the two lists never get out of step.
     */
    private void add(String title, Fragment page) {
        titles.add(title);
        pages.add(page);
    }

    /**
     * Replaces only the stored title text. The page at commentIndex stays the same.
     */
    public void setCommentTitle(String title) {
        titles.set(commentIndex, title);
    }

    /**
     * Returns the fragment built in the constructor. The same instance is returned each time
     * rather than a new one.
     */
    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
