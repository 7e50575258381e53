/*
 * Supplies one page fragment per category for the home ViewPager and picks the fragment class by
 * cateid. As a FragmentStatePagerAdapter, it lets pages far from the current one be destroyed and
 * rebuilt from saved state. It also tracks the fragment the pager shows as primary, which
 * HomeFragment's update handler reads. getCateAt hides cateid "10002" so those tabs never drive
 * the update service.
 */
package com.cydefen.zhibodi.home.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.cydefen.zhibodi.category.CategoryGameFragment;
import com.cydefen.zhibodi.category.CategoryHomeFragment;
import com.cydefen.zhibodi.category.CategoryHomeFragment2;
import com.cydefen.zhibodi.datasource.entity.item.HomeCate;

import java.util.List;

/**
 * Pager adapter that creates one fragment per home category tab.
 */
public class HomePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference; updateCates replaces it.
     */
    private List<HomeCate> cates;
    /**
     * Null until the pager first calls setPrimaryItem.
     */
    private Fragment currentFragment;//用于记录当前的Fragment

    public HomePagerAdapter(FragmentManager fm, List<HomeCate> cates) {
        super(fm);
        this.cates = cates;
    }

    @Override
    public Fragment getItem(int position) {
        // cateid "10000" and "10003" map to CategoryHomeFragment2, "10002" maps to
        // CategoryGameFragment, and any other id maps to CategoryHomeFragment.
        return cates.get(position).getCateid().equals("10000") ? CategoryHomeFragment2.newInstance(cates.get(position)) :
                (cates.get(position).getCateid().equals("10003") ? CategoryHomeFragment2.newInstance(cates.get(position)) :
                        (cates.get(position).getCateid().equals("10002") ? CategoryGameFragment.newInstance(cates.get(position)) :
                                CategoryHomeFragment.newInstance(cates.get(position))));
    }

    @Override
    public int getCount() {
        return cates.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return cates.get(position).getName();
    }

    public void updateCates(List<HomeCate> cates) {
        this.cates = cates;
        notifyDataSetChanged();
    }

    public HomeCate getCateAt(int position) {
        // Any position outside the list, including -1, returns null.
        if (position > -1 && position < cates.size()) {
            HomeCate article = cates.get(position);
            // A "10002" category returns null, so HomeFragment neither binds nor reports that tab.
            return article.getCateid().equals("10002") ? null : article;
        }
        return null;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this repeatedly, but the reference changes only when another page
        // becomes primary.
        if (getCurrentFragment() != object)//判断当前需要显示的item和当前正在显示的item是不是同一个
            currentFragment = ((Fragment) object);//如果不是同一个，记录为当前正在显示的item
        super.setPrimaryItem(container, position, object);
    }

}
