/*
 * Lets the user pick and reorder news categories in a vertical list. initData takes the NewsPage
 * from the "extraData" extra and splits its items by defaultX into a selected run led by a -1
 * marker and an unselected run led by a -2 marker, joined into selectedCategories. initViews binds
 * that list to a NewsCategoryAdapter. Taps move an item across the -2 marker, and drags go through
 * the ItemTouchHelper. The right top-bar button removes both markers and returns the NewsPage
 * under "HHH".
 */
package com.cydefen.zhibodi.preference;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.Toast;

import com.cydefen.zhibodi.MainActivity;
import com.cydefen.zhibodi.datasource.entity.NewsPage;
import com.cydefen.zhibodi.datasource.entity.item.NewsCategory;
import com.cydefen.zhibodi.preference.adapter.CategoryMoveListener;
import com.cydefen.zhibodi.preference.adapter.NewsCategoryAdapter;
import com.cydefen.zhibodi.preference.itemtouch.ItemTouchCallback;
import com.cydefen.zhibodi.preference.itemtouch.StartDragListener;
import com.cydefen.zhibodi.util.CommonUtils;
import com.cydefen.zhibodi.weiget.TopBar;
import com.zhibodi.pingpangqiu.R;

import java.util.ArrayList;
import java.util.List;

public class CateNewsActivity extends AppCompatActivity implements StartDragListener {

    /**
     * Set in initViews, which onCreate calls after initData, so a drag can begin only once the
     * list is built.
     */
    private ItemTouchHelper itemTouchHelper;

    /**
     * After initData this holds the full list with both markers, not only the selected items, and
     * the move callbacks pass it back to the adapter.
     */
    List<NewsCategory> selectedCategories = new ArrayList<>();
    List<NewsCategory> unselectedCategories = new ArrayList<>();

    private NewsPage newsPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cate_news);
        initData();
        initViews();
    }

    private void initData(){
        // Precondition: the intent carries a NewsPage under "extraData"; otherwise the getCate
        // call throws a NullPointerException.
        newsPage = (NewsPage) getIntent().getSerializableExtra("extraData");

        for(NewsCategory category : newsPage.getCate().getItem()){
            // Only defaultX 1 is selected; every other value joins the unselected run.
            if(category.getDefaultX() == 1){
                selectedCategories.add(category);
            }else {
                unselectedCategories.add(category);
            }
        }

        // Marker entries: -1 heads the selected section, -2 heads the unselected one
        NewsCategory selectedPivot = new NewsCategory();
        selectedPivot.setDefaultX(-1);
        selectedCategories.add(0, selectedPivot);

        NewsCategory pivot = new NewsCategory();
        pivot.setDefaultX(-2);
        unselectedCategories.add(0, pivot);

        // For items A(1), B(0) and C(1) the joined list is [-1 marker, A, C, -2 marker, B].
        selectedCategories.addAll(unselectedCategories);
        newsPage.getCate().setItem(selectedCategories);
    }

    private void initViews() {
        RecyclerView addedView = (RecyclerView) findViewById(R.id.added_recyclerview);
        addedView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is built on the combined list, markers included, so adapter positions match
        // indexes in that list.
        final NewsCategoryAdapter adapter = new NewsCategoryAdapter(newsPage.getURL(), selectedCategories);

        adapter.setCategoryMoveListener(new CategoryMoveListener() {
            @Override
            public void removeCategory(int position) {
                // Moves a selected item to the top of the unselected section. For [-1, A, B, -2,
                // C] at position 1, removal gives [-1, B, -2, C] with the marker at 2. A is
                // inserted at 3, and the adapter is told that 1 moved to 3.
                List<NewsCategory> currentList = adapter.getData();
                NewsCategory item = currentList.get(position);
                // Markers have a negative defaultX and stay put; tapping one only shows a toast.
                if (item.getDefaultX() >= 0) {
                    currentList.remove(item);
                    item.setDefaultX(0);
                    int destIndex = 0;
                    for (int i = 0; i < currentList.size(); i++) {
                        if (currentList.get(i).getDefaultX() == -2) {
                            destIndex = i;
                            break;
                        }
                    }
                    // destIndex + 1 places the item directly below the -2 marker, as the first
                    // unselected entry.
                    currentList.add(destIndex + 1, item);
                    adapter.setData(selectedCategories);
                    adapter.notifyItemMoved(position, destIndex + 1);
                } else {
                    Toast.makeText(CateNewsActivity.this, "慢点", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void addCategory(int position) {
                // Moves an unselected item to the end of the selected section. For [-1, A, -2, B,
                // C] at position 3, removal gives [-1, A, -2, C]. B is inserted at the marker's
                // index 2, which pushes the marker to 3, and the move is reported as 3 to 2.
                List<NewsCategory> currentList = adapter.getData();
                NewsCategory item = currentList.get(position);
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
                    Toast.makeText(CateNewsActivity.this, "慢点", Toast.LENGTH_SHORT).show();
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
                List<NewsCategory> categories = adapter.getData();
                // Assumes the -1 marker is still at index 0; only the first -2 marker found is
                // removed after it.
                categories.remove(0);
                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i).getDefaultX() == -2) {
                        categories.remove(i);
                        break;
                    }
                }
                // The saved list keeps unselected categories too, now with defaultX 0, in
                // on-screen order.
                NewsPage.CateBean cateBean = newsPage.getCate();
                cateBean.setItem(categories);
                newsPage.setCate(cateBean);

                Intent intent = new Intent(CateNewsActivity.this, MainActivity.class);
                intent.putExtra("HHH", newsPage);
                setResult(RESULT_OK, intent);

                // Logs the name of the first saved item, the first selected category when one
                // exists.
                CommonUtils.reportEvent(CateNewsActivity.this, "save_news_per",
                        newsPage.getCate().getItem().get(0).getName(), "1");
                finish();
            }
        });
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            // Forwards a row's drag request to the helper created in initViews.
            itemTouchHelper.startDrag(viewHolder);

    }

}
