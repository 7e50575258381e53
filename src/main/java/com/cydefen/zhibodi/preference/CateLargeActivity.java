/*
 * Lets the user choose and reorder game categories in a three-column grid. initData splits the
 * incoming HomeCategory items by defaultX into a selected run and an unselected run, each led by a
 * marker entry, joins them into one list that backs the adapter, and then calls initViews. Taps
 * move an item across the -2 marker and change its defaultX, and drags go through the
 * ItemTouchHelper. The right top-bar button removes the markers and returns the edited
 * HomeCategory as the activity result.
 */
package com.cydefen.zhibodi.preference;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.Toast;

import com.cydefen.zhibodi.MainActivity;
import com.cydefen.zhibodi.core.BaseActivity;
import com.cydefen.zhibodi.datasource.entity.HomeCategory;
import com.cydefen.zhibodi.datasource.entity.item.GameCategory;
import com.cydefen.zhibodi.preference.adapter.CategoryGridAdapter;
import com.cydefen.zhibodi.preference.adapter.CategoryMoveListener;
import com.cydefen.zhibodi.preference.itemtouch.ItemTouchCallback;
import com.cydefen.zhibodi.preference.itemtouch.StartDragListener;
import com.cydefen.zhibodi.util.CommonUtils;
import com.cydefen.zhibodi.weiget.TopBar;
import com.zhibodi.pingpangqiu.R;

import java.util.ArrayList;
import java.util.List;

public class CateLargeActivity extends BaseActivity implements StartDragListener {

    /**
     * Created in initViews, and onStartDrag depends on it, so a drag can only begin after
     * initViews has run.
     */
    private ItemTouchHelper itemTouchHelper;

    /**
     * Ends up holding the whole edited list, not only the selected items: initData appends the
     * unselected run to it, and both move callbacks hand it back to the adapter.
     */
    List<GameCategory> selectedCategories = new ArrayList<>();
    List<GameCategory> unselectedCategories = new ArrayList<>();

