/*
 * Lets the user choose and reorder home-page categories, with the first selected category held out
 * of editing. initData builds one list from the HomePage in "extraData": selected items (defaultX
 * 1) after a -1 marker, then the rest after a -2 marker. initViews takes the entry after the -1
 * marker aside as pinnedCate and binds the remainder to a HomeCategoryAdapter, whose taps move
 * items across the -2 marker. The right top-bar button removes the markers, puts pinnedCate back
 * at index 0 and returns the HomePage under "HHH".
 */
package com.cydefen.zhibodi.preference;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.Toast;

import com.cydefen.zhibodi.core.BaseActivity;
import com.cydefen.zhibodi.datasource.entity.HomePage;
import com.cydefen.zhibodi.datasource.entity.item.HomeCate;
import com.cydefen.zhibodi.preference.adapter.CategoryMoveListener;
import com.cydefen.zhibodi.preference.adapter.HomeCategoryAdapter;
import com.cydefen.zhibodi.preference.itemtouch.ItemTouchCallback;
import com.cydefen.zhibodi.preference.itemtouch.StartDragListener;
import com.cydefen.zhibodi.util.CommonUtils;
import com.cydefen.zhibodi.weiget.TopBar;
import com.zhibodi.pingpangqiu.R;

import java.util.ArrayList;
import java.util.List;

public class CateSmallActivity extends BaseActivity implements StartDragListener {

    private ItemTouchHelper itemTouchHelper;

    List<HomeCate> selectedCategories = new ArrayList<>();
    List<HomeCate> unselectedCategories = new ArrayList<>();

    private HomePage homePage;
    private String url;
    /**
     * Kept aside from initViews until save, so it is never shown for editing and always comes back
     * as the first saved item.
     */
    private HomeCate pinnedCate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cate_small);
        initData();
        initViews();
    }

    private void initData() {
        // Precondition: the intent carries a HomePage under "extraData"; otherwise getURL throws a
        // NullPointerException.
        homePage = (HomePage) getIntent().getSerializableExtra("extraData");
        url = homePage.getURL();

        for (HomeCate homeCate : homePage.getCate().getItem()) {
            // Only defaultX 1 counts as selected; 0 or any other value goes to the unselected run.
            if (homeCate.getDefaultX() == 1) {
                selectedCategories.add(homeCate);
            } else {
                unselectedCategories.add(homeCate);
            }
        }
        // Marker entries: -1 heads the selected section, -2 heads the unselected one
        HomeCate selectedPivot = new HomeCate();
        selectedPivot.setDefaultX(-1);
        selectedCategories.add(0, selectedPivot);

        HomeCate pivot = new HomeCate();
        pivot.setDefaultX(-2);
        unselectedCategories.add(0, pivot);

        // For items A(1), B(0) and C(1) the joined list is [-1 marker, A, C, -2 marker, B].
        selectedCategories.addAll(unselectedCategories);
        homePage.getCate().setItem(selectedCategories);
    }

    private void initViews() {

        RecyclerView rvContainer = (RecyclerView) findViewById(R.id.rv_per_small_container);

        rvContainer.setLayoutManager(new LinearLayoutManager(this));
        // The first real category stays fixed and is kept out of the editable list
        List<HomeCate> tmpList = homePage.getCate().getItem();
        // Index 1 is the first selected category, directly after the -1 marker. This expects at
        // least one item with defaultX 1, since with none, index 1 holds the -2 marker.
        pinnedCate = tmpList.get(1);
        // Removal is by object, so the first entry equal to pinnedCate is taken out. With the
        // example above the adapter then shows [-1, C, -2, B].
        tmpList.remove(pinnedCate);
        final HomeCategoryAdapter adapter = new HomeCategoryAdapter(url, tmpList);

        adapter.setCategoryMoveListener(new CategoryMoveListener() {
            @Override
            public void removeCategory(int position) {
                List<HomeCate> currentList = adapter.getData();
                HomeCate item = currentList.get(position);
                // Moves a selected item to the top of the unselected section. For [-1, A, B, -2,
                // C] at position 1, removal gives [-1, B, -2, C]. A is inserted at 3, and the
                // adapter is told that 1 moved to 3.
                if (item.getDefaultX() >= 0) {
                    // Negative defaultX marks a marker row, which is never moved; tapping it only
                    // shows a toast.
                    currentList.remove(item);
                    item.setDefaultX(0);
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
                    Toast.makeText(CateSmallActivity.this, "慢点", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void addCategory(int position) {
                List<HomeCate> currentList = adapter.getData();
                HomeCate item = currentList.get(position);
                // Moves an unselected item to the end of the selected section. For [-1, A, -2, B,
                // C] at position 3, removal gives [-1, A, -2, C]. B is inserted at the marker's
                // index 2, pushing the marker down, and the move is reported as 3 to 2.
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
                    currentList.add(destIndex, item);
                    adapter.setData(selectedCategories);
                    adapter.notifyItemMoved(position, destIndex);
                } else {
                    Toast.makeText(CateSmallActivity.this, "慢点", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rvContainer.setAdapter(adapter);

        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(rvContainer);


        TopBar topBar = (TopBar) findViewById(R.id.MyTopbar);

        topBar.setLeftButtonVisibility(false);
        topBar.setListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                // Drop both section markers and put the pinned category back in front
                List<HomeCate> adapterList = adapter.getData();
                // Assumes the -1 marker is still first. Only the first -2 marker found is removed
                // after it.
                adapterList.remove(0);
                for (int i = 0; i < adapterList.size(); i++) {
                    if (adapterList.get(i).getDefaultX() == -2) {
                        adapterList.remove(i);
                        break;
                    }
                }
                // Putting pinnedCate at the front restores the order it held before editing:
                // [pinned, other selected..., unselected...].
                adapterList.add(0, pinnedCate);
                HomePage.CateBean cateBean = homePage.getCate();
                cateBean.setItem(adapterList);
                homePage.setCate(cateBean);

                // No target class is needed; setResult only carries this intent back to the
                // activity that started this screen.
                Intent intent = new Intent();
                intent.putExtra("HHH", homePage);
                setResult(RESULT_OK, intent);

                // Logs the name of the first saved item, which after the insert above is expected
                // to be pinnedCate.
                CommonUtils.reportEvent(CateSmallActivity.this, "save_home_per",
                        homePage.getCate().getItem().get(0).getName(), "1");
                finish();
            }
        });
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Rows with view type -1 or -2, the same values the marker entries carry in defaultX,
        // never start a drag; any other row is handed to the helper.
        if (viewHolder.getItemViewType() != -2 && viewHolder.getItemViewType() != -1) {
            itemTouchHelper.startDrag(viewHolder);
        }

    }
}
