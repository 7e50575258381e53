/*
 * Shows one news category as a tab bar over a pager of child pages, built from a child-category
 * list fetched from the server. The category comes in through the fragment arguments,
 * onViewCreated links the tab bar, pager and container, and loadData requests the children, copies
 * the response's cateid and op onto each child and fills the pager. If that request fails, the tab
 * bar and pager are hidden and a retry view is inflated from a ViewStub. Clicking the retry view
 * runs reloadData, which sends the same request and shows the retry view again if it fails.
 * childCall holds the latest request so onDestroyView can cancel it.
 */
package com.cydefen.zhibodi.news.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.cydefen.zhibodi.core.BaseFragment2;
import com.cydefen.zhibodi.news.adapter.NewsChildPagerAdapter;
import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.NewsChildPage;
import com.cydefen.zhibodi.datasource.entity.item.NewsCategory;
import com.cydefen.zhibodi.datasource.entity.item.NewsChildCategory;
import com.cydefen.zhibodi.weiget.MyLinearLayout;
import com.cydefen.zhibodi.weiget.NoSwipeViewPager;
import com.zhibodi.pingpangqiu.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsCategoryFragment extends BaseFragment2 {
    /**
     * Key shared by newInstance and onCreate; both must use the same string or category stays
     * null.
     */
    private static final String CATEGORY_KEY = "CATEGORY_ITEM";
    private TabLayout tabLayout;
    private NoSwipeViewPager viewPager;
    private NewsCategory category;
    private MyLinearLayout container;
    private View rootView;
    private View againView;
    private Context context;
    /**
     * Set by both loadData and reloadData; each new request replaces the old one, so only the most
     * recent is cancelled in onDestroyView.
     */
    private Call<NewsChildPage> childCall;

    public NewsCategoryFragment() {
    }

    /**
     * The category goes into the Serializable arguments rather than a field, so the framework
     * restores it when it re-creates the fragment.
     */
    public static NewsCategoryFragment newInstance(NewsCategory category) {
        NewsCategoryFragment fragment = new NewsCategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable(CATEGORY_KEY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // loadData and reloadData read category directly, so the fragment must be created
            // through newInstance for the request to be built.
            category = (NewsCategory) getArguments().getSerializable(CATEGORY_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_page, container, false);
    }

    @Override
    public void onViewCreated(final View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        this.rootView = rootView;
        tabLayout = (TabLayout) rootView.findViewById(R.id.tl_news_child);
        viewPager = (NoSwipeViewPager) rootView.findViewById(R.id.vp_news_child);
        container = (MyLinearLayout) rootView.findViewById(R.id.ll_news_container);
        // Links the three views both ways: the pager knows its container, and the container knows
        // the tab bar and an outer pager. The cast needs the container's direct parent to be a
        // ViewPager, or it throws ClassCastException.
        viewPager.setParentView(container);
        container.setTabLayout(tabLayout);
        container.setViewPager((ViewPager) container.getParent());

        // Until loadData calls setupWithViewPager, this listener is the only thing that moves the
        // pager when a tab is tapped.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void loadData() {
        // The request sends a fixed first argument followed by the twoid, op and cateid of this
        // category.
        childCall = RetrofitHelper.getNewsChildCategory().getNewsChildCategory(
                "6",
                category.getTwoid(), category.getOp(), category.getCateid());
        childCall.enqueue(new Callback<NewsChildPage>() {
                    @Override
                    public void onResponse(Call<NewsChildPage> call,
                                           Response<NewsChildPage> response) {
                        // If the helper reports the response as unusable, nothing below runs and
                        // the views stay as they were inflated.
                        if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                        List<NewsChildCategory> items = response.body().getItems();
                        // Every child gets the cateid and op of the whole response, because
                        // NewsChildFragment sends both in its own list requests.
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).setCateid(response.body().getCateid());
                            items.get(i).setOp(response.body().getOp());
                        }
                        // A single plain news tab needs no tab bar
                        if (response.body().getItems().size() == 1 &&
                                response.body().getItems().get(0).getName().equals("新闻")) {
                           // Here the tab bar is only set to GONE and stays inside the container;
                           // reloadData removes it from the container instead.
                           tabLayout.setVisibility(View.GONE);
                        }
                        // The child fragment manager makes the pages children of this fragment.
                        // The server's selected index picks the first page shown, so a selected
                        // value of 2 opens the third tab.
                        viewPager.setAdapter(new NewsChildPagerAdapter(getChildFragmentManager(), items));
                        viewPager.setCurrentItem(response.body().getSelected());
                        // This runs after setAdapter, so the tabs are rebuilt from the adapter's
                        // pages and follow the current item.
                        tabLayout.setupWithViewPager(viewPager);
                        // Repeats the wiring from onViewCreated now that the tabs have been
                        // rebuilt.
                        container.setTabLayout(tabLayout);
                        container.setViewPager((ViewPager) container.getParent());
                    }

                    @Override
                    public void onFailure(Call<NewsChildPage> call, Throwable t) {
                        if (call.isCanceled()) {
                            call.cancel();
                        }
                        // Both views are hidden so that only the retry view is left on screen.
                        tabLayout.setVisibility(View.GONE);
                        viewPager.setVisibility(View.GONE);
                        // A ViewStub can be inflated only once and then leaves the view tree, so
                        // any later lookup returns null and the retry view is created at most
                        // once.
                        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.again);
                        if (viewStub != null) {
                            againView = viewStub.inflate();
                            againView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The retry view is hidden as soon as the request starts, and
                                    // reloadData's onFailure shows it again.
                                    reloadData();
                                    againView.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Sends the same request as loadData but reuses the views it already has: on success it shows
     * them again, and on failure it shows againView. It runs only from the retry click, so
     * againView is always set.
     */
    private void reloadData() {
        childCall = RetrofitHelper.getNewsChildCategory().getNewsChildCategory(
                "6",
                category.getTwoid(), category.getOp(), category.getCateid());
        childCall.enqueue(new Callback<NewsChildPage>() {
                    @Override
                    public void onResponse(Call<NewsChildPage> call,
                                           Response<NewsChildPage> response) {
                        if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                        // Undoes the hiding done by the earlier failure.
                        tabLayout.setVisibility(View.VISIBLE);
                        viewPager.setVisibility(View.VISIBLE);
                        List<NewsChildCategory> items = response.body().getItems();
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).setCateid(response.body().getCateid());
                            items.get(i).setOp(response.body().getOp());
                        }
                        // A single plain news tab needs no tab bar
                        if (response.body().getItems().size() == 1 &&
                                response.body().getItems().get(0).getName().equals("新闻")) {
                            // The tab bar is removed from the container here, but
                            // setupWithViewPager below still runs on it.
                            container.removeView(tabLayout);
                            container.invalidate();
                        }
                        viewPager.setAdapter(new NewsChildPagerAdapter(getChildFragmentManager(), items));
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
                        // reloadData is reached only from the retry view's click handler, so
                        // againView is already inflated here.
                        againView.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A reply that comes later goes to onFailure as cancelled. A page never shown asked nothing.
        if (childCall != null) {
            childCall.cancel();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
