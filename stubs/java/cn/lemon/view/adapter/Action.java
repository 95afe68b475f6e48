package cn.lemon.view.adapter;

/**
 * Stand-in for the RefreshRecyclerView library (not served): an action the list runs.
 */
public interface Action {
    void onAction();
}
