package com.cydefen.zhibodi.programdetail.album;

import android.support.v4.app.Fragment;
import android.support.v4.app.af;
import android.support.v4.app.aj;

import com.cydefen.zhibodi.datasource.entity.item.ProgramAlibum;
import com.cydefen.zhibodi.programdetail.SourceListFragment;

import java.util.ArrayList;

/**
 * Pager adapter that shows one page per group of albums, each page a SourceListFragment for that
 * group.
 */
public class AlbumGroupPagerAdapter extends aj {
    private ArrayList<ArrayList<ProgramAlibum>> groups;

    public AlbumGroupPagerAdapter(af fm, ArrayList<ArrayList<ProgramAlibum>> groups) {
        super(fm);
        this.groups = groups;
    }

    @Override
    public Fragment a(int position) {
        return SourceListFragment.newInstance(groups.get(position));
    }

    @Override
    public int b() {
        return groups.size();
    }

    @Override
    public CharSequence c(int position) {
        // The tab title is the group name of the first album, so every inner list must hold at
        // least one album or this throws.
        return groups.get(position).get(0).getGroupname();
    }
}
