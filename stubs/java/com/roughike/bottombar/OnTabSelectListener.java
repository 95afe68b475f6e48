package com.roughike.bottombar;

/**
 * Stand-in for the BottomBar library (not served): told the id of the tab selected.
 */
public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
