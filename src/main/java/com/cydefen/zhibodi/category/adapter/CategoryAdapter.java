/*
 * Feeds the category grid from a list in which each entry's uiType picks its row layout: 1 is the
 * add tile and anything else is a named icon cell. Clicks on any row, the add tile included, go to
 * one CategoryClickListener, which receives the list entry at that position. setCategories swaps
 * the list and redraws everything.
 */
package com.cydefen.zhibodi.category.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydefen.zhibodi.ZhibodiApp;
import com.cydefen.zhibodi.datasource.entity.item.GameCategory;
import com.zhibodi.pingpangqiu.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * These constants match GameCategory.getUiType, which getItemViewType returns unchanged.
   */
  private static final int TYPE_ADD = 1;
  private static final int TYPE_ITEM = 0;
  private List<GameCategory> categories;
  private Context context;
  private String imageBaseUrl;
  private CategoryClickListener listener;

  public CategoryAdapter(String imageBaseUrl, List<GameCategory> categories,
      CategoryClickListener listener) {
    this.imageBaseUrl = imageBaseUrl;
    this.categories = categories;
    this.listener = listener;
  }

  /**
   * Captures the host RecyclerView's context when the adapter is attached.
   */
  @Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    context = recyclerView.getContext();
  }


  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  /**
   * Only viewType 1 gets the add layout; every other value, including unexpected ones, inflates
   * the category cell.
   */
  public CategoryHolder createHolder(ViewGroup parent, int viewType) {
    CategoryHolder holder;
    if (viewType == TYPE_ADD) {
      View itemView =
          LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_add, parent, false);
      holder = new AddCategoryHolder(itemView);
    } else {
      View itemView =
          LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
      holder = new CategoryItemHolder(itemView);
    }
    return holder;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindHolder((CategoryHolder) holder, position);
  }

  /**
   * The click reads categories.get(position) when tapped, so it looks up the list held at that
   * moment; a null listener makes taps do nothing.
   */
  public void bindHolder(CategoryHolder holder, final int position) {
    holder.bind(categories.get(position));
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener!=null){
          listener.onCategoryClick(categories.get(position));
        }
      }
    });

  }

  @Override public int getItemCount() {
    return categories.size();
  }

  @Override public int getItemViewType(int position) {
    return categories.get(position).getUiType();
  }

  /**
   * Replaces the list reference rather than copying, then refreshes all rows.
   */
  public void setCategories(List<GameCategory> categories) {
    this.categories = categories;
    notifyDataSetChanged();
  }

  /**
   * Base holder so binding can be dispatched without knowing which layout was inflated.
   */
  public abstract class CategoryHolder extends RecyclerView.ViewHolder {

    public CategoryHolder(View itemView) {
      super(itemView);
    }

    public abstract void bind(GameCategory category);
  }

  public class CategoryItemHolder extends CategoryHolder {

    private ImageView iconView;
    private TextView nameView;

    public CategoryItemHolder(View itemView) {
      super(itemView);
      iconView = (ImageView) itemView.findViewById(R.id.iv_category_icon);
      nameView = (TextView) itemView.findViewById(R.id.tv_category_name);
    }

    /**
     * The icon URL is the base URL plus the item's img path; the same drawable serves as
     * placeholder and error image.
     */
    @Override public void bind(GameCategory category) {
      nameView.setText(category.getName());

      Glide.with(ZhibodiApp.getInstance()).load(imageBaseUrl + category.getImg())
          .error(R.drawable.error_game).placeholder(R.drawable.error_game).into(iconView);
    }
  }

  public class AddCategoryHolder extends CategoryHolder {

    public AddCategoryHolder(View itemView) {
      super(itemView);
    }

    /**
     * The add tile has fixed content, so binding does nothing.
     */
    @Override
    public void bind(GameCategory category) {

    }
  }

  public interface CategoryClickListener{
    void onCategoryClick(GameCategory category);
  }

}
