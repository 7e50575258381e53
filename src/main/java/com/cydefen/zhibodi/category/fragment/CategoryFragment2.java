/*
 * Shows a second-level category screen: a scrollable tab row above a non-swiping pager whose pages
 * come from a network list. newInstance stores the classification in the arguments and onCreate
 * restores it. onViewCreated finds the views and wires the container to the tab row and to the
 * pager that holds it. loadData requests the sub-categories and hands them to CategoryPagerAdapter
 * through the child fragment manager captured in onAttach. On failure a retry view is inflated
 * from a stub, and tapping it runs reloadData, which repeats the request and shows the same view
 * again if that fails.
 */
package com.cydefen.zhibodi.category.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.cydefen.zhibodi.category.adapter.CategoryPagerAdapter;
import com.cydefen.zhibodi.core.BaseFragment2;
import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.GameCategoryTwoId;
import com.cydefen.zhibodi.datasource.entity.item.GameCategoryClassification;
import com.cydefen.zhibodi.datasource.entity.item.GameTwoId;
import com.cydefen.zhibodi.weiget.MyLinearLayout;
import com.cydefen.zhibodi.weiget.NoSwipeViewPager;
import com.zhibodi.pingpangqiu.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 有一个 tablyout
public class CategoryFragment2 extends BaseFragment2 {
    /**
     * Bundle key that newInstance writes and onCreate reads, so both sides must use this same
     * constant.
     */
    private static final String KEY_CLASSIFICATION = "game_category_classification";
    /**
     * Stays null if the fragment was built without arguments, yet loadData and reloadData read its
     * cateid, id and opentype unchecked, so creation has to go through newInstance.
     */
    private GameCategoryClassification classification;
    private TabLayout tabLayout;
    private NoSwipeViewPager viewPager;
    private MyLinearLayout containerLayout;
    private FragmentManager fragmentManager;
    /**
     * Sub-category list from the latest successful response, replaced on each success and passed
     * straight to the pager adapter.
     */
    private List<GameTwoId> gameTwoIds;
    private View rootView;
    /**
     * Assigned only when loadData's failure path inflates the stub; reloadData's failure path
     * shows it again, which works because reloadData runs only from this view's click listener.
     */
    private View retryView;

    /**
     * The classification travels in the arguments Bundle, so Android can rebuild the fragment with
     * the same value after it is recreated.
     */
    public static CategoryFragment2 newInstance(GameCategoryClassification classification) {
        CategoryFragment2 fragment = new CategoryFragment2();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_CLASSIFICATION, classification);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            classification = (GameCategoryClassification) getArguments().getSerializable(KEY_CLASSIFICATION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_with_tablayout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        tabLayout = (TabLayout) view.findViewById(R.id.tl_with_tablayout);
        viewPager = (NoSwipeViewPager) view.findViewById(R.id.vp_with_tablayout);
        containerLayout = (MyLinearLayout) view.findViewById(R.id.ll_news_container);
        containerLayout.setTabLayout(tabLayout);
        // The cast assumes the container's parent is a ViewPager; any other parent makes this line
        // throw ClassCastException.
        containerLayout.setViewPager((ViewPager) containerLayout.getParent());
    }

    /**
     * Requests the sub-categories for the stored classification; the first argument is a fixed
     * constant passed to the service as is.
     */
    @Override
    public void loadData() {
        //得到2级标题的信息
        RetrofitHelper.getGameCategoryTwoIdService()
                .getGameCategoryService("6", classification.getCateid(),
                        classification.getId(), classification.getOpentype())
                .enqueue(new Callback<GameCategoryTwoId>() {
                    @Override
                    public void onResponse(Call<GameCategoryTwoId> call, Response<GameCategoryTwoId> response) {
                        // Returns when the helper reports the response unusable, so body() is read
                        // only after this check.
                        if (RetrofitHelper.failedWithoutBody(call, response, this)) return;

                        // The returned list is changed in place by the loop below and then kept in
                        // gameTwoIds.
                        gameTwoIds = response.body().getItems();
                        //给每一组都添加opentype和cateID
                        for (int i = 0; i < gameTwoIds.size(); i++) {
                            gameTwoIds.get(i).setCateid(response.body().getCateid());
                            gameTwoIds.get(i).setOpentype(response.body().getOp());
                        }
//只有新闻一项时不显示标签那一行
                        if (response.body().getItems().size() == 1 && response.body().getItems().get(0).getName().equals("新闻")) {
                            tabLayout.setVisibility(View.GONE);
                        }

                        // Scrollable mode keeps each tab at its natural width and lets the row
                        // scroll sideways when the tabs don't fit.
                        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                        // The child fragment manager ties the page fragments to this fragment's
                        // lifecycle rather than the activity's.
                        viewPager.setAdapter(new CategoryPagerAdapter(fragmentManager, gameTwoIds));
                        // setupWithViewPager builds tabs from the adapter's page titles, so it has
                        // to run after setAdapter.
                        tabLayout.setupWithViewPager(viewPager);
                        //设定默认的fragment
                        viewPager.setCurrentItem(response.body().getSelected());
                    }

                    @Override
                    public void onFailure(Call<GameCategoryTwoId> call, Throwable t) {
                        if (!call.isCanceled()) {
                            call.cancel();

                        }
                        // The tabs are hidden so that only the retry view shows in place of the
                        // pager.
                        tabLayout.setVisibility(View.GONE);
                        // A ViewStub inflates only once and then leaves the hierarchy, so a later
                        // failure finds null here and keeps the first retry view.
                        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.again);
                        if (viewStub != null) {
                            retryView = viewStub.inflate();
                            retryView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The reload starts before the view hides; the view stays in
                                    // the layout so reloadData's failure path can show it again.
                                    reloadData();
                                    retryView.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Repeats loadData's request after a retry tap, making the tab row visible first because the
     * failure path hid it.
     */
    private void reloadData() {
        tabLayout.setVisibility(View.VISIBLE);
        RetrofitHelper.getGameCategoryTwoIdService()
                .getGameCategoryService("6", classification.getCateid(),
                        classification.getId(), classification.getOpentype())
                .enqueue(new Callback<GameCategoryTwoId>() {
                    @Override
                    public void onResponse(Call<GameCategoryTwoId> call, Response<GameCategoryTwoId> response) {
                        if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                        gameTwoIds = response.body().getItems();
                        //给每一组都添加opentype和cateid
                        for (int i = 0; i < gameTwoIds.size(); i++) {
                            gameTwoIds.get(i).setCateid(response.body().getCateid());
                            gameTwoIds.get(i).setOpentype(response.body().getOp());
                        }
                        if (response.body().getItems().size() == 1 && response.body().getItems().get(0).getName().equals("新闻")) {
                            // In this path the single-news case removes the tab row from the
                            // container instead of hiding it, and invalidate requests a redraw.
                            containerLayout.removeView(tabLayout);
                            containerLayout.invalidate();
                        }

                        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                        viewPager.setAdapter(new CategoryPagerAdapter(fragmentManager, gameTwoIds));
                        tabLayout.setupWithViewPager(viewPager);
                        viewPager.setCurrentItem(response.body().getSelected());
                    }

                    @Override
                    public void onFailure(Call<GameCategoryTwoId> call, Throwable t) {
                        if (!call.isCanceled()) {
                            call.cancel();
                        }
                        // Reuses the view inflated by loadData; it is non-null because this
                        // callback is reached only through that view's click.
                        tabLayout.setVisibility(View.GONE);
                        retryView.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate and before the views exist, so the manager is set before
        // any response can use it.
        fragmentManager = getChildFragmentManager();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


}
