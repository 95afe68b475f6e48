package cn.lemon.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.RecyclerAdapter;

/**
 * Stand-in for the RefreshRecyclerView library (not served): a RecyclerView under a pull-to-refresh
 * layout. A pull runs the refresh action; scrolling to the last row runs the load-more action
 * until the adapter closes load-more. The load-more-error action is kept for a retry.
 */
public class RefreshRecyclerView extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {
    private final RecyclerView mRecyclerView;
    private RecyclerAdapter mAdapter;
    private Action mRefreshAction;
    private Action mLoadMoreAction;
    private Action mLoadMoreErrorAction;

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnRefreshListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && mLoadMoreAction != null && mAdapter != null && !mAdapter.mLoadMoreClosed
                        && recyclerView.getLayoutManager() instanceof LinearLayoutManager
                        && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition()
                        == mAdapter.getItemCount() - 1) {
                    mLoadMoreAction.onAction();
                }
            }
        });
    }

    /** A pull down. */
    @Override
    public void onRefresh() {
        if (mRefreshAction != null) {
            mRefreshAction.onAction();
        }
    }

    public void setSwipeRefreshColors(int[] colors) {
        setColorSchemeColors(colors);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerAdapter adapter) {
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
    }

    public void addRefreshAction(Action action) {
        mRefreshAction = action;
    }

    public void addLoadMoreAction(Action action) {
        mLoadMoreAction = action;
    }

    public void addLoadMoreErrorAction(Action action) {
        mLoadMoreErrorAction = action;
    }

    public void dismissSwipeRefresh() {
        setRefreshing(false);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }
}
