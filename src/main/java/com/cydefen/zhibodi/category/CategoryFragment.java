/*
 * Shows the user's game categories as a three-column grid with a trailing "add" tile. Category
 * data is loaded from the network and reconciled with an arrangement saved in preferences.
 * onAttach reads the saved arrangement into cachedCategory before the view exists, and
 * onViewCreated then requests categories and hands the response to bindCategories. bindCategories
 * either uses the fresh data, keeps the cached copy when the md5 values match, or merges the
 * cached order into the fresh list. Tapping the add tile or the top bar's right button opens the
 * editor. The editor's result is saved back to preferences and pushed into the adapter.
 */
package com.cydefen.zhibodi.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Toast;

import com.cydefen.zhibodi.category.activity.GameCategoryActivity;
import com.cydefen.zhibodi.category.adapter.CategoryAdapter;
import com.cydefen.zhibodi.core.BaseFragment2;
import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.HomeCategory;
import com.cydefen.zhibodi.datasource.entity.item.GameCategory;
import com.cydefen.zhibodi.preference.CateLargeActivity;
import com.cydefen.zhibodi.preference.gson.GsonProvider;
import com.cydefen.zhibodi.util.PrefsHelper;
import com.cydefen.zhibodi.util.record.CategoryClickRecorder;
import com.cydefen.zhibodi.weiget.TopBar;
import com.zhibodi.pingpangqiu.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryFragment extends BaseFragment2 implements CategoryAdapter.CategoryClickListener{

  /**
   * Extra key under which a tapped category is passed to the category detail screen.
   */
  public static final String CATEGORY_KEY = "CATEGORY";
  /**
   * Extra key under which the full category set is sent to the editor screen.
   */
  public static final String HOME_CATEGORY_KEY = "HOME_CATEGORY";

  private RecyclerView categoryList;
  private CategoryAdapter adapter;
  private String url;
  private HomeCategory homeCategory;
  private Context context;
  private TopBar topBar;
  /**
   * Arrangement restored from preferences in onAttach; null when nothing has been saved yet.
   */
  private HomeCategory cachedCategory;

  public CategoryFragment() {
    // Required empty public constructor
  }

  public static CategoryFragment newInstance(){
    CategoryFragment fragment = new CategoryFragment();
    Bundle arguments = new Bundle();
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public void loadData() {

  }

  @Override
  public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    topBar = (TopBar) view.findViewById(R.id.my_topbar);
    topBar.setListener(new TopBar.OnTopBarClickListener() {
      @Override
      public void onLeftClick() {

      }

      @Override
      public void onRightClick() {
        openLargeCategory();
      }
    });
    categoryList = (RecyclerView) view.findViewById(R.id.category_rv);
    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
    categoryList.setLayoutManager(layoutManager);
    // "4" is passed as-is to categoryGame; the response fills the grid through bindCategories.
    RetrofitHelper.getCategory().categoryGame("4").enqueue(new Callback<HomeCategory>() {
      @Override public void onResponse(Call<HomeCategory> call, Response<HomeCategory> response) {
        // Returns early when the helper reports a failed response without a body, so
        // bindCategories only runs with a body present.
        if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
        bindCategories(response);
      }

      @Override public void onFailure(Call<HomeCategory> call, Throwable t) {
        if (!call.isCanceled()){
          call.cancel();
        }
        // The retry stub can be inflated only once; after that findViewById no longer finds it, so
        // later failures skip this block and leave the existing retryView to retryRequest.
        ViewStub retry = (ViewStub) view.findViewById(R.id.again);
        if (retry!=null){
          retryView = retry.inflate();
          retryView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              retryRequest();
              retryView.setVisibility(View.GONE);
            }
          });

        }
      }

    });
  }

  public void openLargeCategory(){
    // The editor opens only after categories have loaded and there is at least one item; otherwise
    // a short wait message is shown.
    if (homeCategory!=null&&homeCategory.getCate().getItem().size()>0) {
      Intent intent = new Intent(getContext(), CateLargeActivity.class);
      intent.putExtra(HOME_CATEGORY_KEY, homeCategory);
      startActivityForResult(intent, 2);
    } else {
      Toast.makeText(context,"请稍等",Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * homeCategory holds the full ordered list and defaultX == 1 marks a category shown on the grid.
   * The md5 comparison decides whether the saved arrangement is still current; on a mismatch the
   * saved order is carried over onto the fresh data.
   */
  private void bindCategories(Response<HomeCategory> response) {
    if (cachedCategory == null) {
      homeCategory = response.body();
      url = homeCategory.getURL();
      List<GameCategory> items = response.body().getCate().getItem();
      List<GameCategory> categories4Display = new ArrayList<>();
      for (int i = 0; i < items.size(); i++) {
        // Only categories flagged defaultX == 1 reach the grid, in list order.
        if (items.get(i).getDefaultX() == 1) {
          categories4Display.add(items.get(i));
        }
      }
      // A blank item with uiType 1 is appended so the adapter renders the add tile last.
      GameCategory addItem = new GameCategory();
      addItem.setUiType(1);
      categories4Display.add(addItem);
      homeCategory.getCate().setItem(items);
      adapter = new CategoryAdapter(url, categories4Display, CategoryFragment.this);
      categoryList.setAdapter(adapter);
    } else if (cachedCategory.getMd5().equals(response.body().getMd5())) {
      homeCategory = cachedCategory;
      url = homeCategory.getURL();
      List<GameCategory> items = homeCategory.getCate().getItem();
      List<GameCategory> categories4Display = new ArrayList<>();
      for (int i = 0; i < items.size(); i++) {
        if (items.get(i).getDefaultX() == 1) {
          categories4Display.add(items.get(i));
        }
      }
      GameCategory addItem = new GameCategory();
      addItem.setUiType(1);
      categories4Display.add(addItem);
      homeCategory.getCate().setItem(items);
      adapter = new CategoryAdapter(url, categories4Display, CategoryFragment.this);
      categoryList.setAdapter(adapter);
    } else {
      homeCategory = response.body();
      url = homeCategory.getURL();
      List<GameCategory> topCategories = new ArrayList<>();
      List<GameCategory> unTopCategories = new ArrayList<>();
      List<GameCategory> topItems = new ArrayList<>();
      List<GameCategory> downItems = new ArrayList<>();
      List<GameCategory> items = homeCategory.getCate().getItem();
      List<GameCategory> cachedItems = cachedCategory.getCate().getItem();
      // Splits the saved list by its flag, keeping the user's previous order within each group.
      for (int i = 0; i < cachedItems.size(); i++) {
        if (cachedItems.get(i).getDefaultX() == 1) {
          topCategories.add(cachedItems.get(i));
        } else {
          unTopCategories.add(cachedItems.get(i));
        }
      }
      // Finds each saved top category in the fresh list by cateid; ids no longer served are
      // dropped.
      for (int i = 0; i < topCategories.size(); i++) {
        int j = 0;
        for (; j < items.size(); j++) {
          if (topCategories.get(i).getCateid().equals(items.get(j).getCateid())) {
            break;
          }
        }
        if (j < items.size()) {
          topItems.add(items.get(j));
        }
      }
      // Matched entries are removed so the later loops see only categories not yet placed.
      items.removeAll(topItems);
      for (int i = 0; i < unTopCategories.size(); i++) {
        int j = 0;
        for (; j < items.size(); j++) {
          if (unTopCategories.get(i).getCateid().equals(items.get(j).getCateid())) {
            break;
          }
        }
        if (j < items.size()) {
          // Categories the user had moved below stay below even if the server flags them as shown.
          items.get(j).setDefaultX(0);

          downItems.add(items.get(j));
        }
      }
      items.removeAll(downItems);
      // What remains is new to the user and keeps the server's flag to choose its group.
      for (int i = 0; i < items.size(); i++) {
        if (items.get(i).getDefaultX() == 1) {
          topItems.add(items.get(i));
        } else {
          downItems.add(items.get(i));
        }
      }
      // Everything in the top group is marked shown, including saved top items the server had
      // flagged 0.
      for (int i = 0; i < topItems.size(); i++) {
        topItems.get(i).setDefaultX(1);
      }
      // Stored order is the shown group followed by the rest, which is the order the editor
      // receives.
      topItems.addAll(downItems);
      homeCategory.getCate().setItem(topItems);
      adapter = new CategoryAdapter(url, buildDisplayList(topItems), CategoryFragment.this);
      categoryList.setAdapter(adapter);
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_game_categories, container, false);
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
    // Reads the JSON that onActivityResult writes under the same file and key; null means nothing
    // was saved.
    String gameShareJson = PrefsHelper.getStringFrom(context, "game_share", "game_share", null);
    if (gameShareJson != null) {

      cachedCategory = GsonProvider.getGson().fromJson(gameShareJson, HomeCategory.class);
    }
  }

  @Override public void onCategoryClick(GameCategory category) {
    // uiType 0 is a real category: it opens the detail screen and records the click. Any other
    // value is the add tile.
    if (category.getUiType() == 0) {
      Intent intent = new Intent(getActivity(), GameCategoryActivity.class);
      Bundle data = new Bundle();
      data.putSerializable(CATEGORY_KEY, category);
      intent.putExtras(data);
      startActivity(intent);

      CategoryClickRecorder.record(context,category);
    } else {
      openLargeCategory();
    }
  }

  /**
   * Any result that carries data is applied, whatever the request or result code.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (data!=null){
      // The editor returns its arrangement under the extra "HHH".
      HomeCategory b = (HomeCategory) data.getSerializableExtra("HHH");
      homeCategory = b;
      // The saved arrangement follows the edit, so a view made again shows it.
      cachedCategory = b;
      String GameShare = GsonProvider.getGson().toJson(homeCategory,HomeCategory.class);
      PrefsHelper.putStringTo(getContext(), "game_share", "game_share", GameShare);

      List<GameCategory> categories4Display = new ArrayList<>();
      for (int i = 0; i < homeCategory.getCate().getItem().size(); i++) {
        if (homeCategory.getCate().getItem().get(i).getDefaultX() == 1) {
          categories4Display.add(homeCategory.getCate().getItem().get(i));
        }
      }
      GameCategory addItem = new GameCategory();
      addItem.setUiType(1);
      categories4Display.add(addItem);
      // Reuses the existing adapter, so this needs bindCategories to have created it first.
      adapter.setCategories(categories4Display);
    }
  }

  /**
   * Same filter-plus-add-tile construction that the other bindCategories branches and
   * onActivityResult build inline.
   */
  public List<GameCategory> buildDisplayList(List<GameCategory> categories){
    List<GameCategory> categories4Display = new ArrayList<>();
    for (int i = 0; i < categories.size(); i++) {
      if (categories.get(i).getDefaultX() == 1) {
        categories4Display.add(categories.get(i));
      }
    }
    GameCategory addItem = new GameCategory();
    addItem.setUiType(1);
    categories4Display.add(addItem);
    return categories4Display;
  }

  /**
   * Tap target inflated from the retry stub on the first failure; retryRequest hides or shows it.
   */
  private View retryView;
  private void retryRequest() {

    // Repeats the initial request; on success it binds as usual, and on failure it shows the retry
    // view again.
    RetrofitHelper.getCategory().categoryGame("4").enqueue(new Callback<HomeCategory>() {
      @Override public void onResponse(Call<HomeCategory> call, Response<HomeCategory> response) {
        if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
        bindCategories(response);
      }

      @Override public void onFailure(Call<HomeCategory> call, Throwable t) {
        if (!call.isCanceled()){
          call.cancel();
        }
        retryView.setVisibility(View.VISIBLE);
      }
    });
  }

  /**
   * After detaching, sets the support Fragment's private mChildFragmentManager field to null
   * through reflection. If no field has that name, the lookup throws and a RuntimeException is
   * raised.
   */
  @Override public void onDetach() {
    super.onDetach();
      Field childFragmentManager = null;
      try {
        childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
      } catch (NoSuchFieldException e) {
        throw new RuntimeException(e);
      }
      childFragmentManager.setAccessible(true);

      try {
        childFragmentManager.set(this, null);
      } catch (IllegalAccessException e) {
        throw new RuntimeException(e);
      }

  }
}
