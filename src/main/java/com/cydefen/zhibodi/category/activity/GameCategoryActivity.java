/*
 * Shows the sub-classifications of one first-level event category as tabs over a ViewPager, taking
 * the GameCategory from the launching intent's "CATEGORY" extra and titling the TopBar with its
 * name. loadCategory requests interface "5" for that category's cateid. On success each
 * classification is stamped with the response's cateid, the list goes to a pager adapter, and the
 * tabs are bound to the pager and moved to the server's selected page. On failure the tabs are
 * hidden and a retry view is inflated from a ViewStub, and clicking it runs reloadCategory, which
 * repeats the request and toggles the tabs and the retry view. initViews runs before the first
 * request because both callbacks use tabLayout and viewPager.
 */
package com.cydefen.zhibodi.category.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;

import com.cydefen.zhibodi.MainActivity;
import com.cydefen.zhibodi.category.adapter.GameCategoryPagerAdapter;
import com.cydefen.zhibodi.core.BaseActivity;
import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.GameCategoryPage;
import com.cydefen.zhibodi.datasource.entity.item.GameCategory;
import com.cydefen.zhibodi.datasource.entity.item.GameCategoryClassification;
import com.cydefen.zhibodi.weiget.TopBar;
import com.zhibodi.pingpangqiu.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 一级赛事分类页面。
 * 介绍：
 * 包含一个TopBar，一个Tab栏和一个Viewpager
 * 调用一级赛事分类接口，获取二级分类并填充到Tab栏和Viewpager上
 */
public class GameCategoryActivity extends BaseActivity {
    private TopBar topBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Category handed in by the launcher; its cateid keys both requests.
     */
    private GameCategory category;
    /**
     * Replaced with the item list of every successful response.
     */
    private List<GameCategoryClassification> classifications;
    /**
     * Retry view, null until the first failed load inflates the stub; later failures reuse it.
     */
    private View againView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_category);

        topBar = ((TopBar) findViewById(R.id.tb_game_category));

        // Requires the intent to carry extras with a GameCategory under "CATEGORY"; without them
        // this line or the next throws.
        category = (GameCategory) getIntent().getExtras().getSerializable("CATEGORY");
        topBar.setTitle(category.getName());
        topBar.setListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void onLeftClick() {
                // The back button starts MainActivity instead of finishing this screen.
                startActivity(new Intent(GameCategoryActivity.this, MainActivity.class));
            }

            @Override
            public void onRightClick() {

            }
        });

        // 初始化控件
        initViews();

        // 加载Tab，VP数据
        loadCategory();
    }

    /**
     * 一级赛事分类接口请求网络数据，填充到TabLayout和ViewPager上
     */
    private void loadCategory(){

        // 接口5，请求一级赛事分类
        RetrofitHelper.getFirstSingleCategoryService().getGameCategoryService("5", category.getCateid())
                .enqueue(new Callback<GameCategoryPage>() {
                    @Override
                    public void onResponse(Call<GameCategoryPage> call, Response<GameCategoryPage> response) {
                        // Stops when the helper reports the call failed, so response.body() is
                        // dereferenced only past this check.
                        if (RetrofitHelper.failedWithoutBody(call, response, this)) return;

                        classifications = response.body().getItems();
                        // Copies the response's cateid onto every classification so each page's
                        // item carries its parent category, e.g. cateid 12 goes to all of, say, 5
                        // items.
                        for (int i = 0; i < classifications.size(); i++){
                            classifications.get(i).setCateid(response.body().getCateid());
                        }
                        // A new adapter is built on every success, replacing any earlier pages.
                        viewPager.setAdapter(new GameCategoryPagerAdapter(getSupportFragmentManager(), classifications));

                        // With fewer than 4 tabs, fixed mode spreads them across the width, e.g. 3
                        // tabs; 4 or more keep the layout's mode.
                        if (classifications.size() < 4){
                            tabLayout.setTabMode(TabLayout.MODE_FIXED);
                        }

                        // 将Tab和ViewPager绑定
                        tabLayout.setupWithViewPager(viewPager);

                        // Opens on the page index the server marks as selected; ViewPager clamps
                        // it to the page range.
                        viewPager.setCurrentItem(response.body().getSelected());
                    }

                    @Override
                    public void onFailure(Call<GameCategoryPage> call, Throwable t) {
                        // 取消任务/请求
                        if (!call.isCanceled()) {
                            // Cancels the call if it is not already cancelled.
                            call.cancel();
                        }

                        // Hides the tabs so only the retry view shows.
                        tabLayout.setVisibility(View.GONE);

                        // findViewById finds the stub only before its first inflate, so the null
                        // check keeps later failures from inflating again.
                        ViewStub viewStub = (ViewStub) findViewById(R.id.again);
                        if (viewStub != null){
                            againView = viewStub.inflate();
                            againView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Starts the second request first, then hides the retry view
                                    // while it runs.
                                    reloadCategory();
                                    againView.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 点击重试后重新请求一级赛事分类
     */
    private void reloadCategory(){

        // 接口5，请求一级赛事分类
        RetrofitHelper.getFirstSingleCategoryService().getGameCategoryService("5", category.getCateid())
                .enqueue(new Callback<GameCategoryPage>() {
                    @Override
                    public void onResponse(Call<GameCategoryPage> call, Response<GameCategoryPage> response) {
                        if (RetrofitHelper.failedWithoutBody(call, response, this)) return;

                        // Brings back the tabs hidden by the failure that led to this retry.
                        tabLayout.setVisibility(View.VISIBLE);

                        classifications = response.body().getItems();
                        for (int i = 0; i < classifications.size(); i++){
                            classifications.get(i).setCateid(response.body().getCateid());
                        }
                        viewPager.setAdapter(new GameCategoryPagerAdapter(getSupportFragmentManager(), classifications));

                        if (classifications.size() < 4){
                            tabLayout.setTabMode(TabLayout.MODE_FIXED);
                        }

                        // 将Tab和ViewPager绑定
                        tabLayout.setupWithViewPager(viewPager);

                        viewPager.setCurrentItem(response.body().getSelected());
                    }

                    @Override
                    public void onFailure(Call<GameCategoryPage> call, Throwable t) {
                        // 取消任务/请求
                        if (!call.isCanceled()) {
                            call.cancel();
                        }

                        tabLayout.setVisibility(View.GONE);
                        // againView is set here, since reloadCategory is reached only from its
                        // click listener.
                        againView.setVisibility(View.VISIBLE);

                    }
                });
    }
    /**
     * 初始化Tab栏和ViewPager
     */
    private void initViews(){
        // tab栏
        tabLayout = (TabLayout) findViewById(R.id.tl_category);
        // viewpager
        viewPager = (ViewPager) findViewById(R.id.vp_category);
    }
}
