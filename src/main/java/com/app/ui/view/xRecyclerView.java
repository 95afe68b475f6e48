/*
 * Wraps a RecyclerView that has a vertical LinearLayoutManager in a swipe-refresh layout, and
 * forwards two requests to one listener. A pull-down calls startRefresh, and a downward scroll
 * that brings the last adapter item into view calls startLoadMore. The caller ends each request:
 * stopRefreshing hides the spinner, and stopLoadingMore clears the flag that blocks further
 * load-more calls. xAdapter only routes the RecyclerView adapter methods to its own abstract ones.
 */
package com.app.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A vertical RecyclerView with pull-to-refresh and load-more: pulling down asks the listener to
 * refresh, scrolling to the last item asks it for more.
 */
public class xRecyclerView extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {
    private final RecyclerView mRecyclerView;
    private xAdapterListener mListener;
    /**
     * True from the moment startLoadMore is called until stopLoadingMore is called. While it is
     * set, no further load-more request is sent, so a caller that never calls stopLoadingMore gets
     * no more requests.
     */
    private boolean mLoadingMore;

    public xRecyclerView(Context context) {
        this(context, null);
    }

    public xRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The list fills this layout and is its only child, which is the scrollable target a
        // SwipeRefreshLayout works with.
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnRefreshListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int count = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
                // Only downward scrolls count, so callbacks with dy 0, such as those after a
                // layout, never fire. With 20 items the request fires once position 19 is the last
                // visible one. An empty or missing adapter never fires.
                if (dy > 0 && !mLoadingMore && mListener != null && count > 0
                        && manager.findLastVisibleItemPosition() == count - 1) {
                    mLoadingMore = true;
                    mListener.startLoadMore();
                }
            }
        });
    }

    /** A pull down. */
    @Override
    public void onRefresh() {
        // Without a listener the spinner still shows after a pull and stays until stopRefreshing
        // is called.
        if (mListener != null) {
            mListener.startRefresh();
        }
    }

    public void setAdapter(xAdapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setListener(xAdapterListener listener) {
        mListener = listener;
    }

    /**
     * This only hides the refresh spinner; the load-more flag is left as it is.
     */
    public void stopRefreshing() {
        setRefreshing(false);
    }

    public void stopLoadingMore() {
        mLoadingMore = false;
    }

    public interface xAdapterListener {
        void startRefresh();

        void startLoadMore();
    }

    /**
     * The adapter of an xRecyclerView.
     */
    public abstract static class xAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        protected abstract int getxItemCount();

        protected abstract VH onCreatexViewHolder(ViewGroup viewGroup, int viewType);

        protected abstract void onBindxViewHolder(VH holder, int position);

        /**
         * Each RecyclerView callback goes straight to the matching x method, so subclasses
         * implement those methods instead.
         */
        @Override
        public int getItemCount() {
            return getxItemCount();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return onCreatexViewHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            onBindxViewHolder(holder, position);
        }
    }
}
