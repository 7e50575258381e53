/*
 * Shows one GameCategoryClassification, received through the fragment arguments, as its Gson JSON
 * text in a single TextView. newInstance stores the item under KEY_CLASSIFICATION, onCreate reads
 * it back, and onViewCreated writes the serialized form once the layout from onCreateView exists.
 */
package com.cydefen.zhibodi.category.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydefen.zhibodi.datasource.entity.item.GameCategoryClassification;
import com.cydefen.zhibodi.preference.gson.GsonProvider;
import com.zhibodi.pingpangqiu.R;

/**
 * 接收一个GameCategoryClassification，并将其显示在文本框中
 */
public class GameCategoryFragment extends Fragment {

    /**
     * Argument key written by newInstance and read in onCreate.
     */
    private static final String KEY_CLASSIFICATION = "game_category_classification";
    /**
     * Stays null if no arguments were set; that null is then passed to GsonProvider.toJson.
     */
    private GameCategoryClassification classification;

    /**
     * Packs the classification into arguments so it is restored when the fragment is re-created.
     */
    public static GameCategoryFragment newInstance(GameCategoryClassification classification) {
        GameCategoryFragment fragment = new GameCategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_CLASSIFICATION, classification);
        fragment.setArguments(args);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_category, container, false);
    }

    /**
     * The text is set only here, so it shows the classification as it was when the view was
     * created.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.game_category)).setText(GsonProvider.toJson(classification));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
