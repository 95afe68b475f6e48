/*
 * Gives every item the same four insets, read from a map by fixed key names. A missing key means
 * 0.
 */
package com.dornerel.app.adapters;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

/**
 * Space around each item, in px, from the keys top_decoration, bottom_decoration,
 * left_decoration and right_decoration.
 */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final HashMap<String, Integer> mSpaceValueMap;

    public RecyclerViewSpacesItemDecoration(HashMap<String, Integer> spaceValueMap) {
        mSpaceValueMap = spaceValueMap;
    }

    /**
     * Unboxing a missing entry would throw, so an absent key or a null value becomes 0. For
     * example, a map holding only bottom_decoration 10 gives each item a 10 px gap below and
     * nothing on the other sides.
     */
    private int space(String key) {
        Integer value = mSpaceValueMap.get(key);
        return value == null ? 0 : value;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space("left_decoration"), space("top_decoration"), space("right_decoration"), space("bottom_decoration"));
    }
}
