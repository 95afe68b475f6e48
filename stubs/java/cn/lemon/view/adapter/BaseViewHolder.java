package cn.lemon.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the RefreshRecyclerView library (not served): a holder that inflates its layout,
 * finds its views in onInitializeView, is bound with setData and hands a tap on its row to
 * onItemViewClick.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    private T mData;

    public BaseViewHolder(ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        onInitializeView();
        itemView.setOnClickListener(v -> onItemViewClick(mData));
    }

    public void onInitializeView() {
    }

    public void setData(T data) {
        mData = data;
    }

    public void onItemViewClick(T data) {
    }

    public <V extends View> V findViewById(int id) {
        return itemView.findViewById(id);
    }
}
