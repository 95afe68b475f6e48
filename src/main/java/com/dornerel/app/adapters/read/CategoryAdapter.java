/*
 * Feeds the chapter list to a ListView. It creates one CategoryHolder per new row and binds each
 * position to its TxtChapter, and the row at the selected position is marked as well. setChapters
 * and setSelectedChapter both refresh the list.
 */
package com.dornerel.app.adapters.read;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dornerel.app.widget.TxtChapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's chapter list; the chapter being read is highlighted.
 */
public class CategoryAdapter extends BaseAdapter {
    private List<TxtChapter> mChapters = new ArrayList<>();
    /**
     * -1 matches no row, so nothing is marked until a chapter is selected.
     */
    private int mSelected = -1;

    public void setChapters(List<TxtChapter> chapters) {
        mChapters = chapters;
        notifyDataSetChanged();
    }

    public void setSelectedChapter(int position) {
        mSelected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mChapters.size();
    }

    @Override
    public TxtChapter getItem(int position) {
        return mChapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryHolder holder;
        // A new row stores its holder as the view tag, and a recycled row takes the holder back
        // from it. Views are therefore looked up once per row, not on every bind.
        if (convertView == null) {
            holder = new CategoryHolder();
            convertView = holder.createItemView(parent);
            holder.initView();
            convertView.setTag(holder);
        } else {
            holder = (CategoryHolder) convertView.getTag();
        }
        holder.onBind(getItem(position), position);
        if (position == mSelected) {
            holder.setSelectedChapter();
        }
        return convertView;
    }
}
