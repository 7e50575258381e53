/*
 * Shows one game category as swipeable tabs. The category arrives serialized in the fragment
 * arguments and is read in onCreate. Once the view exists, onViewCreated binds the tab strip and
 * pager and starts an asynchronous request for the category's sub-classifications. A good reply is
 * filtered, handed to a pager adapter and linked to the tabs. A failed one hides the tabs and
 * shows a retry view whose click sends the same request again through retryLoading, while
 * categoryCall keeps the latest request so onDestroyView can cancel it.
 */
package com.cydefen.special.category;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.cydefen.zhibodi.category.adapter.GameCategoryPagerAdapter;
import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.GameCategoryPage;
import com.cydefen.zhibodi.datasource.entity.item.GameCategory;
import com.cydefen.zhibodi.datasource.entity.item.GameCategoryClassification;
import com.cydefen.zhibodi.weiget.TopBar;
import com.zhibodi.pingpangqiu.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 展示个分类 任务
 */

public class CategoryTabFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the category and onCreate reads it back.
     */
    private static final String categoryKey = "THE_CATEGRAY";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<GameCategoryClassification> items;
    private GameCategory category;
    private TopBar topBar;
    private View rootView;
    private View retryView;
    /**
     * Holds the latest request; each load or retry replaces it, so onDestroyView cancels only the
     * newest one.
     */
    private Call<GameCategoryPage> categoryCall;

    /**
     * Keeps the category in the arguments rather than a field, so it is still there when the
     * framework recreates the fragment; the category must be Serializable for putSerializable.
     */
    public static CategoryTabFragment newInstance(GameCategory category) {
        CategoryTabFragment fragment = new CategoryTabFragment();
        Bundle args = new Bundle();
        args.putSerializable(categoryKey, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = (GameCategory) getArguments().getSerializable(categoryKey);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_special_video, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view passed in is the one onCreateView returned; binding again keeps tabLayout and
        // viewPager pointing at it before the request starts.
        rootView = view;
        bindViews(rootView);
        loadCategories();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A reply that comes later goes to onFailure as cancelled.
        categoryCall.cancel();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void bindViews(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tl_category);
        viewPager = (ViewPager) view.findViewById(R.id.vp_category);
    }

    private void loadCategories() {
        // The first argument is always the fixed "5"; the second is the id of the category given
        // to newInstance.
        categoryCall = RetrofitHelper.getFirstSingleCategoryService().getGameCategoryService("5", category.getCateid());
        categoryCall.enqueue(new Callback<GameCategoryPage>() {
            @Override
            public void onResponse(Call<GameCategoryPage> call, Response<GameCategoryPage> response) {
                // When the helper reports a failed response, the handler returns without reading
                // the body.
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                items = response.body().getItems();
                List<GameCategoryClassification> filterItems = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {//对后台的数据过滤
                    // Every returned item gets the page's cateid, including items that are
                    // filtered out right after.
                    items.get(i).setCateid(response.body().getCateid());
                    // Drops items whose opentype is "99" or whose name equals the given string;
                    // the others become pages in the server's order.
                    if (!items.get(i).getOpentype().equals("99") && !items.get(i).getName().equals("新闻")) {
                        filterItems.add(items.get(i));
                    }
                }
                viewPager.setAdapter(new GameCategoryPagerAdapter(CategoryTabFragment.this.getFragmentManager(), filterItems));
                // The count is of all returned items before filtering; for example, 3 items gives
                // fixed tabs that share the width, while 4 or more keeps the layout's own tab
                // mode.
                if (items.size() < 4) {
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                }
                // Runs after setAdapter so the strip builds one tab for each adapter page.
                tabLayout.setupWithViewPager(viewPager);
                // The server's selected index is applied to the filtered page list.
                viewPager.setCurrentItem(response.body().getSelected());
            }

            @Override
            public void onFailure(Call<GameCategoryPage> call, Throwable t) {
                if (!call.isCanceled()) {
                    call.cancel();
                }
                tabLayout.setVisibility(View.GONE);
                // An inflated stub leaves the hierarchy, so on later failures findViewById returns
                // null and the retry view is not inflated twice.
                ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.again);
                if (viewStub != null) {
                    retryView = viewStub.inflate();
                    retryView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Starts a new request before hiding the retry view; the failure
                            // handler of that request makes the view visible again.
                            retryLoading();
                            retryView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends the same request and handles the reply like loadCategories. On success it also makes
     * the tab strip visible again, and on failure it reuses the retryView inflated earlier instead
     * of the stub.
     */
    private void retryLoading() {
        categoryCall = RetrofitHelper.getFirstSingleCategoryService().getGameCategoryService("5", category.getCateid());
        categoryCall.enqueue(new Callback<GameCategoryPage>() {
            @Override
            public void onResponse(Call<GameCategoryPage> call, Response<GameCategoryPage> response) {
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                // Undoes the hiding done by an earlier failure.
                tabLayout.setVisibility(View.VISIBLE);
                items = response.body().getItems();
                List<GameCategoryClassification> filterItems = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {//对后台的数据过滤
                    items.get(i).setCateid(response.body().getCateid());
                    if (!items.get(i).getOpentype().equals("99") && !items.get(i).getName().equals("新闻")) {
                        filterItems.add(items.get(i));
                    }
                }
                viewPager.setAdapter(new GameCategoryPagerAdapter(CategoryTabFragment.this.getFragmentManager(), filterItems));
                if (items.size() < 4) {
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                }
                tabLayout.setupWithViewPager(viewPager);
                viewPager.setCurrentItem(response.body().getSelected());
            }

            @Override
            public void onFailure(Call<GameCategoryPage> call, Throwable t) {
                if (!call.isCanceled()) {
                    call.cancel();
                }
                tabLayout.setVisibility(View.GONE);
                // retryView was set by loadCategories' failure handler, which is the only place
                // that calls retryLoading.
                retryView.setVisibility(View.VISIBLE);
            }
        });
    }
}