    private HomeCategory homeCategory;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cate_large);
        initData();
    }

    private void initData(){
        // Precondition: the launching intent carries a HomeCategory under "HOME_CATEGORY". Without
        // that extra, the getURL call on the next line throws a NullPointerException.
        homeCategory = (HomeCategory) getIntent().getSerializableExtra("HOME_CATEGORY");
        url = homeCategory.getURL();

        for(GameCategory category : homeCategory.getCate().getItem()){
            // Only defaultX 1 counts as selected; any other value, including 0, goes to the
            // unselected run.
            if(category.getDefaultX() == 1){
                selectedCategories.add(category);
            }else {
                unselectedCategories.add(category);
            }
        }

        // Marker entries: -1 heads the selected section, -2 heads the unselected one
        GameCategory selectedPivot = new GameCategory();
        selectedPivot.setDefaultX(-1);
        selectedCategories.add(0, selectedPivot);

        GameCategory pivot = new GameCategory();
        pivot.setDefaultX(-2);
        unselectedCategories.add(0, pivot);

        // For items A(1), B(0) and C(1) the result is [-1 marker, A, C, -2 marker, B]. The
        // original order within each run is kept.
        selectedCategories.addAll(unselectedCategories);
        homeCategory.getCate().setItem(selectedCategories);
        // Called only after the list is built, because the adapter and the span lookup read the
        // reordered items.
        initViews();
    }

    private void initViews() {

        RecyclerView addedView = (RecyclerView) findViewById(R.id.added_recyclerview);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        final CategoryGridAdapter adapter = new CategoryGridAdapter(url, homeCategory.getCate().getItem());

        // Section headers span the whole row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 (the -1 marker) and the adapter's divider position fill all 3
                // columns, so each section head gets its own row; every other entry fills one
                // column.
                return (position == 0 || position == adapter.getDividerPosition()) ? 3 : 1;
            }
        });

        addedView.setLayoutManager(layoutManager);

        adapter.setCategoryMoveListener(new CategoryMoveListener() {
            @Override
            public void removeCategory(int position) {
                // Moves a tapped selected item to the top of the unselected section. For [-1, A,
                // B, -2, C] at position 1, removing A gives [-1, B, -2, C] with the marker at 2. A
                // is then inserted at 3, giving [-1, B, -2, A, C], and the adapter is told that 1
                // moved to 3.
                List<GameCategory> currentList = adapter.getData();
                GameCategory item = currentList.get(position);
                // Markers carry a negative defaultX and are never moved; tapping one only shows a
                // short toast.
                if (item.getDefaultX() >= 0) {
                    currentList.remove(item);
                    item.setDefaultX(0);
                    // Stays 0 if no -2 marker is found, which would put the item at index 1.
                    int destIndex = 0;
                    for (int i = 0; i < currentList.size(); i++) {
                        if (currentList.get(i).getDefaultX() == -2) {
                            destIndex = i;
                            break;
                        }
                    }
                    currentList.add(destIndex + 1, item);
                    adapter.setData(selectedCategories);
                    adapter.notifyItemMoved(position, destIndex + 1);
                } else {
                    Toast.makeText(CateLargeActivity.this, "慢点", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void addCategory(int position) {
                // Moves a tapped unselected item to the end of the selected section. For [-1, A,
                // -2, B, C] at position 3, removing B gives [-1, A, -2, C] with the marker at 2.
                // Inserting B there gives [-1, A, B, -2, C], reported as a move from 3 to 2.
                List<GameCategory> currentList = adapter.getData();
                GameCategory item = currentList.get(position);
                if (item.getDefaultX() >= 0) {
                    currentList.remove(item);
                    item.setDefaultX(1);
                    int destIndex = 0;
                    for (int i = 0; i < currentList.size(); i++) {
                        if (currentList.get(i).getDefaultX() == -2) {
                            destIndex = i;
                            break;
                        }
                    }
                    // Inserting at the marker's own index pushes the marker down by one, so the
                    // item becomes the last selected entry.
                    currentList.add(destIndex, item);
                    adapter.setData(selectedCategories);
                    adapter.notifyItemMoved(position, destIndex);
                } else {
                    Toast.makeText(CateLargeActivity.this, "慢点", Toast.LENGTH_SHORT).show();
                }
            }
        });


        addedView.setAdapter(adapter);

        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(adapter);

        itemTouchHelper = new ItemTouchHelper(itemTouchCallback);

        itemTouchHelper.attachToRecyclerView(addedView);

        TopBar topBar = (TopBar) findViewById(R.id.MyTopbar);

        topBar.setLeftButtonVisibility(false);

        topBar.setListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                // Drop both section markers before saving
                List<GameCategory> categories = adapter.getData();
                // Assumes the -1 marker is still at index 0. Only the first -2 marker found is
                // removed after it.
                categories.remove(0);
                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i).getDefaultX() == -2) {
                        categories.remove(i);
                        break;
                    }
                }

                // The saved list keeps every category, selected and unselected, in on-screen order
                // with its updated defaultX.
                HomeCategory.CateBean cateBean = homeCategory.getCate();
                cateBean.setItem(categories);
                homeCategory.setCate(cateBean);

                Intent intent = new Intent(CateLargeActivity.this, MainActivity.class);
                intent.putExtra("HHH", homeCategory);
                setResult(RESULT_OK, intent);

                // Logs the name of the first saved item, which is the first selected category
                // whenever any is selected.
                CommonUtils.reportEvent(CateLargeActivity.this, "save_game_per",
                        homeCategory.getCate().getItem().get(0).getName(), "1");
                finish();
            }
        });
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            // Called when a row asks to be dragged; the helper created in initViews then handles
            // the drag.
            itemTouchHelper.startDrag(viewHolder);

    }


}
