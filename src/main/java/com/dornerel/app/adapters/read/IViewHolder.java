/*
 * Contract for a list item holder: it creates its view, looks up children, binds an item by
 * position and handles clicks.
 */
package com.dornerel.app.adapters.read;

import android.view.View;
import android.view.ViewGroup;

/**
 * View层的基类
 */
public interface IViewHolder<T> {

    View createItemView(ViewGroup parent);

    void initView();

    void onBind(T data, int pos);

    void onClick();
}
