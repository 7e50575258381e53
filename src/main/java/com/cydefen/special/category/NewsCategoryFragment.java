/*
 * Shows one news category as tabs that page through its child categories. onCreate reads the
 * NewsCategory argument, and onViewCreated calls loadChildCategories. That method requests the
 * child list, fills a ViewPager through NewsChildPagerAdapter and links the TabLayout to it. On
 * failure both are hidden and a retry view is shown, which runs reloadChildCategories. childCall
 * holds the latest request and is cancelled in onDestroyView.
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

import com.cydefen.zhibodi.news.adapter.NewsChildPagerAdapter;
import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.NewsChildPage;
import com.cydefen.zhibodi.datasource.entity.item.NewsCategory;
import com.cydefen.zhibodi.datasource.entity.item.NewsChildCategory;
import com.zhibodi.pingpangqiu.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Gets the category only through newInstance's arguments; onCreate leaves category null when there
 * are none.
 */
public class NewsCategoryFragment extends Fragment {

    private static final String CATEGORY_KEY = "CATEGORY_ITEM";
    private View errorView;
    private View rootView;

    public static NewsCategoryFragment newInstance(NewsCategory newsCategory) {

        NewsCategoryFragment fragment = new NewsCategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable(CATEGORY_KEY, newsCategory);
        fragment.setArguments(args);
        return fragment;
    }

    private NewsCategory category;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Holds the latest child-category request, replaced by each load and reload.
     */
    private Call<NewsChildPage> childCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = (NewsCategory) getArguments().getSerializable(CATEGORY_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_special_news, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;
        tabLayout = view.findViewById(R.id.tl_news_child);
        viewPager = view.findViewById(R.id.vp_news_child);

        loadChildCategories();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Requests child categories for the category's twoid, op and cateid with the fixed first
     * argument "6".
     */
    public void loadChildCategories() {

        childCall = RetrofitHelper.getNewsChildCategory().getNewsChildCategory("6", category.getTwoid(), category.getOp(), category.getCateid());
        childCall.enqueue(new Callback<NewsChildPage>() {
            @Override
            public void onResponse(Call<NewsChildPage> call, Response<NewsChildPage> response) {
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                List<NewsChildCategory> childCategories = response.body().getItems();

                for (int i = 0; i < childCategories.size(); i++) {
                    // Gives each child the page's cateid and op, which the pager adapter receives
                    // with the list.
                    childCategories.get(i).setCateid(response.body().getCateid());
                    childCategories.get(i).setOp(response.body().getOp());
                }

                // A single child named "新闻" shows its page without the tab strip.
                if (response.body().getItems().size() == 1 && response.body().getItems().get(0).getName().equals("新闻")) {
                    tabLayout.setVisibility(View.GONE);
                }

                // Uses getChildFragmentManager(), so child pages are managed by this fragment's own fragment manager.
                NewsChildPagerAdapter adapter = new NewsChildPagerAdapter(getChildFragmentManager(), childCategories);
                viewPager.setAdapter(adapter);
                // Opens the page the response marks as selected.
                viewPager.setCurrentItem(response.body().getSelected());
                tabLayout.setupWithViewPager(viewPager);
            }

            @Override
            public void onFailure(Call<NewsChildPage> call, Throwable t) {

                if (call.isCanceled()) {
                    call.cancel();
                }

                tabLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);

                // The null check skips inflating when the stub was already inflated and left the
                // hierarchy.
                ViewStub stub = rootView.findViewById(R.id.again);
                if (stub != null) {
                    errorView = stub.inflate();
                    errorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The retry view is hidden after the reload starts and shown again by
                            // the reload's failure path.
                            reloadChildCategories();
                            errorView.setVisibility(View.GONE);
                        }
                    });

                }
            }
        });
    }

    /**
     * Repeats loadChildCategories for the retry view. It first makes the tabs and pager visible
     * again, and on failure reshows errorView instead of inflating a new one.
     */
    private void reloadChildCategories() {

        childCall = RetrofitHelper.getNewsChildCategory().getNewsChildCategory("6", category.getTwoid(), category.getOp(), category.getCateid());
        childCall.enqueue(new Callback<NewsChildPage>() {
            @Override
            public void onResponse(Call<NewsChildPage> call, Response<NewsChildPage> response) {
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                // Both are made visible before the single-child check, which may hide the tabs
                // again.
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);

                List<NewsChildCategory> childCategories = response.body().getItems();

                for (int i = 0; i < childCategories.size(); i++) {
                    childCategories.get(i).setCateid(response.body().getCateid());
                    childCategories.get(i).setOp(response.body().getOp());
                }

                if (response.body().getItems().size() == 1 && response.body().getItems().get(0).getName().equals("新闻")) {
                    tabLayout.setVisibility(View.GONE);
                }

                NewsChildPagerAdapter adapter = new NewsChildPagerAdapter(getChildFragmentManager(), childCategories);
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(response.body().getSelected());
                tabLayout.setupWithViewPager(viewPager);
            }

            @Override
            public void onFailure(Call<NewsChildPage> call, Throwable t) {

                tabLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);

                if (!call.isCanceled()) {
                    call.cancel();
                }

                // errorView is the view inflated in loadChildCategories' failure path.
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A reply that comes later goes to onFailure as cancelled.
        childCall.cancel();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
