/*
 * Pages through groups of albums, one page per group. Each page is a SourceListFragment built from
 * that group's list, and the tab title comes from the group's first album.
 */
package com.cydefen.zhibodi.programdetail.album;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cydefen.zhibodi.datasource.entity.item.ProgramAlbum;
import com.cydefen.zhibodi.programdetail.SourceListFragment;

import java.util.ArrayList;

public class AlbumGroupPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<ArrayList<ProgramAlbum>> groups;

    public AlbumGroupPagerAdapter(FragmentManager fm, ArrayList<ArrayList<ProgramAlbum>> groups) {
        super(fm);
        this.groups = groups;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter calls this as pages come into range and may drop and rebuild
        // off-screen pages, so a new fragment is made on each call.
        return SourceListFragment.newInstance(groups.get(position));
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every group must hold at least one album, because the title is read from index 0 and an
        // empty group throws here.
        return groups.get(position).get(0).getGroupname();
    }
}
