/*
 * Shows news categories as tabs, one NewsCategoryFragment page for each category whose defaultX is
 * 1. onAttach reads a saved NewsPage into cachedPage. onViewCreated then requests the category
 * list, and applyResponse combines the reply with that cache before building the pager. The
 * customize button passes newsPage to CateNewsActivity, and the edited page that comes back is
 * saved under the same preference key and rebuilt into the pager. When the request fails, a retry
 * view is inflated that calls retryLoad.
 */
package com.cydefen.zhibodi.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.NewsPage;
import com.cydefen.zhibodi.datasource.entity.item.NewsCategory;
import com.cydefen.zhibodi.news.adapter.NewsPagerAdapter;
import com.cydefen.zhibodi.preference.CateNewsActivity;
import com.cydefen.zhibodi.preference.gson.GsonProvider;
import com.cydefen.zhibodi.util.PrefsHelper;
import com.zhibodi.pingpangqiu.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainTabFragment extends Fragment {

	private TabLayout tabLayout;
	private ViewPager viewPager;
	private NewsPagerAdapter pagerAdapter;
	private FrameLayout customizeButton;
	private NewsPage newsPage;
	private View retryView;
	private Context context;
	/**
	 * Null unless an edited page was saved earlier; it is read in onAttach, before the view
	 * exists.
	 */
	private NewsPage cachedPage;

	public static MainTabFragment newInstance() {
		return new MainTabFragment();
	}

	public MainTabFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_news, container,
				false);
		return rootView;
	}

	@Override
	public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		tabLayout = (TabLayout) view.findViewById(R.id.top_tabs);
		viewPager = (ViewPager) view.findViewById(R.id.vp_news);
		customizeButton = (FrameLayout) view
				.findViewById(R.id.fl_new_customize);
		customizeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// newsPage stays null until a reply or an editor result arrives, so an early tap
				// only shows a toast instead of opening the editor.
				if (newsPage != null && newsPage.getCate().getItem().size() > 0) {
					Intent intentX = new Intent(getContext(), CateNewsActivity.class);
					intentX.putExtra("extraData", newsPage);
					// The reply is read from the "HHH" extra in onActivityResult(int, int, Intent).
					startActivityForResult(intentX, 3);
				} else {
					Toast.makeText(context, "请稍等", Toast.LENGTH_SHORT).show();
				}
			}
		});

		RetrofitHelper.getNewsCategory().getNewsCategory("12")
				.enqueue(new Callback<NewsPage>() {
					@Override
					public void onResponse(Call<NewsPage> call,
							Response<NewsPage> response) {
						if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
						applyResponse(response);
					}

					@Override
					public void onFailure(Call<NewsPage> call, Throwable t) {
						if (!call.isCanceled()) {
							call.cancel();
						}
						// ViewStub.inflate takes the stub out of the hierarchy, so only the first
						// failure finds it and creates retryView. Later failures of retryLoad only
						// make that same view visible again.
						ViewStub retryViewStub = (ViewStub) view
								.findViewById(R.id.again);
						if (retryViewStub != null) {
							retryView = retryViewStub.inflate();
							retryView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									retryLoad();
									retryView.setVisibility(View.GONE);
								}
							});
						}
					}
				});
	}

	/**
	 * Without a cache, the reply is used as sent and its selected value is passed to
	 * setCurrentItem. When the cache's md5 equals the reply's, the cached page is used and the
	 * reply is dropped. Otherwise the reply is reordered to follow the cache.
	 */
	private void applyResponse(Response<NewsPage> response) {
		if (cachedPage == null) {
			newsPage = response.body();
			pagerAdapter = new NewsPagerAdapter(getFragmentManager(),
					getVisibleCategories(newsPage));
			viewPager.setAdapter(pagerAdapter);
			tabLayout.setupWithViewPager(viewPager);
			viewPager.setCurrentItem(response.body().getCate().getSelected());
		}else if(cachedPage.getMd5().equals(response.body().getMd5())){
			newsPage = cachedPage;
			pagerAdapter = new NewsPagerAdapter(getFragmentManager(),
					getVisibleCategories(newsPage));
			viewPager.setAdapter(pagerAdapter);
			tabLayout.setupWithViewPager(viewPager);
		} else {
			// Example: cache A(1), B(0), C(1); reply B, C, D(1), E(0). Cached shown categories
			// still present keep their place, giving C, while A is dropped. Cached hidden
			// categories still present give B, forced to 0. Leftovers go by their own flag: D is
			// shown and E is hidden. The result is C, D, B, E, with tabs C and D.
			newsPage = response.body();
			List<NewsCategory> defaultCategoriesCache = new ArrayList<>();
			List<NewsCategory> othersCategoriesCache = new ArrayList<>();
			List<NewsCategory> defaultCategoriesNew = new ArrayList<NewsCategory>();
			List<NewsCategory> othersCategoriesNew = new ArrayList<NewsCategory>();
			List<NewsCategory> newCategories = newsPage.getCate().getItem();
			List<NewsCategory> cachedCategories = cachedPage.getCate().getItem();
			for (int i = 0; i < cachedCategories.size(); i++) {
				if (cachedCategories.get(i).getDefaultX() == 1) {
					defaultCategoriesCache.add(cachedCategories.get(i));
				} else {
					othersCategoriesCache.add(cachedCategories.get(i));
				}
			}
			// Takes the reply's object with the same cateid. If j reaches the size, the cached
			// category is gone from the reply and is skipped.
			for(int i = 0; i < defaultCategoriesCache.size(); i++){
				int j = 0;
				for(; j < newCategories.size(); j++){
					if(defaultCategoriesCache.get(i).getCateid().equals(newCategories.get(j).getCateid())){
						break;
					}
				}
				if(j < newCategories.size()) {
					defaultCategoriesNew.add(newCategories.get(j));
				}
			}
			// Removing the matched entries keeps them out of the later searches and out of the
			// leftover pass.
			newCategories.removeAll(defaultCategoriesNew);
			for (int i = 0; i < othersCategoriesCache.size(); i++){
				int j = 0;
				for(; j < newCategories.size(); j++){
					if(othersCategoriesCache.get(i).getCateid().equals(newCategories.get(j).getCateid())){
						break;
					}
				}
				if(j < newCategories.size()) {
					// A category the user hid stays hidden even when the reply marks it as shown.
					newCategories.get(j).setDefaultX(0);
					othersCategoriesNew.add(newCategories.get(j));
				}
			}
			newCategories.removeAll(othersCategoriesNew);
			for(int i = 0; i < newCategories.size(); i++){
				if(newCategories.get(i).getDefaultX() == 1){
					defaultCategoriesNew.add(newCategories.get(i));
				}else {
					othersCategoriesNew.add(newCategories.get(i));
				}
			}
			for(int i = 0; i < defaultCategoriesNew.size(); i++){
				// every category in the default group is shown
				defaultCategoriesNew.get(i).setDefaultX(1);
			}
			// Shown categories come first. newsPage keeps the hidden ones too, while the pager
			// gets only the shown ones through getVisibleCategories.
			defaultCategoriesNew.addAll(othersCategoriesNew);
			newsPage.getCate().setItem(defaultCategoriesNew);
			pagerAdapter = new NewsPagerAdapter(getFragmentManager(),
					getVisibleCategories(newsPage));
			viewPager.setAdapter(pagerAdapter);
			tabLayout.setupWithViewPager(viewPager);
		}
	}


	private void retryLoad(){
		RetrofitHelper.getNewsCategory().getNewsCategory("12")
				.enqueue(new Callback<NewsPage>() {
					@Override
					public void onResponse(Call<NewsPage> call,
										   Response<NewsPage> response) {
						if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
						applyResponse(response);
					}

					@Override
					public void onFailure(Call<NewsPage> call, Throwable t) {
						if (!call.isCanceled()) {
							call.cancel();
						}
						retryView.setVisibility(View.VISIBLE);
					}
				});
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		// Reads the JSON that onActivityResult saved. With no saved value, cachedPage stays null
		// and applyResponse takes its no-cache path.
		String cachedMsg = PrefsHelper.getStringFrom(context, "news_share", "news_share", null);
		if(cachedMsg != null){
			cachedPage = GsonProvider.getGson().fromJson(cachedMsg, NewsPage.class);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			viewPager.getCurrentItem();
			newsPage = (NewsPage) data.getSerializableExtra("HHH");
			if(newsPage != null) {
				// Saved so that onAttach(Context) reads it back into cachedPage next time.
				String news = GsonProvider.getGson().toJson(newsPage, NewsPage.class);
				PrefsHelper.putStringTo(getContext(), "news_share", "news_share", news);
				// A new adapter, as the home tab does, so the pages show the new categories.
				viewPager.setAdapter(null);
				pagerAdapter = new NewsPagerAdapter(getFragmentManager(), getVisibleCategories(newsPage));
				viewPager.setAdapter(pagerAdapter);
			}
		}
	}
	/**
	 * Keeps list order: for C(1), B(0), D(1) it returns C, D. With no shown categories, the pager
	 * gets no pages.
	 */
	public List<NewsCategory> getVisibleCategories(NewsPage news){
		List<NewsCategory> categories = new ArrayList<NewsCategory>();
		for (int i = 0; i < news.getCate().getItem().size(); i++) {
			if (news.getCate().getItem().get(i).getDefaultX() == 1)
				categories.add(news.getCate().getItem().get(i));
		}
		return categories;
	}
}
