package cn.lemon.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the RefreshRecyclerView library (not served): the list's data and holders. Once
 * closeLoadMore is called, the list asks for no more pages.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    private final Context mContext;
    private final List<T> mData;
    public boolean mLoadMoreClosed;

    public RecyclerAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public RecyclerAdapter(Context context, T[] data) {
        this(context, new ArrayList<>(Arrays.asList(data)));
    }

    public RecyclerAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    public abstract BaseViewHolder<T> onCreateBaseViewHolder(ViewGroup parent, int viewType);

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateBaseViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        holder.setData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void addAll(List<T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /** Empties the list, which may then load more again. */
    public void clear() {
        mData.clear();
        mLoadMoreClosed = false;
        notifyDataSetChanged();
    }

    public void closeLoadMore() {
        mLoadMoreClosed = true;
    }

    public Context getContext() {
        return mContext;
    }
}
