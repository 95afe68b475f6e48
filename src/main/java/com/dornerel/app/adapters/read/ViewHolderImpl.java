/*
 * Base for list item holders. createItemView inflates the subclass's layout and keeps the view.
 * findById and getContext both use that kept view, so they work only after createItemView has run.
 * onClick does nothing unless a subclass overrides it.
 */
package com.dornerel.app.adapters.read;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An item view holder that inflates getItemLayoutId() and finds its views there.
 */
public abstract class ViewHolderImpl<T> implements IViewHolder<T> {
    private View view;

    protected abstract int getItemLayoutId();

    @Override
    public View createItemView(ViewGroup parent) {
        // attachToRoot is false so the list can add the row itself, while the parent still
        // supplies the layout parameters.
        view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
        return view;
    }

    protected View findById(int id) {
        return view.findViewById(id);
    }

    protected Context getContext() {
        return view.getContext();
    }

    @Override
    public void onClick() {
    }
}
